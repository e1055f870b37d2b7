package unnamed;

/** How the values of an attribute are stored: the range of levels kept, from {@code min} to {@code max}. */
public final class ValueEncoding {

	/**
	 * Keeps every non-negative level.
	 */
	public static final ValueEncoding STANDARD = new ValueEncoding(0, Integer.MAX_VALUE);

	private final int min;
	private final int max;

	public ValueEncoding(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	/**
	 * Both bounds are inclusive; when min is above max nothing is accepted.
	 */
	public boolean accepts(int level) {
		return level >= min && level <= max;
	}
}
