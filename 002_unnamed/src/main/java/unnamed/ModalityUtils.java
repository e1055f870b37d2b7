/*
 * Holds one shared string array, volatile so each thread sees the latest array set.
 */
package unnamed;

public final class ModalityUtils {

	private static volatile String[] state;

	private ModalityUtils() {
	}

	public static String[] getState() {
		return state;
	}

	public static void setState(String[] value) {
		state = value;
	}
}
