package unnamed;

/** Where the header of an index file ends and how many bytes it has. */
public class HeaderInfo {

	/**
	 * A long, so offsets past Integer.MAX_VALUE fit.
	 */
	public final long offset;
	public final int count;

	public HeaderInfo(long offset, int count) {
		this.offset = offset;
		this.count = count;
	}
}
