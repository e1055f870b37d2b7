package unnamed;

/** A line between groups of menu entries. */
public class SeparatorEntry implements MenuEntry {
	/**
	 * The mark is only stored; nothing here acts on it.
	 */
	private boolean marked;

	@Override
	public boolean isMarked() {
		return marked;
	}

	@Override
	public void setMarked(boolean marked) {
		this.marked = marked;
	}
}
