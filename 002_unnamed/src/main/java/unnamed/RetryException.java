package unnamed;

/** A step could not be done now and is to be tried again later. */
public class RetryException extends RuntimeException {
	/**
	 * Unchecked, so it passes through methods without a throws clause up to whoever retries.
	 */
	private static final long serialVersionUID = 1L;

	public RetryException(String message) {
		super(message);
	}
}
