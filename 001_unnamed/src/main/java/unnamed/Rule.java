/*
 * A piece of text with a selected flag, both of which can change after construction.
 */
package unnamed;

public class Rule
{
	private boolean selected;
	private String text;

	public Rule(String text, boolean selected)
	{
		this.text = text;
		this.selected = selected;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(Boolean selected)
	{
		// A null Boolean counts as not selected instead of failing on unboxing.
		this.selected = selected != null && selected;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}
}
