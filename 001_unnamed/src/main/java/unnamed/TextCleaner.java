package unnamed;

public final class TextCleaner {

	private TextCleaner() {
	}

	/** Cleans a text read from a file; REMOVE_BAD_FIRST_CHAR drops a leading byte-order mark or control character. */
	public static String clean(String text, CleanOption option) {
		// Null, empty text and any other option come back as they are.
		if (text == null || text.isEmpty() || option != CleanOption.REMOVE_BAD_FIRST_CHAR)
			return text;
		char first = text.charAt(0);
		// Only one character is dropped, even if the next one is also a control character.
		if (first == '\uFEFF' || first == '\uFFFE' || Character.isISOControl(first))
			return text.substring(1);
		return text;
	}
}
