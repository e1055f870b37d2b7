/*
 * A progress tracker whose total is a capacity fixed at construction, which must be at least one.
 * Any accepted progress value above the current progress also becomes the new capacity, so
 * getTotal follows it. It never reports a next step, so the inherited getNext yields null for it.
 */
package unnamed;

public class BoundedProgressTracker extends ProgressTracker {
	protected int capacity;
	private static final String errorMessage;

	static {
		// The message is stored XOR-encoded
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ (104 ^ mask(i)));
			i++;
		} while (i < chars.length);
		errorMessage = new String(chars).intern();
	}

	/**
	 * A capacity of zero or less is refused before any field is set.
	 */
	public BoundedProgressTracker(int capacity) {
		if (capacity < 1) {
			throw new IllegalArgumentException(errorMessage);
		}

		this.capacity = capacity;
	}

	/* Методы трекера */

	@Override
	public int getTotal() {
		return this.capacity;
	}

	@Override
	public boolean isValidProgress(int value) {
		boolean valid = value > this.getProgress();

		if (valid) {
			this.capacity = value;
		}

		return valid;
	}

	@Override
	public Shape2 getNextStep() {
		return null;
	}

	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 91;
			case 1:
				return 19;
			case 2:
				return 114;
			case 3:
				return 31;
			case 4:
				return 110;
			case 5:
				return 41;
			default:
				return 69;
		}
	}
}
