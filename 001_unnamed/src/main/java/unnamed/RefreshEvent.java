package unnamed;

import java.util.EventObject;

/** Tells that the items a view shows have been reloaded; the source is what reloaded them. */
public class RefreshEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The source field of EventObject is transient, so it is not serialized.
	 */
	public RefreshEvent(Object source) {
		super(source);
	}
}
