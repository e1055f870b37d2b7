package unnamed;

/** A popup menu shown over one item; the item's owner builds its entries. */
public class ItemPopup {
	private final Object item;

	public ItemPopup(Object item) {
		this.item = item;
	}

	public Object getItem() {
		return item;
	}
}
