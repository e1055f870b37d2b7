package unnamed;

/** Asked whether a time range may be chosen. */
public interface RangeListener {
	/**
	 * True lets the range from timeStart to timeEnd be chosen; false refuses it.
	 */
	boolean acceptRange(long timeStart, long timeEnd);
}
