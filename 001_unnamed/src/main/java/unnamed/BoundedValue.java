/*
 * Number holding an amount with an untyped unit. Units that are Limits supply the conversion
 * factor and the symbol, and the unit's class decides the measurement kind getType reports. Any
 * other unit, or null, counts as factor 1 and has no symbol.
 */
package unnamed;

import java.util.Locale;

public class BoundedValue<U> extends Number
{
	private final Object unit;
	private final double amount;

	public BoundedValue(Object unit, double amount)
	{
		this.unit = unit;
		this.amount = amount;
	}

	/** The unit of the amount, null when it is none of the units. */
	public Limits getUnit()
	{
		return unit instanceof Limits limits ? limits : null;
	}

	public BoundedValue<U> getAmount()
	{
		// Returns a new value with the same unit and amount, not this instance.
		return new BoundedValue<>(unit, amount);
	}

	public ObserverEvent getType()
	{
		if (unit instanceof LengthUnit)
		{
			return ObserverEvent.LENGTH;
		}
		if (unit instanceof AreaUnit)
		{
			return ObserverEvent.SURFACE;
		}
		if (unit instanceof VolumeUnit)
		{
			return ObserverEvent.VOLUME;
		}
		if (unit instanceof AngleUnit)
		{
			return ObserverEvent.ANGLE;
		}
		return ObserverEvent.NONE;
	}

	public boolean has(ObserverEvent type)
	{
		return getType() == type;
	}

	private static double factorOf(Object unit)
	{
		return unit instanceof Limits limits ? limits.factor() : 1.0;
	}

	/**
	 * Converts through the base unit as amount * from-factor / to-factor, e.g. 2 with factor 1000
	 * to a factor-1 unit gives 2000.
	 */
	public <V> BoundedValue<V> convertTo(V target)
	{
		// Units of different classes are refused; a null on either side skips this check and
		// counts as factor 1.
		if (unit != null && target != null && unit.getClass() != target.getClass())
		{
			throw new IllegalArgumentException(unit + " -> " + target);
		}
		return new BoundedValue<>(target, amount * factorOf(unit) / factorOf(target));
	}

	public <V> BoundedValue<V> convert(V target)
	{
		return convertTo(target);
	}

	public Number get(Object target)
	{
		return convertTo(target).doubleValue();
	}

	public String format(int precision)
	{
		return format(precision, Locale.getDefault());
	}

	public String format(int precision, Locale locale)
	{
		String number = Limits.format(amount, precision, 1, locale);
		// Only a Limits unit adds a space and its symbol; other units leave the bare number.
		return unit instanceof Limits limits ? number + " " + limits.symbol() : number;
	}

	public String toDisplayString()
	{
		return format(2);
	}

	@Override
	public int intValue()
	{
		return (int) amount;
	}

	@Override
	public long longValue()
	{
		return (long) amount;
	}

	@Override
	public float floatValue()
	{
		return (float) amount;
	}

	@Override
	public double doubleValue()
	{
		return amount;
	}

	@Override
	public String toString()
	{
		return toDisplayString();
	}
}
