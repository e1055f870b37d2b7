package unnamed;

/** A change of an item, as its listeners get it. */
public class ItemEvent2 {

	public static final ChangeType STRUCTURE_MODIFIED = ChangeType.STRUCTURE_MODIFIED;

	private final ChangeType type;
	private final Object item;
	private final boolean adjusting;

	public ItemEvent2(ChangeType type, Object item, boolean adjusting) {
		this.type = type;
		this.item = item;
		this.adjusting = adjusting;
	}

	public ChangeType getType() {
		return type;
	}

	public Object getItem() {
		return item;
	}

	public boolean isAdjusting() {
		return adjusting;
	}

	/** The changed item when it is a data item, else null. */
	public DataItem getDataItem() {
		// Null, or an item of any other type, gives null.
		return item instanceof DataItem data ? data : null;
	}
}
