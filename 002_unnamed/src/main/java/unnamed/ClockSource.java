/*
 * Gives an underscore followed by the local date and time in yyyyMMdd_HHmmss form, for use as a
 * file-name suffix.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ClockSource {
	private ClockSource() {
	}

	public static String getSuffix() {
		return "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	}
}
