/*
 * Pairs an attribute and a type object, both public final fields, with a text read through
 * getText; nothing changes after construction.
 */
package unnamed;

public class LinkResult
{
	public final Attribute attribute;
	public final Object type;
	private final String text;

	public LinkResult(Attribute attribute, Object type, String text)
	{
		this.attribute = attribute;
		this.type = type;
		this.text = text;
	}

	public String getText()
	{
		return text;
	}
}
