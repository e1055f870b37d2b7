package unnamed;

/** The part of the entries that one page of a split file holds. */
public class PageRange {
	private final int start;
	private final int end;

	/**
	 * Both bounds are kept as given; their order is not checked.
	 */
	public PageRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
