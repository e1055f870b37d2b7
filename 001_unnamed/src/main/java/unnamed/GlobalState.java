/*
 * Holds one process-wide status text that is never null, in a volatile field so other threads see
 * the latest value.
 */
package unnamed;

public final class GlobalState {

	private static volatile String status = "";

	private GlobalState() {
	}

	public static void setStatus(String value) {
		status = value == null ? "" : value;
	}

	public static String getStatus() {
		return status;
	}
}
