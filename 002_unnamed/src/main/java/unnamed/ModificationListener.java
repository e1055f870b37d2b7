package unnamed;

/** Follows the changes of the model and of the selection. */
public interface ModificationListener {

	/**
	 * Called for each change of the model; the argument is the task's configuration.
	 */
	void onModificationEvent(TaskConfig taskConfig);

	void onSelectionEvent(SelectionEvent event);
}
