package unnamed;

public enum HeaderStyle
{
	DEFAULT
}
