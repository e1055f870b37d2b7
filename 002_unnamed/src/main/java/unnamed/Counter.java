package unnamed;

/** A count that can be read and changed; the class also keeps one count shared by the whole program. */
public class Counter {
	private static int shared;

	private int value;

	public Counter(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public static int get() {
		return shared;
	}

	public static void set(int value) {
		shared = value;
	}
}
