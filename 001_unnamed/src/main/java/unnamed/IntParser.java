package unnamed;

import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParsePosition;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Reads numbers typed by the user (in the user's locale or plain Java syntax) and writes values to XML. */
public final class IntParser {

	private IntParser() {
	}

	/** The number the whole text stands for, or null. */
	public static Number parse(String text) {
		// Null and blank text are no number.
		if (text == null) {
			return null;
		}
		String t = text.trim();
		if (t.isEmpty()) {
			return null;
		}
		try {
			// Plain integers give a Long, anything else a Double: "12" gives 12L, "1e3" gives
			// 1000.0. An integer too large for a long throws here and falls through to the locale
			// parse.
			return t.matches("[-+]?\\d+") ? (Number) Long.valueOf(t) : (Number) Double.valueOf(t);
		} catch (NumberFormatException e) {
			// Falls back to the user's locale, e.g. "1,5" gives 1.5 where the comma is the decimal
			// separator.
			ParsePosition pos = new ParsePosition(0);
			Number n = NumberFormat.getInstance(Messages.getLocale()).parse(t, pos);
			// The whole text must be read: "12abc" stops at 2 and gives null.
			return pos.getIndex() == t.length() ? n : null;
		}
	}

	public static boolean isNumber(String text) {
		return parse(text) != null;
	}

	public static double parse(String text, double fallback) {
		Number n = parse(text);
		return n == null ? fallback : n.doubleValue();
	}

	public static int parse(String text, int fallback) {
		Number n = parse(text);
		// intValue truncates: "2.9" gives 2.
		return n == null ? fallback : n.intValue();
	}

	public static Double parseOrDefault(String text, Double fallback) {
		Number n = parse(text);
		return n == null ? fallback : Double.valueOf(n.doubleValue());
	}

	public static int parseInt(String text) {
		Number n = parse(text);
		if (n == null) {
			throw new NumberFormatException(text);
		}
		return n.intValue();
	}

	public static double parseDouble(String text) {
		Number n = parse(text);
		if (n == null) {
			throw new NumberFormatException(text);
		}
		return n.doubleValue();
	}

	/** The number clamped into [min, max], or null when the text is no number. */
	public static Double parseInRange(String text, double min, double max) {
		Number n = parse(text);
		// "15" in [0, 10] gives 10.0; "-3" gives 0.0.
		return n == null ? null : Double.valueOf(Math.max(min, Math.min(max, n.doubleValue())));
	}

	public static Boolean parseBoolean(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value == null) {
			return null;
		}
		String t = value.toString().trim();
		// Besides true and false in any case, only "1" and "0" are read; any other text gives
		// null.
		if (t.equalsIgnoreCase("true") || t.equals("1")) {
			return Boolean.TRUE;
		}
		if (t.equalsIgnoreCase("false") || t.equals("0")) {
			return Boolean.FALSE;
		}
		return null;
	}

	/** Adds a child element of the given name holding the value as text. */
	public static Element write(Document doc, Element parent, String name, String value) {
		Element e = doc.createElement(name);
		// A null value gives an empty element, not a missing one.
		e.setTextContent(value == null ? "" : value);
		parent.appendChild(e);
		return e;
	}

	public static Element write(Document doc, Element parent, String name, Path value) {
		return write(doc, parent, name, value == null ? null : value.toString());
	}
}
