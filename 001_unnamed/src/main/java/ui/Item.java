package ui;

/** An item of a tool bar drawn over a 3D view: a button, a separator or a nested tool bar. */
public interface Item {
	/** The place of the item in its bar, from the left. */
	int getIndex();

	/**
	 * ItemContainer.add sets it to the item's position.
	 */
	void setIndex(int index);

	int getWidth();
}
