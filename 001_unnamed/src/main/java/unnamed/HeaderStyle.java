package unnamed;

public enum HeaderStyle
{
	DEFAULT;

	/** What starts each header line of a text export: a comment mark. */
	public String prefix()
	{
		// The same prefix for every style; the space keeps the mark apart from the text.
		return "# ";
	}
}
