/*
 * Holds a shared int array under the class lock and copies it on both set and get, so callers
 * never share the stored array.
 */
package unnamed;

public final class StateFlags {
	private static int[] flags = new int[0];

	private StateFlags() {
	}

	public static synchronized void set(int[] values) {
		flags = values.clone();
	}

	public static synchronized int[] get() {
		return flags.clone();
	}
}
