/*
 * Holds one process-wide int state; the volatile field lets any thread read the latest value set.
 */
package unnamed;

public final class FlowControl {

	private static volatile int state;

	private FlowControl() {
	}

	public static int state() {
		return state;
	}

	public static void set(int value) {
		state = value;
	}
}
