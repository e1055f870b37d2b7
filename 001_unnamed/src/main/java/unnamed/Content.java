/*
 * Holds two process-wide integers, flag and mode; because they are volatile, a write is seen by
 * every thread that reads them later.
 */
package unnamed;

public final class Content {

	private static volatile int flag;
	private static volatile int mode;

	private Content() {
	}

	public static int getFlag() {
		return flag;
	}

	public static void setFlag(int value) {
		flag = value;
	}

	public static int getMode() {
		return mode;
	}

	public static void setMode(int value) {
		mode = value;
	}
}
