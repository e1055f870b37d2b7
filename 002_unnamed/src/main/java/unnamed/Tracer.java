package unnamed;

/** Traces rays through a scene; also writes trace lines to the log. */
public abstract class Tracer
{
	public static void trace(String text)
	{
		// This is static, so it needs no tracer, and it writes at trace level.
		Log.logger.trace(text);
	}
}
