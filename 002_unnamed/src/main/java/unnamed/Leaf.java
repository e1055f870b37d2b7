package unnamed;

/** An entry of an exported tree: the object it holds. */
public class Leaf {
	private final Object value;

	public Leaf(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/** Where a pick ray met the scene, when this entry is a hit. */
	public PickResult getHit() {
		return value instanceof PickResult ? (PickResult) value : null;
	}

	/** The point the hit lies on, or null when this entry is no hit. */
	public geometry.Vec3 getSegment() {
		PickResult hit = getHit();
		return hit != null ? hit.getPoint() : null;
	}

	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}

	/**
	 * The entries below this one, down to the depth: the elements of its value where that is a collection; with
	 * {@code unwrap} an entry that is a leaf itself stands for its value.
	 */
	public java.util.stream.Stream<Object> children(int depth, boolean unwrap) {
		java.util.List<Object> entries = new java.util.ArrayList<>();
		// A depth of 0, or a value that cannot be iterated, gives no entries.
		if (depth > 0 && value instanceof Iterable<?> elements) {
			for (Object element : elements) {
				// Each element comes before its own descendants; a depth of 1 lists only the
				// direct elements.
				entries.add(unwrap && element instanceof Leaf leaf ? leaf.getValue() : element);
				if (element instanceof Leaf leaf && depth > 1) {
					leaf.children(depth - 1, unwrap).forEach(entries::add);
				}
			}
		}
		return entries.stream();
	}

	/** Runs the action for each entry below this one, all the way down. */
	public void forEachDescendant(java.util.function.Consumer<Object> action) {
		// There is no depth limit, so the whole tree below is visited.
		if (value instanceof Iterable<?> elements) {
			for (Object element : elements) {
				action.accept(element);
				if (element instanceof Leaf leaf) {
					leaf.forEachDescendant(action);
				}
			}
		}
	}
}
