package unnamed;

public enum EditMode
{
	DEFAULT,
	AREA,
	COMPONENTS,
	NUM_POINTS,
	VERTEX_TABLE
}
