// Stand-in for miui.date.DateUtils: formats a moment with the fields the flags ask for, in the locale's order.
package miui.date;

import android.text.format.DateFormat;

import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** Flag bits: 4 hour, 8 minute, 128 day, 256 month name, 512 year, 1024 month number, 8192 day (numeric date). */
    public static String formatDateTime(long timeInMillis, int flags) {
        StringBuilder skeleton = new StringBuilder();
        if ((flags & 512) != 0) {
            skeleton.append("y");
        }
        if ((flags & 256) != 0) {
            skeleton.append("MMM");
        } else if ((flags & 1024) != 0) {
            skeleton.append("MM");
        }
        if ((flags & (128 | 8192)) != 0) {
            skeleton.append("d");
        }
        if ((flags & 4) != 0) {
            skeleton.append("j");
        }
        if ((flags & 8) != 0) {
            skeleton.append("mm");
        }
        if (skeleton.length() == 0) {
            skeleton.append("yMMMdjmm");
        }
        Locale locale = Locale.getDefault();
        String pattern = DateFormat.getBestDateTimePattern(locale, skeleton.toString());
        return new java.text.SimpleDateFormat(pattern, locale).format(new Date(timeInMillis));
    }
}
