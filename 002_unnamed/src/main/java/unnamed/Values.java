package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Reading numbers from text, and writing values into XML elements and files. */
public final class Values {
	private Values() {
	}

	/** The number the whole text stands for, read with a dot or the user's own decimal sign. */
	public static Number parse(String text) {
		String s = text == null ? "" : text.trim();
		try {
			// Double.valueOf is tried first, so "1.5" reads the same in every locale; the user's
			// locale is tried only when it fails.
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			ParsePosition pos = new ParsePosition(0);
			Number n = NumberFormat.getNumberInstance(Locale.getDefault()).parse(s, pos);
			// The whole text must be read: "1,5x" is refused, and empty text throws. In an English
			// locale, "1,500" reads as 1500 through grouping.
			if (n == null || pos.getIndex() != s.length()) {
				throw new NumberFormatException(s);
			}
			return n;
		}
	}

	/**
	 * Blank or unreadable text gives the fallback, returned as a Double.
	 */
	public static Number parseOrDefault(String text, double fallback) {
		if (text == null || text.trim().isEmpty()) {
			return fallback;
		}
		try {
			return parse(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	public static int parseInt(String text, int fallback) {
		try {
			// Only plain integers are read: "1.0", or text out of the int range, gives the
			// fallback.
			return Integer.parseInt(text == null ? "" : text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	public static boolean isNumeric(String text) {
		return IntParser.isNumber(text);
	}

	public static double parseDecimal(String text) {
		return IntParser.parseDouble(text);
	}

	public static int parseInteger(String text) {
		return IntParser.parseInt(text);
	}

	/** True or false for a Boolean or its text (or 1 and 0), else null. */
	public static Boolean parseBoolean(Object value) {
		return IntParser.parseBoolean(value);
	}

	/** Adds a child element with the name and the value as its text. */
	public static Element write(Document document, Element parent, String name, String value) {
		Element child = document.createElement(name);
		// A null value writes an empty element.
		child.setTextContent(value == null ? "" : value);
		parent.appendChild(child);
		return child;
	}

	public static Element write(Document document, Element parent, String name, Path value) {
		return write(document, parent, name, value == null ? null : value.toString());
	}

	public static boolean write(Path path, ModifierFileWriter writer) throws IOException {
		// The absolute path is used, so a bare file name still has its directory created.
		Path parent = path.toAbsolutePath().getParent();
		if (parent != null) {
			Files.createDirectories(parent);
		}
		// Without options, the file is created or truncated.
		try (OutputStream out = Files.newOutputStream(path)) {
			writer.write(out);
		}
		// This always returns true; a failure comes as an IOException.
		return true;
	}
}
