package unnamed;

import java.util.EventObject;

/** Tells item listeners that an item changed. */
public class ItemChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public ItemChangeEvent(Object item) {
		// EventObject rejects a null item with IllegalArgumentException.
		super(item);
	}

	public Object getItem() {
		return getSource();
	}
}
