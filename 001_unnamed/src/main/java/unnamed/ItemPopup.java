package unnamed;

/** A popup menu shown over one item; the item's owner builds its entries. */
public class ItemPopup {
	private final Object item;
	private Object target;

	public ItemPopup(Object item) {
		this.item = item;
	}

	public Object getItem() {
		return item;
	}

	/** The popup over the same item, built for the given node. */
	public ItemPopup forItem(Object target) {
		// This returns a new popup; the receiver keeps its own target, which is null when built by
		// the constructor.
		ItemPopup popup = new ItemPopup(item);
		popup.target = target;
		return popup;
	}

	/** The node the popup was built for, else null. */
	public Object getTarget() {
		return target;
	}
}
