package unnamed;

public final class RawOffsets {

	private RawOffsets() {
	}

	/** Physical offset reached after reading the given number of logical bytes from a physical start offset. */
	public static long toRawOffsetFrom(long physicalStart, long logicalLength, long pageSize) {
		// Pages hold pageSize - 4 payload bytes: pageSize 100, start 10, length 95 gives logical
		// 105, so 100 + 9 = 109.
		long payload = pageSize - 4;
		long logical = (physicalStart / pageSize) * payload + physicalStart % pageSize + logicalLength;
		return (logical / payload) * pageSize + logical % payload;
	}
}
