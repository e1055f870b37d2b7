package unnamed;

/** A closed range of whole numbers, e.g. kilometres or positions along a line. */
public class RangeBound {
	private final long min;
	private final long max;

	public RangeBound(long min, long max) {
		// Bounds may come in either order; they are swapped so min never exceeds max.
		this.min = Math.min(min, max);
		this.max = Math.max(min, max);
	}

	public long getMin() {
		return min;
	}

	public long getMax() {
		return max;
	}

	public boolean contains(long value) {
		return value >= min && value <= max;
	}
}
