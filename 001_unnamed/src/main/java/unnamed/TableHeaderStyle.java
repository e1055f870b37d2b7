package unnamed;

public enum TableHeaderStyle
{
	/**
	 * The only style; header lines start with "# ".
	 */
	DEFAULT;

	/** What starts each header line of a table export: a comment mark. */
	public String prefix()
	{
		return "# ";
	}

	public String format(String pattern, Object... args)
	{
		return Checks.format(pattern, args);
	}
}
