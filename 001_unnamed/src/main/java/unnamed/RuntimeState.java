/*
 * Holds one process-wide int flag, made visible across threads by volatile.
 */
package unnamed;

public final class RuntimeState {

	private static volatile int flag;

	private RuntimeState() {
	}

	public static int flag() {
		return flag;
	}

	public static void set(int value) {
		flag = value;
	}
}
