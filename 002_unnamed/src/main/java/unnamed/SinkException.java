package unnamed;

/** A session or sink that data is written to failed. */
public class SinkException extends RuntimeException {
	/**
	 * Unchecked, so callers need not declare it.
	 */
	private static final long serialVersionUID = 1L;

	public SinkException(String message, Throwable cause) {
		super(message, cause);
	}
}
