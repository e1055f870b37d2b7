/*
 * Length units, each with a symbol and a factor to metres. parseValue reads a number with an
 * optional unit suffix and returns it in metres.
 */
package unnamed;

public enum LengthUnit implements Limits {
	METRE("m", 1.0), DECIMETER("dm", 0.1), CENTIMETER("cm", 0.01), INCH("in", 0.0254);

	private static volatile LengthUnit current = METRE;

	private final String symbol;
	private final double factor;

	LengthUnit(String symbol, double factor) {
		this.symbol = symbol;
		this.factor = factor;
	}

	public String symbol() {
		return symbol;
	}

	public double factor() {
		return factor;
	}

	public double getScale() {
		return factor;
	}

	public double getFactor() {
		return factor;
	}

	public static LengthUnit current() {
		return current;
	}

	public static LengthUnit units() {
		return current;
	}

	public static LengthUnit defaultUnit() {
		return METRE;
	}

	public static Double parse(String text) {
		return parseValue(text);
	}

	public static Double parseValue(String text) {
		if (text == null) {
			return null;
		}
		String value = text.trim();
		LengthUnit unit = null;
		for (LengthUnit candidate : values()) {
			// The longest matching symbol wins, so "5dm" matches dm rather than m, because both
			// end the text and dm is longer.
			if (value.endsWith(candidate.symbol) && (unit == null || candidate.symbol.length() > unit.symbol.length())) {
				unit = candidate;
			}
		}
		if (unit != null) {
			value = value.substring(0, value.length() - unit.symbol.length()).trim();
		}
		try {
			// Comma decimals are accepted: "2,5 cm" gives 2.5 × 0.01 = 0.025. Text without a
			// suffix is returned unscaled.
			double number = Double.parseDouble(value.replace(',', '.'));
			return unit == null ? number : number * unit.factor;
		} catch (NumberFormatException e) {
			// Unparsable text, including a bare symbol, yields null instead of an exception.
			return null;
		}
	}

	@Override
	public String toString() {
		return symbol;
	}
}
