/*
 * Process-wide selected day, which starts at the moment this class first loads.
 */
package app.ui;

import java.util.Calendar;

public final class CalendarHolder {
    public static Calendar selectedDay = Calendar.getInstance();
}
