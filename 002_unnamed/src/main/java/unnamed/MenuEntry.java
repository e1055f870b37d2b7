package unnamed;

/** An entry of a context menu; a marked entry is shown highlighted. */
public interface MenuEntry {
	boolean isMarked();

	void setMarked(boolean marked);
}
