/*
 * Formats a time as text with a SimpleDateFormat pattern in the default locale; formatMillis loads
 * the millis into a Calendar and delegates to formatCalendar.
 */
package app.ui;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateUtilsKt {
    public static final String formatMillis(long millis, String str) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return formatCalendar(calendar, str);
    }

    public static final String formatCalendar(Calendar calendar, String str) {
        // A new formatter per call keeps callers from sharing formatter state. An invalid pattern
        // throws IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str, Locale.getDefault());
        String format = simpleDateFormat.format(calendar.getTime());
        return format;
    }
}
