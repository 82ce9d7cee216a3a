/*
 * Moves the history screen's shown day forward by one day and redraws the chart, but only while
 * the new moment is still before now.
 */
package app.ui;

import android.view.View;

import com.ixnovex.clickcounter.MainHistoryActivity;

import java.util.Calendar;

public final class NextDayListener implements View.OnClickListener {
    public final MainHistoryActivity activity;

    @Override
    public final void onClick(View view) {
        MainHistoryActivity mainHistoryActivity = this.activity;

        long currentTime = Calendar.getInstance().getTimeInMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mainHistoryActivity.mCalendar.getTimeInMillis()); // currently shown day
        calendar.add(Calendar.DATE, 1); // next day.


        // Example: from today a day later is in the future, so the click is ignored and nothing is
        // refreshed; from yesterday it moves only if the shown time of day is earlier than now.
        if (calendar.getTimeInMillis() < currentTime) {
            mainHistoryActivity.mCalendar.setTimeInMillis(calendar.getTimeInMillis());

            mainHistoryActivity.refreshChart();
        }
    }

    public NextDayListener(MainHistoryActivity mainHistoryActivity) {
        this.activity = mainHistoryActivity;
    }
}
