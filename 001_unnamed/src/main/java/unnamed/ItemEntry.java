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

	/** The name the item is found by: a node's name, else its value as text. */
	public String getKey() {
		// A null value gives the key "null".
		return value instanceof Node2 node ? node.getName() : String.valueOf(value);
	}

	/** Where the item stands, or null where it has no place. */
	public org.jogamp.vecmath.Point3d getShape() {
		// NodeImpl is checked before Item, so a value that is both gives the node's shape.
		if (value instanceof NodeImpl node) {
			return node.getShape();
		}
		if (value instanceof Item item) {
			return item.getPosition();
		}
		// A tuple is copied into a new point, so changing the result leaves the value as it is.
		return value instanceof org.jogamp.vecmath.Tuple3d t ? new org.jogamp.vecmath.Point3d(t) : null;
	}

	/** Whether the item is a node flagged (MARKED) or not (PLAIN). */
	public boolean hasFlag(Flag flag) {
		boolean flagged = value instanceof Node2 node && node.flagged;
		// A value that is no node is never flagged, so it matches every flag but MARKED.
		return flag == Flag.MARKED ? flagged : !flagged;
	}
}
