/*
 * Unsupported-operation exception whose fixed message says the loader does not create identifiers.
 */
package unnamed;

public class LoaderException extends UnsupportedOperationException {
	private static final long serialVersionUID = 1L;

	public LoaderException() {
		super("This loader does not create identifiers");
	}
}
