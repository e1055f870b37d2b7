package unnamed;

public enum TableHeaderStyle
{
	DEFAULT
}
