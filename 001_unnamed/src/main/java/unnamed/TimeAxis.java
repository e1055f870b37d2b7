package unnamed;

import java.util.Calendar;

/** Places moments on the horizontal time axis of the schedule view. */
public final class TimeAxis {

	private TimeAxis() {
	}

	/** The x position of a moment, in pixels from the view's origin date, at timeScale milliseconds per pixel. */
	public static double toX(Calendar moment, Calendar origin, double timeScale, int width) {
		// E.g. one hour after the origin at 60000 ms per pixel gives x = 3600000 / 60000 = 60.
		// Moments before the origin give negative x.
		return (moment.getTimeInMillis() - origin.getTimeInMillis()) / timeScale;
	}
}
