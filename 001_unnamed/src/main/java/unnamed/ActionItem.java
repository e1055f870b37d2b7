/*
 * A menu item hosted as a button, built either from a label, icon path and runnable or from a
 * label, kind, element and button factory. The label serves as both display value and description.
 * getAttribute yields the kind only when it is an Attribute, else null. The edit mode starts
 * ENABLED and is the one field that can change after construction.
 */
package unnamed;

public class ActionItem extends MapItem implements ItemSpec
{
	final ButtonFactory buttonFactory;
	private final Object kind;
	private final Element2 element;
	private final Messages label;
	private EditMode2 editMode = EditMode2.ENABLED;

	public ActionItem(Messages label, boolean checked, String iconPath, Runnable action)
	{
		super(label, checked, iconPath, action, null, null, null);
		this.label = label;
		// This constructor leaves factory, kind and element null, so getAttribute and getElement
		// then return null.
		this.buttonFactory = null;
		this.kind = null;
		this.element = null;
	}

	public ActionItem(Messages label, String iconPath, Runnable action)
	{
		this(label, false, iconPath, action);
	}

	public ActionItem(Messages label, Object kind, Element2 element, ButtonFactory buttonFactory, Object spec)
	{
		// A spec that is not a ComponentSpec goes to the superclass as null rather than being
		// cast.
		super(label, false, (String) null, null, kind, element, spec instanceof ComponentSpec componentSpec ? componentSpec : null);
		this.label = label;
		this.kind = kind;
		this.element = element;
		this.buttonFactory = buttonFactory;
	}

	public Object getKind()
	{
		return kind;
	}

	@Override
	public FormHost getHost()
	{
		return FormHost.BUTTON;
	}

	@Override
	public Attribute getAttribute()
	{
		return kind instanceof Attribute attribute ? attribute : null;
	}

	@Override
	public Messages getDisplayValue()
	{
		return label;
	}

	@Override
	public Messages getDescription()
	{
		return label;
	}

	@Override
	public Element2 getElement()
	{
		return element;
	}

	@Override
	public EditMode2 getEditMode()
	{
		return editMode;
	}

	public void setEditMode(EditMode2 editMode)
	{
		this.editMode = editMode;
	}
}
