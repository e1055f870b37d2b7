package unnamed;

/** What writing the headers of a batch left: the offset after them and how many were written. */
public class HeaderSummary {
	/**
	 * The position right after the last header written.
	 */
	public final long offset;
	public final int count;

	public HeaderSummary(long offset, int count) {
		this.offset = offset;
		this.count = count;
	}
}
