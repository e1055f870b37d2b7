/*
 * Read-only view of one form item: its host, attribute, display texts, element and edit mode.
 */
package unnamed;

public interface ItemSpec
{
	FormHost getHost();

	Attribute getAttribute();

	Messages getDisplayValue();

	Messages getDescription();

	Element2 getElement();

	EditMode2 getEditMode();
}
