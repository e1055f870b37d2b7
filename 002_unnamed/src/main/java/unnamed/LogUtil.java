package unnamed;

/** The program's log, see {@link Log}. */
public final class LogUtil extends Log
{
	/**
	 * Never instantiated; callers use the static members inherited from Log.
	 */
	private LogUtil()
	{
	}
}
