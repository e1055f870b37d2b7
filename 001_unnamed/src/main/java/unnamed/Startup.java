/*
 * Keeps a start time, set when the class loads and again by reset, and reports the milliseconds
 * elapsed since then.
 */
package unnamed;

public final class Startup {
	private static volatile long startTime = System.currentTimeMillis();

	private Startup() {
	}

	public static void reset() {
		startTime = System.currentTimeMillis();
	}

	public static long elapsed() {
		return System.currentTimeMillis() - startTime;
	}
}
