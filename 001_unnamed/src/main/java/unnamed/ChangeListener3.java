package unnamed;

/** Marks the views that follow changes of the project and the selection. */
public interface ChangeListener3 {

	default void onSelectionEvent(SelectionEvent evt) {
	}
}
