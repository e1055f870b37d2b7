package unnamed;

/** A view that follows the selection and sets a flag while it updates itself, so it does not echo its own change. */
public interface SelectionAware {
	/**
	 * True only while the view is applying its own selection update.
	 */
	boolean isUpdating();

	void setUpdating(boolean updating);
}
