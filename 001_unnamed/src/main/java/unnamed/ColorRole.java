package unnamed;

public enum ColorRole
{
	UNSELECTED,
	HOVERED,
	SELECTED,
	SELECTED_VERTEX
}
