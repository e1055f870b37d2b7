package unnamed;

/** Follows the selection of the project's items. */
public interface SelectionHandler {
	void onSelectionEvent(SelectionEvent event);
}
