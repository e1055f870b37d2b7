/*
 * An unchecked exception that carries a message and the failure that caused it.
 */
package unnamed;

public class CipherException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CipherException(String message, Throwable cause) {
		super(message, cause);
	}
}
