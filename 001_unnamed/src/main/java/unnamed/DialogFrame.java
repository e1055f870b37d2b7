/*
 * Two process-wide integers, a state and a status code, held in volatile statics so every thread
 * sees the latest write.
 */
package unnamed;

public final class DialogFrame {

	private static volatile int state;
	private static volatile int statusCode;

	private DialogFrame() {
	}

	public static int getState() {
		return state;
	}

	public static void setState(int value) {
		state = value;
	}

	public static int getStatusCode() {
		return statusCode;
	}

	public static void setStatusCode(int value) {
		statusCode = value;
	}
}
