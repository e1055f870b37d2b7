package unnamed;

import java.util.EventObject;

/** An event sent to {@link Listener2}s and item listeners. */
public class Event2 extends EventObject {
	private static final long serialVersionUID = 1L;

	public Event2(Object source) {
		super(source);
	}
}
