/*
 * Formats a byte count as text, dividing by 1024 per step up to PB.
 */
package unnamed;

import java.util.Locale;

public final class ByteSize {

	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB", "PB" };

	private ByteSize() {
	}

	public static String format(long bytes) {
		double value = bytes;
		int unit = 0;
		while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		// Below 1024 the exact count is printed, as in 512 B; 1536 becomes 1.5 KB, using ROOT
		// locale so the decimal mark is a dot.
		return unit == 0 ? bytes + " " + UNITS[0] : String.format(Locale.ROOT, "%.1f %s", value, UNITS[unit]);
	}
}
