package ui;

/** An item of a tool bar that keeps its place in the bar. */
public abstract class PlacedItem implements Item {
	/**
	 * 0 until setIndex is called, as ItemContainer.add does.
	 */
	protected int index;

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}
}
