package unnamed;

/** Follows the selection of the project's items. */
public interface SelectionHandler {
	/**
	 * Does nothing by default, so an implementer overrides only what it follows.
	 */
	default void onSelectionEvent(SelectionEvent event) {
	}
}
