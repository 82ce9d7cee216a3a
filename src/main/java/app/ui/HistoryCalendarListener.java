/*
 * Connects the calendar dialog to MainHistoryActivity. A picked day earlier than now is copied
 * into mCalendar, and refreshChart is called. On each page turn outside the span
 * markedFrom..markedUntil already scanned in that direction, it widens the span and reads the
 * current counter's history string. Every record falling in the page's month becomes a dot
 * EventDay, appended to the dialog's eventDays, and the full list is pushed to the calendar view.
 */
package app.ui;

import android.util.Log;

import com.applandeo.materialcalendarview.CalendarView;
import com.ixnovex.clickcounter.MainHistoryActivity;
import com.ixnovex.clickcounter.R;

import app.text.StringHelper;

import com.applandeo.materialcalendarview.EventDay;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class HistoryCalendarListener extends CalendarDialogFragment.CalendarListenerAdapter {
    public final MainHistoryActivity activity;

    @Override
    public void onDateSelected(Calendar calendar) {
        // Only a day strictly before the current instant is taken; anything else is ignored.
        if (calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
            activity.mCalendar.setTimeInMillis(calendar.getTimeInMillis());
            activity.refreshChart();
        }
    }

    @Override
    public void onPageChanged(Calendar calendar, boolean backward) {
        MainHistoryActivity activity = this.activity;
        Calendar monthEnd = Calendar.getInstance();
        Calendar lastDayOfMonth = Calendar.getInstance();
        lastDayOfMonth.setTimeInMillis(calendar.getTimeInMillis());
        // Moves to the month's last day; for a page in a 30-day month this gives day 30.
        // Calendar.HOUR is the 12-hour field, so the time becomes 1:00 in the existing AM/PM half.
        lastDayOfMonth.set(Calendar.DAY_OF_MONTH, lastDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
        lastDayOfMonth.set(Calendar.HOUR, 1);
        lastDayOfMonth.set(Calendar.MINUTE, 0);
        lastDayOfMonth.set(Calendar.SECOND, 0);
        monthEnd.setTimeInMillis(lastDayOfMonth.getTimeInMillis());
        // Only mark event days for months outside the range covered so far
        if ((!backward || calendar.getTimeInMillis() < activity.markedFrom.getTimeInMillis())
                && (backward || monthEnd.getTimeInMillis() > activity.markedUntil.getTimeInMillis())) {
            if (calendar.getTimeInMillis() < activity.markedFrom.getTimeInMillis()) {
                activity.markedFrom.setTimeInMillis(calendar.getTimeInMillis());
            }
            if (monthEnd.getTimeInMillis() > activity.markedUntil.getTimeInMillis()) {
                activity.markedUntil.setTimeInMillis(monthEnd.getTimeInMillis());
            }
            ArrayList<Calendar> days = new ArrayList<>();
            int counter = activity.mode;
            // Counters 1 to 5 each pick their own history; any other value reads prefHistory6.
            String data = counter == 1 ? activity.prefHistory1
                    : counter == 2 ? activity.prefHistory2
                    : counter == 3 ? activity.prefHistory3
                    : counter == 4 ? activity.prefHistory4
                    : counter == 5 ? activity.prefHistory5 : activity.prefHistory6;
            // Records are "seconds@count" joined by '#'
            Iterable<?> records = StringsKt.split(data, new String[]{"#"}, false, 0);
            ArrayList<String> monthRecords = new ArrayList<>();
            for (Object item : records) {
                String record = (String) item;
                boolean inMonth;
                if (record.length() > 0) {
                    // The part before '@' is seconds and is multiplied into millis. Non-numeric
                    // text throws NumberFormatException, which nothing here catches.
                    long millis = Long.parseLong(StringsKt.split(record, new String[]{"@"}, false, 0).get(0)) * 1000;
                    Calendar recordDate = Calendar.getInstance();
                    recordDate.setTimeInMillis(millis);
                    // Subtracting the zone offset makes the local fields show the stored time's
                    // UTC fields. With a +2 h zone, a stored 01:00 UTC ends up reading 01:00
                    // local.
                    recordDate.setTimeInMillis(millis - recordDate.getTimeZone().getOffset(millis));
                    inMonth = recordDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                            && recordDate.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);
                } else {
                    inMonth = false;
                }
                if (inMonth) {
                    monthRecords.add(record);
                }
            }
            // Parses the kept records a second time. Each record gives one day, so several records
            // on the same day add duplicate markers.
            for (String record : monthRecords) {
                if (record.length() > 0) {
                    long millis = Long.parseLong(StringsKt.split(record, new String[]{"@"}, false, 0).get(0)) * 1000;
                    Calendar recordDate = Calendar.getInstance();
                    recordDate.setTimeInMillis(millis);
                    recordDate.setTimeInMillis(millis - recordDate.getTimeZone().getOffset(millis));
                    days.add(recordDate);
                }
            }
            CalendarDialogFragment dialog = activity.calendarDialog;
            for (Calendar day : days) {
                Log.e("AAA", StringHelper.startBuilder("setEventDays : cal:").append(day.getTime()).toString());
                // Markers from earlier page turns stay in the list; only the span check above
                // prevents rescanning a month.
                List<EventDay> eventDays = dialog.eventDays;
                EventDay eventDay = new EventDay(day, R.drawable.bg_dot_blue);
                eventDays.add(eventDay);
            }
            CalendarView calendarView = dialog.calendarView;
            if (calendarView != null) {
                calendarView.setEvents(dialog.eventDays);
            }
        }
    }

    public HistoryCalendarListener(MainHistoryActivity mainHistoryActivity) {
        this.activity = mainHistoryActivity;
    }
}
