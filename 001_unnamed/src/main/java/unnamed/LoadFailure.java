package unnamed;

/** A model file could not be loaded. */
public class LoadFailure extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers of the loading code need not declare it; the cause keeps the
	 * underlying error.
	 */
	public LoadFailure(String message, Throwable cause) {
		super(message, cause);
	}

	public LoadFailure(String message) {
		super(message);
	}
}
