/*
 * A volatile holder of one text: what signal sets, current returns on any thread.
 */
package unnamed;

public final class ProcessingControl {

	private static volatile String current;

	private ProcessingControl() {
	}

	public static String current() {
		return current;
	}

	public static void signal(String text) {
		current = text;
	}
}
