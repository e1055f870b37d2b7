package unnamed;

/** A docking or item event: the item it concerns and the target it was sent for. */
public class DockEvent {
	private final Object item;
	private final Object target;

	/**
	 * Both values are fixed here and may be null.
	 */
	public DockEvent(Object item, Object target) {
		this.item = item;
		this.target = target;
	}

	public Object getItem() {
		return item;
	}

	public Object getTarget() {
		return target;
	}
}
