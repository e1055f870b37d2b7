package unnamed;

public enum ItemMeasure
{
	AREA,
	RADIUS
}
