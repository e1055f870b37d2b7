package unnamed;

/** A node of an item tree: the entry of the item it stands for. */
public class ItemNode implements Exportable {
	/**
	 * The entry is fixed at construction and is never replaced.
	 */
	private final ItemEntry entry;

	public ItemNode(ItemEntry entry) {
		this.entry = entry;
	}

	public ItemEntry getEntry() {
		return entry;
	}
}
