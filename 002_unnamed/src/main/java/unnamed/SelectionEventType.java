/*
 * Enumerates three kinds of selection event.
 */
package unnamed;

public enum SelectionEventType {
	SELECTION_CHANGED,
	SELECTION_CLEARED,
	ITEM_DELETED
}
