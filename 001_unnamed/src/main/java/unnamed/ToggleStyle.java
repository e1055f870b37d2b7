package unnamed;

/**
 * The only style; every ToggleBuilder starts with it.
 */
public enum ToggleStyle
{
	NONE
}
