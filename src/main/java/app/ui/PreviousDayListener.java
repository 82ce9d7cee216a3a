/*
 * Steps the history screen's shown day back by one day and redraws the chart, with no lower limit,
 * unlike the forward step.
 */
package app.ui;

import android.view.View;

import com.ixnovex.clickcounter.MainHistoryActivity;

import java.util.Calendar;

public final class PreviousDayListener implements View.OnClickListener {
    public final MainHistoryActivity activity;

    @Override
    public final void onClick(View view) {
        MainHistoryActivity mainHistoryActivity = this.activity;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mainHistoryActivity.mCalendar.getTimeInMillis()); // currently shown day
        // Calendar.add rolls over month and year boundaries, so the first of a month steps to the
        // last day of the month before.
        calendar.add(Calendar.DATE, -1); // previous day.
        // Only the time is copied, so mCalendar stays the same object, and anything holding it,
        // such as CalendarHolder.selectedDay, sees the change.
        mainHistoryActivity.mCalendar.setTimeInMillis(calendar.getTimeInMillis());

        mainHistoryActivity.refreshChart();
    }

    public PreviousDayListener(MainHistoryActivity mainHistoryActivity) {
        this.activity = mainHistoryActivity;
    }
}
