package unnamed;

/**
 * Wraps an Exception in an Error.
 */
class WrappedError extends Error {
  WrappedError(Exception cause) {
    super(cause);
  }
}
