package unnamed;

/** A failure while writing or reading a cache archive. */
public class CacheException extends RuntimeException
{
	/**
	 * Unchecked, so callers need not declare it; the cause carries the failure.
	 */
	public CacheException(Throwable cause)
	{
		super(cause);
	}
}
