package unnamed;

/** Listens to the selection and changes of a project's items. */
public interface ItemListener3 {

	/**
	 * Called when an item is added to the project.
	 */
	void onItemAdded(ItemEvent3 event);

	void onItemChanged(ItemEvent3 event);
}
