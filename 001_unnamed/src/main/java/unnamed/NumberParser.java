package unnamed;

/** Reads numbers given on the command line or at the console. */
public final class NumberParser {

	private NumberParser() {
	}

	public static double parse(String text) {
		return IntParser.parseDouble(text);
	}

	public static int parseOr(String text, int fallback) {
		return IntParser.parse(text, fallback);
	}

	public static double parseOrDefault(String text, double fallback) {
		return IntParser.parse(text, fallback);
	}
}
