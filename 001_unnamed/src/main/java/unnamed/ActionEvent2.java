package unnamed;

import java.util.EventObject;

/** An editor's state change, with the values that changed. */
public class ActionEvent2 extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so the properties are left out when the event is serialized.
	 */
	private final transient PropertyMap properties;

	public ActionEvent2(Object source, PropertyMap properties) {
		super(source);
		// A null map becomes an empty one, so getProperties never returns null.
		this.properties = properties == null ? new PropertyMap() : properties;
	}

	public PropertyMap getProperties() {
		return properties;
	}
}
