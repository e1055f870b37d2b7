/*
 * Holds one filter condition and tests values against it. The matches method first takes out the
 * text to compare. It then compares that text as a number when the option asks for decimals, and
 * as text otherwise, according to the filter mode. Helper methods turn wildcard patterns into
 * regular expressions and turn mode names into modes.
 */
package unnamed;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compares one value of an item with a wanted value. The value is the item's text, or the part of it
 * the regular expression finds (its first group when it has one).
 */
public class TextFilter {
	private final Pattern pattern;
	private final FilterMode mode;
	private final Object value;
	private final FilterOption option;

	public TextFilter(String regex, FilterMode mode, Object value, FilterOption option) {
		// A null or empty regex means the whole text is compared.
		this.pattern = regex == null || regex.isEmpty() ? null : Pattern.compile(regex);
		this.mode = mode;
		this.value = value;
		this.option = option;
	}

	public boolean matches(Object obj) {
		// A null value, or a filter without a mode, matches nothing.
		if (obj == null || mode == null) {
			return false;
		}
		String text = obj.toString();
		if (pattern != null) {
			Matcher matcher = pattern.matcher(text);
			if (!matcher.find()) {
				return false;
			}
			// When the pattern has a group, group(1) is used; an optional group that did not take
			// part gives null, and the match fails.
			text = matcher.groupCount() > 0 ? matcher.group(1) : matcher.group();
			if (text == null) {
				return false;
			}
		}
		if (option == FilterOption.V_DECIMAL) {
			Double actual = toNumber(text);
			// The wanted value is used directly when it is a number and parsed from its text
			// otherwise; if either side fails to parse, the match fails.
			Double wanted = value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : toNumber(String.valueOf(value));
			if (actual == null || wanted == null) {
				return false;
			}
			switch (mode) {
			case O_LESS_OR_EQUAL:
				return actual.doubleValue() <= wanted.doubleValue();
			case O_HIGHER_OR_EQUAL:
				return actual.doubleValue() >= wanted.doubleValue();
			// Other modes compare the text forms of the doubles, so 5 and "5" both become "5.0".
			default:
				return compareText(String.valueOf(actual), String.valueOf(wanted));
			}
		}
		return compareText(text, value == null ? "" : value.toString());
	}

	private boolean compareText(String actual, String wanted) {
		switch (mode) {
		case O_CONTAINS_CASE_SENSITIVE:
			return actual.contains(wanted);
		case O_STARTS_WITH:
			return actual.toLowerCase(Locale.ROOT).startsWith(wanted.toLowerCase(Locale.ROOT));
		case O_LESS_OR_EQUAL:
			// This is case-insensitive lexical order, so "10" sorts before "9".
			return actual.compareToIgnoreCase(wanted) <= 0;
		case O_HIGHER_OR_EQUAL:
			return actual.compareToIgnoreCase(wanted) >= 0;
		// Any other mode matches nothing.
		default:
			return false;
		}
	}

	private static Double toNumber(String text) {
		try {
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Turns a pattern with the wildcards * and ? into a regular expression. */
	public static String toRegex(String wildcard) {
		StringBuilder regex = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (char c : wildcard.toCharArray()) {
			if (c == '*' || c == '?') {
				if (literal.length() > 0) {
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				// Literal runs are quoted so characters like . stay literal: "*.txt" becomes
				// ".*\Q.txt\E".
				regex.append(c == '*' ? ".*" : ".");
			} else {
				literal.append(c);
			}
		}
		if (literal.length() > 0) {
			regex.append(Pattern.quote(literal.toString()));
		}
		return regex.toString();
	}

	public static FilterMode parseMode(String text) {
		// The name is trimmed and matched case-insensitively; an unknown name makes valueOf throw
		// IllegalArgumentException.
		return FilterMode.valueOf(text.trim().toUpperCase(Locale.ROOT));
	}
}
