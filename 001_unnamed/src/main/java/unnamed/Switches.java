/*
 * Holds one process-wide value of any type, null until set is called.
 */
package unnamed;

public final class Switches {

	private static Object state;

	private Switches() {
	}

	public static Object state() {
		return state;
	}

	public static void set(Object value) {
		state = value;
	}
}
