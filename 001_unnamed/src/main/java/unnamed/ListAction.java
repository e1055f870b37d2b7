package unnamed;

public enum ListAction
{
	FULL_LIST
}
