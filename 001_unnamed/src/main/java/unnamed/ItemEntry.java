package unnamed;

/** An item as an item tree holds it: the value it stands for. */
public class ItemEntry {
	private static int mode;
	private final Object value;

	public ItemEntry(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/** How the item trees walk a selection: 0 asks for a next item before each one. */
	public static int mode() {
		return mode;
	}
}
