package unnamed;

import java.util.Locale;

public final class Labels {

	private Labels() {
	}

	/** The label of a candidate: the prefix followed by its name, in capitals when asked. */
	public static String label(Candidate candidate, String prefix, boolean upperCase) {
		// A null prefix still leaves the space, so the text starts with one.
		String text = (prefix == null ? "" : prefix) + " " + candidate;
		return upperCase ? text.toUpperCase(Locale.ROOT) : text;
	}
}
