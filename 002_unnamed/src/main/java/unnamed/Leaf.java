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
}
