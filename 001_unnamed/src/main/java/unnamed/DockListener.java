/*
 * Defines a callback interface whose methods each take one DockEvent and default to an empty body,
 * so an implementation overrides only the events it handles and ignores the rest. The event
 * carries only an untyped item and target, so a listener has to know what objects each callback is
 * sent with and cast them itself.
 */
package unnamed;

/** Listens to docking events and to changes of the items shown in docked views; each listener takes the events it needs. */
public interface DockListener {
	/**
	 * Twenty callbacks for changes to docked views themselves: adding, closing, focus, visibility,
	 * drag, split, tab and size changes.
	 */
	default void onDockAdded(DockEvent event) {}
	default void onDockRemoved(DockEvent event) {}
	default void onDockMoved(DockEvent event) {}
	default void onDockClosing(DockEvent event) {}
	default void onDockClosed(DockEvent event) {}
	default void onDockableFocused(DockEvent event) {}
	default void onDockableSelected(DockEvent event) {}
	default void onDockHidden(DockEvent event) {}
	default void onDockVisible(DockEvent event) {}
	default void onDockActivated(DockEvent event) {}
	default void onDockDeactivated(DockEvent event) {}
	default void onDockDragStarted(DockEvent event) {}
	default void onDockDragEnded(DockEvent event) {}
	default void onDockDragging(DockEvent event) {}
	default void onDockFocusLost(DockEvent event) {}
	default void onDockFocusGained(DockEvent event) {}
	default void onDockSplit(DockEvent event) {}
	default void onDockTabbed(DockEvent event) {}
	default void onDockMaximized(DockEvent event) {}
	default void onDockMinimized(DockEvent event) {}
	/**
	 * Twenty callbacks for changes to items shown inside docked views, from content edits to
	 * docking, opening and selection.
	 */
	default void itemContentChanged(DockEvent event) {}
	default void itemTransformChanged(DockEvent event) {}
	default void itemStyleChanged(DockEvent event) {}
	default void itemVisibilityChanged(DockEvent event) {}
	default void itemChanged(DockEvent event) {}
	default void itemLocked(DockEvent event) {}
	default void itemExpanded(DockEvent event) {}
	default void itemAdded(DockEvent event) {}
	default void itemRemoved(DockEvent event) {}
	default void itemMoved(DockEvent event) {}
	default void itemRenamed(DockEvent event) {}
	default void itemSelected(DockEvent event) {}
	default void itemDeselected(DockEvent event) {}
	default void itemCollapsed(DockEvent event) {}
	default void itemDocked(DockEvent event) {}
	default void itemUnlocked(DockEvent event) {}
	default void itemUndocked(DockEvent event) {}
	default void itemOpened(DockEvent event) {}
	default void itemClosed(DockEvent event) {}
	default void itemActivated(DockEvent event) {}
}
