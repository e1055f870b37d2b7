/*
 * Immutable bundle of what a reader gets when it builds an element from a page: the page reader,
 * the parent, a strict flag, the format, and version and options passed on as untyped objects. All
 * fields are set once in the constructor and only read afterwards.
 */
package unnamed;

/** What a reader needs to build an element from a stored page. */
public class ElementContext
{
	private final PageReader page;
	private final Object parent;
	private final boolean strict;
	private final String format;
	private final Object version;
	private final Object options;

	public ElementContext(PageReader page, Object parent, boolean strict, String format, Object version, Object options)
	{
		this.page = page;
		this.parent = parent;
		this.strict = strict;
		this.format = format;
		this.version = version;
		this.options = options;
	}

	public PageReader getPage()
	{
		return page;
	}

	public Object getParent()
	{
		return parent;
	}

	public boolean isStrict()
	{
		return strict;
	}

	public String getFormat()
	{
		return format;
	}

	public Object getVersion()
	{
		return version;
	}

	public Object getOptions()
	{
		return options;
	}
}
