package unnamed;

/** What is dragged onto a scene node: the dragged object and where it comes from. */
public class DropItem {
	private final Object payload;
	private final Object source;

	/**
	 * Both values are stored as given and may be null.
	 */
	public DropItem(Object payload, Object source) {
		this.payload = payload;
		this.source = source;
	}

	public Object getPayload() {
		return payload;
	}

	public Object getSource() {
		return source;
	}
}
