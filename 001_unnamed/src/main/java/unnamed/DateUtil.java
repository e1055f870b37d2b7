/*
 * Static helpers that format a given date, or the current time, with a SimpleDateFormat pattern
 * created anew on each call.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateUtil {

    public static String formatCurrentDate(String format) {
        return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis()));
    }

    public static String format(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }
}
