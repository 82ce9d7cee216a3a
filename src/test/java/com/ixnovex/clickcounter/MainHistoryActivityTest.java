/*
 * Checks the history screen against histories written straight into the preferences. It covers the
 * day list, totals and charts by hour, day and month, plus counter tabs and day paging. It also
 * covers the calendar dialog with its marked days, deleting an entry, CSV export with sharing and
 * newest-first order. Entries use fixed times today, yesterday and on the last day of the previous
 * month. Each test opens the screen from the main screen's history button, as a user would.
 */
package com.ixnovex.clickcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.ui.CalendarDialogFragment;

public class MainHistoryActivityTest extends AppTest {
    /**
     * Times today with seconds set to zero; yesterday is moved back a day in the initializer
     * below.
     */
    private final Calendar at1015 = today(10, 15);
    private final Calendar at1040 = today(10, 40);
    private final Calendar at1505 = today(15, 5);
    private final Calendar yesterday = today(9, 0);

    {
        yesterday.add(Calendar.DATE, -1);
    }

    private static String entry(Calendar time, int count) {
        // One stored entry, "#<local seconds>@<count>". A history string is such entries joined
        // together, newest first.
        return "#" + localSecs(time) + "@" + count;
    }

    private MainHistoryActivity open(int mode, String... keysAndHistories) {
        // Arguments come as key-value pairs. They and the mode are committed before main() builds
        // the screen that reads them.
        for (int i = 0; i < keysAndHistories.length; i += 2) prefs().edit().putString(keysAndHistories[i], keysAndHistories[i + 1]).commit();
        prefs().edit().putInt("PREF_MODE", mode).commit();
        return history(main());
    }

    /** Each list row as "time count", top first. */
    private List<String> rows(MainHistoryActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_content);
        // The list creates no view holders until it is measured and laid out. 480 by 2000 pixels
        // leaves room for the few rows these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.tvDateTime)).getText() + " " + ((TextView) row.findViewById(R.id.tvCounts)).getText());
        }
        return rows;
    }

    private static String label(Calendar day) {
        // A space, the date as yyyy/M/d, a space and the full weekday name. DAY_OF_WEEK starts at
        // 1, matching how the weekday array is indexed.
        return " " + new SimpleDateFormat("yyyy/M/d", Locale.getDefault()).format(day.getTime()) + ' '
                + new DateFormatSymbols().getWeekdays()[day.get(Calendar.DAY_OF_WEEK)];
    }

    @Test
    public void dayViewListsTheDaysEntriesWithTotalAndHourlyChart() {
        // Today has 2 at 15:05, 4 at 10:40 and 3 at 10:15, and yesterday 7 at 09:00, which the day
        // view leaves out.
        MainHistoryActivity screen = open(1, "PREF_COUNT_HISTORY",
                entry(at1505, 2) + entry(at1040, 4) + entry(at1015, 3) + entry(yesterday, 7));
        assertEquals(label(Calendar.getInstance()), text(screen, R.id.tvDateNow));
        assertEquals(List.of("15:05:00 2", "10:40:00 4", "10:15:00 3"), rows(screen));
        // The day total is 2 + 4 + 3 = 9.
        assertEquals("9", text(screen, R.id.tvCol2Total));
        LineChart chart = screen.findViewById(R.id.line_chart);
        LineDataSet line = chart.getData().getDataSets().get(0);
        assertEquals(ContextCompat.getColor(screen, R.color.blue), line.getColor());
        float[] hours = new float[25];
        // Points are keyed by hour on x. 10:15 and 10:40 add up to 7 at hour 10 and 15:05 gives 2
        // at hour 15; the other slots of the 25 stay 0.
        for (Entry point : line.getValues()) hours[(int) point.getX()] = point.getY();
        float[] expected = new float[25];
        expected[10] = 7;
        expected[15] = 2;
        assertEquals(Arrays.toString(expected), Arrays.toString(hours));

        // Setting rangeType directly needs refreshChart to rebuild. Range 2 puts yesterday at
        // index 5 and today at 6 and totals them: 9 + 7 = 16.
        screen.rangeType = 2;
        screen.refreshChart();
        assertEquals("16", text(screen, R.id.tvCol2Total));
        List<Entry> days = chart.getData().getDataSets().get(0).getValues();
        assertEquals(List.of(7f, 9f), List.of(days.get(5).getY(), days.get(6).getY()));
        String yesterdayLabel = (yesterday.get(Calendar.MONTH) + 1) + "/" + yesterday.get(Calendar.DAY_OF_MONTH);
        // Day labels read month/day with no padding, for example 3/7.
        assertEquals(yesterdayLabel, chart.getXAxis().getValueFormatter().getFormattedValue(5, null));
        screen.rangeType = 3;
        screen.refreshChart();
        // Range 3 labels index 0 as day 1, so today's total sits at its day of month minus one.
        assertEquals("1", chart.getXAxis().getValueFormatter().getFormattedValue(0, null));
        assertEquals(9f, chart.getData().getDataSets().get(0).getValues().get(at1015.get(Calendar.DAY_OF_MONTH) - 1).getY(), 0);
        // The day range is restored before paging two days back to a day with no entries. There
        // the list is gone, the chart hidden and the total 0.
        screen.rangeType = 1;

        click(screen, R.id.ivPrev, 2);
        assertEquals(View.GONE, screen.findViewById(R.id.rv_content).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.line_chart).getVisibility());
        assertEquals("0", text(screen, R.id.tvCol2Total));
    }

    @Test
    public void counterTabsShowTheirTitleBackgroundAndData() {
        // Counters 1 and 2 each get one entry, so switching tabs must swap the data.
        MainHistoryActivity screen = open(1, "PREF_COUNT_HISTORY", entry(at1015, 3), "PREF_COUNT_HISTORY_M2", entry(at1040, 5));
        click(screen, R.id.ivMode2, 1);
        assertEquals("Click Counter 2 History", text(screen, R.id.tvTitle));
        assertEquals(R.drawable.bg_list_red_round, shadowOf(screen.findViewById(R.id.llListBox).getBackground()).getCreatedFromResId());
        // The inactive tab is dimmed to half opacity.
        assertEquals(0.5f, screen.findViewById(R.id.ivMode1).getAlpha(), 0);
        assertEquals(1f, screen.findViewById(R.id.ivMode2).getAlpha(), 0);
        assertEquals(List.of("10:40:00 5"), rows(screen));
    }

    @Test
    public void previousAndNextDayButNeverPastNow() {
        MainHistoryActivity screen = open(1, "PREF_COUNT_HISTORY", entry(at1015, 3) + entry(yesterday, 7));
        click(screen, R.id.ivPrev, 1);
        assertEquals(label(yesterday), text(screen, R.id.tvDateNow));
        assertEquals("7", text(screen, R.id.tvCol2Total));
        click(screen, R.id.ivNext, 1);
        assertEquals(label(Calendar.getInstance()), text(screen, R.id.tvDateNow));
        // Next from today stays on today; the screen does not page past now.
        click(screen, R.id.ivNext, 1);
        assertEquals(label(Calendar.getInstance()), text(screen, R.id.tvDateNow));
        assertEquals("3", text(screen, R.id.tvCol2Total));
    }

    private static Calendar lastMonth() {
        // Noon on the last day of the previous month. The date is set to the 1st and then moved
        // one day back; for example, 15 March becomes 1 March, then the last day of February.
        Calendar day = today(12, 0);
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.DATE, -1);
        return day;
    }

    private CalendarDialogFragment calendar(MainHistoryActivity screen) {
        click(screen, R.id.tvDateNow, 1);
        // The dialog fragment is added by a transaction, which runs only once the main looper
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        return (CalendarDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DateDialog");
    }

    private static void page(CalendarDialogFragment dialog, int button) {
        // The paging buttons belong to the calendar view; idling lets its page-change handling
        // run.
        dialog.calendarView.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> dots(CalendarDialogFragment dialog) {
        List<String> days = new ArrayList<>();
        // Labels are kept in the order the days were added, so a day added twice would show up as
        // a repeat.
        for (com.applandeo.materialcalendarview.EventDay day : dialog.eventDays) days.add(label(day.getCalendar()));
        return days;
    }

    /** The calendar page (a grid of days) that shows the given month. */
    private static GridView monthGrid(View view, int month) {
        // Cell 10 is read instead of cell 0, because a page's leading cells can hold days of the
        // neighbouring month, as the month check in the test also allows. Months are 0-based in
        // both Date and Calendar.
        if (view instanceof GridView && ((Date) ((GridView) view).getItemAtPosition(10)).getMonth() == month) return (GridView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = monthGrid(((ViewGroup) view).getChildAt(i), month);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void calendarDotsTheDaysWithEntriesAlsoOnPagedMonthsAndShowsAPickedDay() {
        Calendar before = lastMonth();
        MainHistoryActivity screen = open(1, "PREF_COUNT_HISTORY", entry(at1015, 3) + entry(before, 6));
        CalendarDialogFragment dialog = calendar(screen);
        // Only the current month is marked when the dialog opens; paging back adds the earlier
        // month's day.
        assertEquals(List.of(label(at1015)), dots(dialog));
        page(dialog, com.applandeo.materialcalendarview.R.id.previousButton);
        assertEquals(List.of(label(at1015), label(before)), dots(dialog));

        GridView month = monthGrid(dialog.calendarView, before.get(Calendar.MONTH));
        for (int i = 0; i < month.getCount(); i++) {
            Date day = (Date) month.getItemAtPosition(i);
            if (day.getMonth() == before.get(Calendar.MONTH) && day.getDate() == before.get(Calendar.DAY_OF_MONTH)) {
                // Clicking that day's cell picks it, and the screen then shows that day with its
                // total of 6.
                month.performItemClick(month.getChildAt(i), i, i);
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label(before), text(screen, R.id.tvDateNow));
        assertEquals("6", text(screen, R.id.tvCol2Total));
    }

    @Test
    public void pagingBackAndForthMarksEachMonthOnce() {
        Calendar before = lastMonth();
        MainHistoryActivity screen = open(1, "PREF_COUNT_HISTORY", entry(at1015, 3) + entry(before, 6));
        CalendarDialogFragment dialog = calendar(screen);
        page(dialog, com.applandeo.materialcalendarview.R.id.previousButton);
        page(dialog, com.applandeo.materialcalendarview.R.id.forwardButton);
        page(dialog, com.applandeo.materialcalendarview.R.id.previousButton);
        // Each month's day appears once, although the earlier month was paged to twice.
        assertEquals(List.of(label(at1015), label(before)), dots(dialog));
    }

    @Test
    public void deletingAnEntryRemovesItFromListPreferencesAndMainScreenForGood() {
        prefs().edit().putString("PREF_COUNT_HISTORY", entry(at1040, 3) + entry(at1015, 3)).commit();
        MainActivity main = main();
        MainHistoryActivity screen = history(main);
        // Laying the list out first gives row 0 a view holder to long-click.
        rows(screen);
        ((RecyclerView) screen.findViewById(R.id.rv_content)).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Row 0 holds the newest entry, 10:40.
        assertEquals("[10:40:00] Counts : 3", shadowOf(ask).getTitle().toString());
        ok(ask);
        assertEquals(List.of("10:15:00 3"), rows(screen));
        assertEquals(entry(at1015, 3), prefs().getString("PREF_COUNT_HISTORY", ""));

        screen.findViewById(R.id.ivBack).performClick();
        // Reopening from the main screen reads the preferences again, and the entry stays gone.
        assertEquals(List.of("10:15:00 3"), rows(history(main)));
        click(main, R.id.ivMainBtn, 1);
        click(main, R.id.ivClean, 1);
        // A new clean stores its entry in front of the 10:15 one only, so the main screen does not
        // write the deleted entry back.
        assertTrue(prefs().getString("PREF_COUNT_HISTORY", "").matches("#\\d+@1" + entry(at1015, 3)));
    }

    @Test
    public void exportWritesTheShownCountersCsvAndSharesIt() throws Exception {
        // The folder is created so the export has somewhere to write.
        new File("/storage/emulated/0/Download").mkdirs();
        // Counter 4 is shown and its title holds a slash; counter 1's entry must not appear in the
        // file.
        MainHistoryActivity screen = open(4, "PREF_COUNT_TITLE_4", "Reps/Day", "PREF_COUNT_HISTORY_M4", entry(at1040, 5) + entry(at1015, 2),
                "PREF_COUNT_HISTORY", entry(at1015, 9));
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HHmm", Locale.getDefault());
        String before = minute.format(new Date());
        click(screen, R.id.ivShare, 1);
        // The slash in the title becomes an underscore, followed by a minute stamp. If the minute
        // changed during the click, the later stamp is tried.
        File csv = new File("/storage/emulated/0/Download/Reps_Day " + before + ".csv");
        if (!csv.exists()) csv = new File("/storage/emulated/0/Download/Reps_Day " + minute.format(new Date()) + ".csv");
        SimpleDateFormat row = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        // A header line, then counter 4's entries newest first, each as date-time, comma, space
        // and count.
        assertEquals(List.of("Date Time, Counts", row.format(at1040.getTime()) + ", 5", row.format(at1015.getTime()) + ", 2"),
                Files.readAllLines(csv.toPath()));
        csv.delete();

        // Sharing goes through a chooser wrapping an intent whose stream is a content Uri from the
        // app's file provider that names the exported file.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixnovex.clickcounter.provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith(csv.getName()));
    }

    @Test
    public void cleansAreStoredNewestFirstAndListedSo() {
        MainActivity main = main();
        click(main, R.id.ivMainBtn, 2);
        click(main, R.id.ivClean, 1);
        click(main, R.id.ivMainBtn, 5);
        click(main, R.id.ivClean, 1);
        // The later clean (5) is stored in front of the earlier one (2), and the list shows them
        // in that order.
        assertTrue(prefs().getString("PREF_COUNT_HISTORY", "").matches("#\\d+@5#\\d+@2"));
        List<String> rows = rows(history(main));
        assertTrue(rows.get(0).endsWith(" 5") && rows.get(1).endsWith(" 2"));
    }

    @Test
    public void backClosesTheScreen() {
        // With no history stored, the screen still opens, and back finishes it.
        MainHistoryActivity screen = open(1);
        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
    }
}
