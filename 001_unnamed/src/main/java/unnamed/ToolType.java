package unnamed;

/**
 * The only tool type.
 */
public enum ToolType
{
	TRANSLATE
}
