/*
 * A readable, writable attribute whose access and value can be resolved for an element or for a
 * bindable.
 */
package unnamed;

public interface Property extends Attribute<Object, Object>
{
	/**
	 * Key under which an image path is stored.
	 */
	String IMAGE_PATH = "imagePath";

	FormHost getDataType();

	Messages getSource();

	EditMode2 resolveAccess(Element2 element);

	Object readValue(Element2 element);

	boolean writeValue(Element2 element, Object value, boolean force);

	EditMode2 resolveAccess(Bindable bindable);

	Object readValue(Bindable bindable);
}
