package unnamed;

/** Event types as bits; a set of them is an int mask. */
public enum FlagSet {
	EVT_TYPE_MOUSE_PRESSED(1),
	EVT_TYPE_MOUSE_RELEASED(1 << 1),
	EVT_TYPE_HISTORY_CHANGE(1 << 2),
	EVT_TYPE_IMAGE_OK(1 << 3),
	EVT_TYPE_FINISHED(1 << 4);

	private final int bit;

	FlagSet(int bit) {
		this.bit = bit;
	}

	public int getBit() {
		return bit;
	}

	/**
	 * Returns an int mask of both bits.
	 */
	public int combine(FlagSet other) {
		return bit | other.bit;
	}

	/**
	 * A zero mask contains nothing; other bits in the mask are ignored.
	 */
	public boolean contains(int mask) {
		return (mask & bit) != 0;
	}
}
