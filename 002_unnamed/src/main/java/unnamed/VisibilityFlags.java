package unnamed;

/** Which of the visibility rows of a property panel are shown, and how. */
public class VisibilityFlags {
	/**
	 * Both fields are final; a change needs a new instance.
	 */
	public final ItemState transparencyState;
	public final ItemState propagateState;

	public VisibilityFlags(ItemState transparencyState, ItemState propagateState) {
		this.transparencyState = transparencyState;
		this.propagateState = propagateState;
	}
}
