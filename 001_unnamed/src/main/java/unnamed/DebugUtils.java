package unnamed;

/** Debug output, present only when the system property {@value #PROPERTY} is true. */
public final class DebugUtils
{
	public static final String PROPERTY = "unnamed.debug";

	/**
	 * Read once at class load, so setting the property later has no effect and getInstance stays
	 * null.
	 */
	private static final DebugUtils INSTANCE = Boolean.getBoolean(PROPERTY) ? new DebugUtils() : null;

	private DebugUtils()
	{
	}

	public static DebugUtils getInstance()
	{
		return INSTANCE;
	}

	public static void print(String text)
	{
		if (INSTANCE != null)
			System.err.println(text);
	}
}
