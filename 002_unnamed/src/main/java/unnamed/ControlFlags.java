/*
 * Holds one program-wide int array that any code can read or replace; it starts as null.
 */
package unnamed;

public final class ControlFlags {

	private static int[] flags;

	private ControlFlags() {
	}

	public static int[] get() {
		return flags;
	}

	public static void set(int[] value) {
		flags = value;
	}
}
