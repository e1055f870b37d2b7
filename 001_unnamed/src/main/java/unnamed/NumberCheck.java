/*
 * Static helpers for checking whether text or a Number holds a number or a whole value, and for
 * writing a color in hex form.
 */
package unnamed;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.BigInteger;

public final class NumberCheck
{
	private NumberCheck()
	{
	}

	public static boolean isNumber(String text)
	{
		if (text == null || text.isBlank())
		{
			return false;
		}
		try
		{
			// Accepts whatever Double.parseDouble accepts after trimming, including "NaN" and
			// "1e3".
			Double.parseDouble(text.trim());
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	public static boolean isIntegral(Number value)
	{
		if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte || value instanceof BigInteger)
		{
			return true;
		}
		if (value instanceof BigDecimal big)
		{
			// 2.500 strips to 2.5 with scale 1, so it is not integral; 3E+2 has scale -2, so it
			// is.
			return big.stripTrailingZeros().scale() <= 0;
		}
		double d = value.doubleValue();
		// NaN fails because it never equals itself; a null value throws here.
		return !Double.isInfinite(d) && d == Math.rint(d);
	}

	public static String formatColor(Color color)
	{
		// Red 255, green 128, blue 0 gives "#ff8000"; alpha is dropped.
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}
}
