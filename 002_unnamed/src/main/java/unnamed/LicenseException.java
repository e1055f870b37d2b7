/*
 * Unchecked exception whose fixed message says the current licence does not offer the function.
 */
package unnamed;

public class LicenseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public LicenseException() {
		super("This function is not available with the current licence");
	}
}
