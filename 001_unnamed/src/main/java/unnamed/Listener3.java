package unnamed;

/** Listens to what happens to an open document; each listener takes the events it needs. */
public interface Listener3 {
	/**
	 * Empty defaults, so an event a listener leaves out is ignored silently.
	 */
	default void onOpened(StartEvent event) {}
	default void onClosed(StartEvent event) {}
	default void onSaved(StartEvent event) {}
	default void onReset(StartEvent event) {}
	default void onRemove(StartEvent event) {}
}
