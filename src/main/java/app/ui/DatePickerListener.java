/*
 * Opens the calendar dialog for the history screen, starting from the shown day; the dialog
 * reports back through a HistoryCalendarListener bound to the same activity.
 */
package app.ui;

import android.view.View;

import com.ixnovex.clickcounter.MainHistoryActivity;

import java.util.Calendar;

public final class DatePickerListener implements View.OnClickListener {
    public final MainHistoryActivity activity;

    @Override
    public final void onClick(View view) {
        MainHistoryActivity mainHistoryActivity = this.activity;

        Calendar value = mainHistoryActivity.mCalendar;
        // This stores the same Calendar object, not a copy, so later changes to mCalendar show
        // through CalendarHolder.selectedDay.
        CalendarHolder.selectedDay = value;

        // Each opening resets markedFrom to the current time and markedUntil to time 0.
        mainHistoryActivity.markedFrom = Calendar.getInstance();

        mainHistoryActivity.markedUntil = Calendar.getInstance();
        mainHistoryActivity.markedUntil.setTimeInMillis(0);

        CalendarDialogFragment calendarDialogFragment = new CalendarDialogFragment();
        // The activity keeps the dialog in calendarDialog, and show is called through that field.
        mainHistoryActivity.calendarDialog = calendarDialogFragment;
        HistoryCalendarListener historyCalendarListener = new HistoryCalendarListener(mainHistoryActivity);

        calendarDialogFragment.listener = historyCalendarListener;

        mainHistoryActivity.calendarDialog.show(mainHistoryActivity.getSupportFragmentManager(), "DateDialog");
    }

    public DatePickerListener(MainHistoryActivity mainHistoryActivity) {
        this.activity = mainHistoryActivity;
    }
}
