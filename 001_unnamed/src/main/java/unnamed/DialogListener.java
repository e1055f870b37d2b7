package unnamed;

/** Listens to changes of the data a dialog shows; each dialog takes the events it needs. */
public interface DialogListener {
	/**
	 * Empty defaults, so any event a listener does not override is ignored.
	 */
	default void onUpdate(DialogEvent event) {}
	default void onDialogEvent(DialogEvent event) {}
}
