package unnamed;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/** An event sent to {@link Listener2}s and item listeners. */
public class Event2 extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so the items are not serialized with the event.
	 */
	private final transient List<Item2> items = new ArrayList<>();

	public Event2(Object source) {
		super(source);
	}

	/** Adds an item to the group this event stands for; the item records the group itself. */
	public void add(Item2 item) {
		// Null and items already present (by equals) are ignored. Order of adding is kept.
		if (item != null && !items.contains(item)) {
			items.add(item);
		}
	}

	public void remove(Item2 item) {
		items.remove(item);
	}
}
