/*
 * Holds one static int array for the whole process. state, flags and getFlags all return that same
 * array; snapshot returns a copy.
 */
package unnamed;

public final class Guard {

	private static int[] flags;

	private Guard() {
	}

	public static int[] state() {
		return flags;
	}

	public static int[] flags() {
		return flags;
	}

	public static int[] snapshot() {
		return flags == null ? null : flags.clone();
	}

	public static int[] getFlags() {
		return flags;
	}

	public static void setFlags(int[] value) {
		flags = value;
	}
}
