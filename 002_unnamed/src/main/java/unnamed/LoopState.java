/*
 * Holds one static int, zero until set, which is read under the class lock.
 */
package unnamed;

public final class LoopState {
	private static int state;

	private LoopState() {
	}

	public static synchronized int current() {
		return state;
	}
}
