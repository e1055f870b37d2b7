package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

public class Limits
{
	private final double minimum;
	private final double maximum;

	public Limits(double minimum, double maximum)
	{
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public double getMinimum()
	{
		return minimum;
	}

	public double getMaximum()
	{
		return maximum;
	}

	public double clamp(double value)
	{
		return Math.max(minimum, Math.min(maximum, value));
	}

	public static String format(Number value, int maxFractionDigits, int minIntegerDigits, Locale locale)
	{
		NumberFormat format = NumberFormat.getNumberInstance(locale == null ? Locale.getDefault() : locale);
		format.setMaximumFractionDigits(maxFractionDigits);
		format.setMinimumIntegerDigits(minIntegerDigits);
		return format.format(value);
	}
}
