/*
 * Holds a form row's label and the element and field it shows. It also carries the action, spec,
 * binding and button factory for whatever builds the editor. The row reads its text from the
 * element and writes itself out as an indented label-and-value line.
 */
package unnamed;

import java.util.List;

/** A text row of a property form: one of the element's name fields, edited as the binding says. */
public class TextItem implements Item
{
	private final Messages label;
	private final NameField field;
	private final ActionKind action;
	private final Element2 element;
	private final ComponentSpec spec;
	private final ItemBinding binding;
	private final ButtonFactory buttons;

	public TextItem(Messages label, NameField field, ActionKind action, Element2 element, ComponentSpec spec,
		ItemBinding binding, ButtonFactory buttons)
	{
		this.label = label;
		this.field = field;
		this.action = action;
		this.element = element;
		this.spec = spec;
		this.binding = binding;
		this.buttons = buttons;
	}

	public TextItem(Messages label, NameField field, Element2 element, ItemBinding binding, ComponentSpec spec)
	{
		// The short form leaves the action and the button factory null.
		this(label, field, null, element, spec, binding, null);
	}

	public NameField getField()
	{
		return field;
	}

	public ActionKind getAction()
	{
		return action;
	}

	public Element2 getElement()
	{
		return element;
	}

	public ComponentSpec getSpec()
	{
		return spec;
	}

	public ItemBinding getBinding()
	{
		return binding;
	}

	public ButtonFactory getButtons()
	{
		return buttons;
	}

	public String getText()
	{
		// Without an element the text is empty rather than null.
		return element == null ? "" : element.get(field);
	}

	@Override
	public void appendTo(List<String> lines, int depth)
	{
		// Each depth level indents by two spaces: at depth 2, label Name and text x give "
		// Name: x".
		lines.add("  ".repeat(depth) + (label == null ? "" : label) + ": " + getText());
	}

	@Override
	public String toString()
	{
		return label == null ? "" : label.toString();
	}
}
