package unnamed;

import java.awt.dnd.DropTargetDropEvent;

/** Listens to the library tree: a library picked, changed or closed, and files dropped on the tree. */
public interface Selectable {

	/**
	 * Every callback does nothing by default, so a listener overrides only what it needs.
	 */
	default void onLibraryEvent(LibraryEvent event) {
	}

	default void onLibraryUpdated(LibraryEvent event) {
	}

	default void onLibraryClosed(LibraryEvent event) {
	}

	/** Files dropped on the listener; refused unless it takes them. */
	default void drop(DropTargetDropEvent event) {
		// Refusing by default tells the drag source the files were not taken.
		event.rejectDrop();
	}
}
