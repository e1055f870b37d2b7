package unnamed;

/** Wraps an object as a tree node's data; its values are the object's properties. */
public class NodeWrapper {
	private final Object object;

	public NodeWrapper(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	/** The value of the named property of the wrapped object. */
	public Object getValue(String key) {
		// A null object has no values and shows as "".
		if (object == null) {
			return null;
		}
		return ExpressionEvaluator.evaluate(key, object);
	}

	@Override
	public String toString() {
		return object == null ? "" : object.toString();
	}
}
