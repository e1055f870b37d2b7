package unnamed;

public enum ColorChannel
{
	RED,
	GREEN,
	BLUE
}
