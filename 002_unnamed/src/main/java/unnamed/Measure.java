package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** A number with its unit. */
public class Measure<U extends Enum<U>> {
	private final U unit;
	private final double value;

	public Measure(U unit, double value) {
		this.unit = unit;
		this.value = value;
	}

	public U getUnit() {
		return unit;
	}

	public Amount getNumber() {
		return new Amount(value);
	}

	public double doubleValue() {
		return value;
	}

	/** Whether the measure is of the kind: a length, an area or a volume, as its unit tells. */
	public boolean isKind(ObserverEvent kind) {
		// The kind comes from the class of the unit. Any other enum gives NONE.
		ObserverEvent own = unit instanceof LengthUnit ? ObserverEvent.LENGTH
				: unit instanceof AreaUnit ? ObserverEvent.SURFACE
				: unit instanceof VolumeUnit ? ObserverEvent.VOLUME : ObserverEvent.NONE;
		return own == kind;
	}

	/** The same length in another unit; a measure that is not a length is returned as it is. */
	public Measure<?> convertTo(LengthUnit target) {
		return convert(target);
	}

	/** The number of the measure in the length unit. */
	public Amount valueIn(LengthUnit target) {
		return convertTo(target).getNumber();
	}

	public Measure<?> convert(Enum<?> target) {
		if (unit instanceof LengthUnit && target instanceof LengthUnit) {
			LengthUnit to = (LengthUnit) target;
			// The value times the source factor over the target factor. For example, 1500 with
			// factors 0.001 and 1 gives 1.5.
			return new Measure<>(to, value * ((LengthUnit) unit).factor() / to.factor());
		}
		// This same instance is returned, not a copy.
		return this;
	}

	@Override
	public String toString() {
		return getNumber().getText() + (unit instanceof LengthUnit ? " " + ((LengthUnit) unit).symbol() : "");
	}

	/** The number of a measure, which also writes itself as text. */
	public static final class Amount extends Number {
		private static final long serialVersionUID = 1L;
		private final double value;

		Amount(double value) {
			this.value = value;
		}

		public String getText() {
			// At most three decimals with the default locale's separators, so 1.23456 gives
			// "1.235" and 2.0 gives "2".
			return new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.getDefault())).format(value);
		}

		@Override
		public int intValue() {
			// These casts truncate toward zero, so -2.7 gives -2.
			return (int) value;
		}

		@Override
		public long longValue() {
			return (long) value;
		}

		@Override
		public float floatValue() {
			return (float) value;
		}

		@Override
		public double doubleValue() {
			return value;
		}

		@Override
		public String toString() {
			return getText();
		}
	}

	/** The number with the given count of decimals, and the unit's symbol. */
	public String format(int decimals) {
		// A negative count of decimals is treated as 0. Only lengths get a symbol.
		return String.format(Locale.getDefault(), "%." + Math.max(decimals, 0) + "f", value)
				+ (unit instanceof LengthUnit ? " " + ((LengthUnit) unit).symbol() : "");
	}
}
