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

	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}
}
