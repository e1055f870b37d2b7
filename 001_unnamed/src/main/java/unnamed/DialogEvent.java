package unnamed;

import java.util.EventObject;

/** Tells a {@link DialogListener} that the data it shows changed. */
public class DialogEvent extends EventObject {
	/**
	 * A fixed serial version, since EventObject is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	public DialogEvent(Object source) {
		super(source);
	}
}
