/*
 * Item holding one field's label, element and component spec, together with either a value binding
 * or a bare kind. The first constructor takes its kind from the binding's host, and the second
 * sets the kind directly and leaves the binding null.
 */
package unnamed;

public class FieldModel implements Item
{
	private final Messages label;
	private final ValueBinding binding;
	private final Object kind;
	private final Element2 element;
	private final ComponentSpec spec;

	public FieldModel(Messages label, ValueBinding binding, Element2 element, ComponentSpec spec)
	{
		this.label = label;
		this.binding = binding;
		// A null binding gives a null kind.
		this.kind = binding == null ? null : binding.getHost();
		this.element = element;
		this.spec = spec;
	}

	public FieldModel(Messages label, Object kind, Element2 element, ComponentSpec spec)
	{
		this.label = label;
		this.binding = null;
		this.kind = kind;
		this.element = element;
		this.spec = spec;
	}

	public Messages getLabel()
	{
		return label;
	}

	public ValueBinding getBinding()
	{
		return binding;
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
}
