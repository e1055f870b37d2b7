package unnamed;

/** Listens to selection changes of a tree table bound to a selection. */
public interface SelectionChangeListener {

	void onStateChanged(ItemEvent3 event);

	/**
	 * SelectionBinding.select calls this with notify on, to move the view's selection.
	 */
	void selectPath(ItemEvent3 event);
}
