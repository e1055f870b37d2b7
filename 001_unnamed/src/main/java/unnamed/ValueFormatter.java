package unnamed;

import java.util.Locale;
import java.util.Map;

/** Puts numbers into a map of shown values, written the way the property lists show them. */
public final class ValueFormatter
{
	private ValueFormatter()
	{
	}

	/** Whole numbers as they are, other numbers with three decimals; nothing for a missing number. */
	public static <K> void putFormattedValue(K key, Number value, Map<? super K, String> map)
	{
		if (value == null)
		{
			return;
		}
		// Any other Number type, such as BigInteger, takes the three-decimal form through
		// doubleValue.
		boolean whole = value instanceof Integer || value instanceof Long || value instanceof Short
				|| value instanceof Byte;
		// The default locale sets the decimal sign: 2.5 shows as 2.500 or 2,500.
		map.put(key, whole ? String.valueOf(value.longValue())
				: String.format(Locale.getDefault(), "%.3f", value.doubleValue()));
	}
}
