package unnamed;

/** Marks the views that follow changes of the project and the selection. */
public interface ChangeListener3 {

	default void onSelectionEvent(SelectionEvent evt) {
	}

	default void selectionChanged(SelectionEvent evt) {
		// Overriding selectionChanged bypasses onSelectionEvent unless the override calls it.
		onSelectionEvent(evt);
	}

	default void onOpen(ChangeObserver event) {
	}

	default void onClose(ChangeObserver event) {
	}

	default void onChange(ChangeObserver event) {
	}

	default void onReset(ChangeObserver event) {
	}

	default void onDispose(ChangeObserver event) {
	}
}
