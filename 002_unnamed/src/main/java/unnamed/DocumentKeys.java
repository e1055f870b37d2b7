package unnamed;

/** Names of document properties. */
public final class DocumentKeys {
	/**
	 * Stored properties are looked up by this exact text.
	 */
	public static final String TITLE_NOTE = "titleNote";

	private DocumentKeys() {
	}
}
