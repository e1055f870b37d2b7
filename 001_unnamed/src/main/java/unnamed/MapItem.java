package unnamed;

import java.util.List;

/** A row of a property form: the label, what it shows (a kind, property or attribute), the element and the layout. */
public class MapItem extends ActionMenuItem implements Item
{
	private final Messages label;
	private final Object kind;
	private final Element2 element;
	private final ComponentSpec spec;
	private final Surface page;

	public MapItem(Messages label, Object kind, Element2 element, ComponentSpec spec)
	{
		// Not checked, with no icon and no action.
		this(label, false, (String) null, null, kind, element, spec);
	}

	/** The row of an option of a page of options. */
	public MapItem(Messages label, AssemblyKey key, Surface page)
	{
		// A page row has no element or spec; its value comes from the page.
		super(label, false, (String) null, null);
		this.label = label;
		this.kind = key;
		this.element = null;
		this.spec = null;
		this.page = page;
	}

	public MapItem(String label, Object kind, Element2 element, ComponentSpec spec)
	{
		this(new Messages(label), kind, element, spec);
	}

	protected MapItem(Messages label, boolean checked, String iconPath, Runnable action, Object kind, Element2 element,
		ComponentSpec spec)
	{
		super(label, checked, iconPath, action);
		this.label = label;
		this.kind = kind;
		this.element = element;
		this.spec = spec;
		this.page = null;
	}

	public Messages getLabel()
	{
		return label;
	}

	public Object getKind()
	{
		return kind;
	}

	public Element2 getElement()
	{
		return element;
	}

	public ComponentSpec getSpec()
	{
		return spec;
	}

	public Surface getPage()
	{
		return page;
	}

	/** The element's value for the attribute or property this row shows, null where there is none. */
	public Object getValue()
	{
		// A page row always reads from the page, whatever element it might have.
		if (page != null && kind instanceof AssemblyKey key)
		{
			return page.getValue(key);
		}
		if (element == null)
		{
			return null;
		}
		if (kind instanceof Property property)
		{
			return property.readValue(element);
		}
		// Attribute.ALL is never read from the element; it gives null.
		if (kind instanceof Attribute<?, ?> attribute && attribute != Attribute.ALL)
		{
			return element.getValue(attribute);
		}
		return null;
	}

	@Override
	public void appendTo(List<String> lines, int depth)
	{
		Object value = getValue();
		// Depth 2, label "Size", value 3 gives "    Size: 3"; a null value leaves out the colon.
		lines.add("  ".repeat(depth) + (label == null ? "" : label) + (value == null ? "" : ": " + value));
	}

	@Override
	public String toString()
	{
		return label == null ? "" : label.toString();
	}
}
