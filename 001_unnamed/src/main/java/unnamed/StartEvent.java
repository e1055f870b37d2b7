package unnamed;

import java.util.EventObject;

/** Tells {@link Listener3}s that a document was opened, closed, saved, reset or removed. */
public class StartEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The source is the object that fires the event. EventObject rejects a null source.
	 */
	public StartEvent(Object source) {
		super(source);
	}
}
