package unnamed;

/** The diagnostics session of a run, when one is open; its notes go to the log. */
public final class Diagnostics {

	/**
	 * Volatile so that a session opened on one thread is seen at once by the others. Only one
	 * session is current at a time.
	 */
	private static volatile Diagnostics current;

	private final Object handler;
	private final Object state;
	private final boolean debug;

	public Diagnostics(Object handler, Object state, boolean debug) {
		this.handler = handler;
		this.state = state;
		this.debug = debug;
	}

	/** Opens the session (or closes it, with null). */
	public static void open(Diagnostics session) {
		current = session;
	}

	public static Diagnostics current() {
		return current;
	}

	public static Object getHandler() {
		// Read once into a local, so a session closed between the check and the use cannot cause a
		// null dereference.
		Diagnostics d = current;
		return d == null ? null : d.handler;
	}

	public static Object getState() {
		Diagnostics d = current;
		return d == null ? null : d.state;
	}

	public static Object getDebug() {
		Diagnostics d = current;
		// Gives null rather than false when there is no session or debug is off, so callers test
		// for null.
		return d == null || !d.debug ? null : Boolean.TRUE;
	}

	/**
	 * The logging methods work whether or not a session is open.
	 */
	public static void note(String text) {
		Log.logger.info(text);
	}

	public static void trace(String text) {
		Log.logger.trace(text);
	}

	public static void log(String text) {
		Log.logger.debug(text);
	}

	public static void report(String text) {
		Log.logger.warn(text);
	}
}
