/*
 * The contract of a unit with a factor, a symbol and an enum-style name, plus a locale-aware
 * number formatter.
 */
package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

public interface Limits
{
	double factor();

	String symbol();

	String name();

	static String format(Number value, int maxFractionDigits, int minIntegerDigits, Locale locale)
	{
		// A null locale falls back to the JVM default. For example, format(1234.567, 2, 1,
		// Locale.US) gives "1,234.57".
		NumberFormat format = NumberFormat.getNumberInstance(locale == null ? Locale.getDefault() : locale);
		format.setMaximumFractionDigits(maxFractionDigits);
		format.setMinimumIntegerDigits(minIntegerDigits);
		return format.format(value);
	}
}
