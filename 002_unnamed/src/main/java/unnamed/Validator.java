package unnamed;

/** Checks of shapes against the sizes they should have. */
public final class Validator {
	private Validator() {
	}

	/** Whether width and height match the expected sizes within the relative tolerance. */
	public static boolean checkSize(double width, double height, double expectedWidth, double expectedHeight, double tolerance) {
		return within(width, expectedWidth, tolerance) && within(height, expectedHeight, tolerance);
	}

	private static boolean within(double value, double expected, double tolerance) {
		// The tolerance is relative: expected 100 with 0.05 accepts 95 to 105. The 1e-9 floor
		// keeps the bound above zero when expected is 0.
		double scale = Math.max(Math.abs(expected), 1e-9);
		return Math.abs(value - expected) <= tolerance * scale;
	}
}
