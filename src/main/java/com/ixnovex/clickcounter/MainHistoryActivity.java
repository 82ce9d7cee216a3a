/*
 * Shows the recorded counts of one of six histories for a chosen day, week or month, as a row
 * list, a total and a line chart. onCreate copies the mode, history strings and titles from
 * MainActivity's static fields, attaches listener objects to the buttons, creates the adapter and
 * calls updateTitleAndTabs, which styles the header for the mode and ends in refreshChart.
 * refreshChart parses the selected history string and keeps the entries inside the range set by
 * mCalendar and rangeType. It then fills the adapter, sums counts into one bucket per hour or day,
 * and draws the sorted buckets. mode, mCalendar and rangeType are the state each redraw reads, and
 * views come through a lazily filled cache.
 */
package com.ixnovex.clickcounter;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import app.ui.CalendarDialogFragment;
import app.ui.CloseClickListener;
import app.ui.DateAxisFormatter;
import app.ui.DatePickerListener;
import app.ui.DateUtilsKt;
import app.ui.DeleteEntryListener;
import app.ui.ExportClickListener;
import app.ui.HistoryAdapter;
import app.ui.HistoryEntry;
import app.ui.ModeFiveListener;
import app.ui.ModeFourListener;
import app.ui.ModeOneListener;
import app.ui.ModeSixListener;
import app.ui.ModeThreeListener;
import app.ui.ModeTwoListener;
import app.ui.NextDayListener;
import app.ui.NoOpDialogListener;
import app.ui.PreviousDayListener;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Implements the adapter's long-click callback, so a held row opens a delete confirmation in
 * onItemLongClick.
 */
public final class MainHistoryActivity extends AppCompatActivity implements HistoryAdapter.OnItemLongClickListener {
    /**
     * Filled lazily by _$_findCachedViewById, so each found view is searched for only once.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public SharedPreferences prefs;
    /**
     * Selects the history: 1 to 6 read prefHistory1 to prefHistory6, and 7 is handled like 1 for
     * data, title and tabs, though the chart colour falls to orange for it.
     */
    public int mode = 1;
    /**
     * prefHistoryN is parsed only by refreshChart and prefTitleN only feeds the header; all twelve
     * start empty and are replaced in onCreate.
     */
    public String prefHistory1 = "";
    public String prefTitle1 = "";
    public String prefHistory2 = "";
    public String prefTitle2 = "";
    public String prefHistory3 = "";
    public String prefTitle3 = "";
    public String prefHistory4 = "";
    public String prefTitle4 = "";
    public String prefHistory5 = "";
    public String prefTitle5 = "";
    public String prefHistory6 = "";
    public String prefTitle6 = "";
    /**
     * The selected day; each range is anchored on it: the day itself, the seven days ending on it,
     * or its whole month.
     */
    public final Calendar mCalendar;
    /**
     * 1 day, 2 week, 3 month, read by formatDateLabel and refreshChart; starts as the day range.
     */
    public int rangeType;
    public HistoryAdapter adapter;
    public CalendarDialogFragment calendarDialog;
    /**
     * The rows last given to the adapter; replaced only when the range has entries.
     */
    public ArrayList<HistoryEntry> dataList;
    /**
     * Default-locale day names set in onCreate; formatDateLabel indexes this array, so it must not
     * run before that.
     */
    public String[] weekdays;
    public Calendar markedFrom;
    public Calendar markedUntil;

    /**
     * Starts on the current moment with the day range; the calendar dialog is built up front.
     */
    public MainHistoryActivity() {
        Calendar calendar = Calendar.getInstance();
        this.mCalendar = calendar;
        this.rangeType = 1;
        this.calendarDialog = new CalendarDialogFragment();
        this.markedFrom = Calendar.getInstance();
        this.markedUntil = Calendar.getInstance();
    }

    /**
     * Builds the header text, each variant starting with a space: for the day range the date and
     * weekday name, for the week the span from six days before the given day to it, for the month
     * the span from the first day to the last day or to now, whichever is earlier. Any rangeType
     * other than 2 or 3 gets the day form.
     */
    public final String formatDateLabel(Calendar calendar) {
        // The given day as text, used alone for the day form and as the end of the week span.
        String dateLabel = DateUtilsKt.formatMillis(calendar.getTimeInMillis(), "yyyy/M/d");
        switch(this.rangeType) {
            case 1:
                // DAY_OF_WEEK runs 1 to 7, matching the indexing of weekdays.
                return " " + dateLabel + ' ' + this.weekdays[calendar.get(Calendar.DAY_OF_WEEK)];
            case 2:
                // The week ends on the given day and starts six days earlier
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(calendar.getTimeInMillis());
                // Clearing the time of day gives local midnight.
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.set(Calendar.SECOND, 0);
                startCalendar.set(Calendar.MILLISECOND, 0);
                // add rolls across month and year ends; six days before the 3rd is the 25th to
                // 28th of the previous month, depending on its length.
                startCalendar.add(Calendar.DAY_OF_MONTH, -6);
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.set(Calendar.MILLISECOND, 0);
                String startLabel = DateUtilsKt.formatMillis(startCalendar.getTimeInMillis(), "yyyy/M/d");
                return " " + startLabel + " - " + dateLabel;
            case 3:
                Calendar firstDayOfMonth = Calendar.getInstance();
                firstDayOfMonth.setTimeInMillis(calendar.getTimeInMillis());
                // The label shows only the date, so the time fields do not change its text.
                firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1);
                firstDayOfMonth.set(Calendar.HOUR, 0);
                firstDayOfMonth.set(Calendar.MINUTE, 0);
                firstDayOfMonth.set(Calendar.SECOND, 0);
                firstDayOfMonth.set(Calendar.MILLISECOND, 0);
                String first = DateUtilsKt.formatMillis(firstDayOfMonth.getTimeInMillis(), "yyyy/M/d");
                Calendar lastDayOfMonth = Calendar.getInstance();
                lastDayOfMonth.setTimeInMillis(calendar.getTimeInMillis());
                // getActualMaximum gives 28 to 31 for the calendar's own month and year, e.g. 29
                // in a leap February.
                lastDayOfMonth.set(Calendar.DAY_OF_MONTH, lastDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
                lastDayOfMonth.set(Calendar.HOUR, 1);
                lastDayOfMonth.set(Calendar.MINUTE, 0);
                lastDayOfMonth.set(Calendar.SECOND, 0);
                // The month range never reaches past the current time
                if (lastDayOfMonth.getTimeInMillis() >= Calendar.getInstance().getTimeInMillis()) {
                    // For the current month the label ends today, e.g. on the 15th it reads from
                    // the 1st to the 15th; earlier months show their full span.
                    lastDayOfMonth.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
                }

                String last = DateUtilsKt.formatMillis(lastDayOfMonth.getTimeInMillis(), "yyyy/M/d");
                return " " + first + " - " + last;
            default:
                return " " + dateLabel + ' ' + this.weekdays[calendar.get(Calendar.DAY_OF_WEEK)];
        }
    }

    /**
     * Redraws the header label, list, total and chart for the current mode, range and date. It
     * needs the adapter set in onCreate, since adapter.items is used without a null check. An
     * entry without '@' throws IndexOutOfBoundsException when its count is read, and a non-numeric
     * part throws NumberFormatException; either propagates out of this method.
     */
    public final void refreshChart() {
        // The label is set first so it follows mCalendar and rangeType even when the range turns
        // out empty.
        TextView dateView = (TextView)this._$_findCachedViewById(R.id.tvDateNow);
        if (dateView != null) {
            dateView.setText(this.formatDateLabel(this.mCalendar));
        }

        String prefValue;
        // Modes 1 and 7 share the first history; any value other than 1 to 5 or 7 reads the sixth.
        switch(this.mode) {
            case 1:
            case 7:
                prefValue = this.prefHistory1;
                break;
            case 2:
                prefValue = this.prefHistory2;
                break;
            case 3:
                prefValue = this.prefHistory3;
                break;
            case 4:
                prefValue = this.prefHistory4;
                break;
            case 5:
                prefValue = this.prefHistory5;
                break;
            default:
                prefValue = this.prefHistory6;
        }

        // Rows for the list; they reach the adapter only when at least one entry is in range.
        ArrayList<HistoryEntry> datalist = new ArrayList<>();
        // History entries are stored as "seconds@count", separated by '#'
        List<String> values = StringsKt.split(prefValue, new String[]{"#"}, false, 0);
        // Chart buckets: hours of the day, or day starts for the week and month ranges
        HashMap<Long, Float> dayRange;
        // Month: one key per day, each day's local midnight counted back from the month's last
        // day, so every day of the month is a bucket even if it lies in the future.
        if (this.rangeType == 3) {
            Calendar calendar = this.mCalendar;
            // Days in the month minus one; the loop below puts before it compares ix, so it runs
            // sizeSet + 1 times, e.g. 31 keys for a 31-day month.
            int sizeSet = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
            Calendar lastDayOfMonth = Calendar.getInstance();
            lastDayOfMonth.setTimeInMillis(calendar.getTimeInMillis());
            lastDayOfMonth.set(Calendar.DAY_OF_MONTH, lastDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
            lastDayOfMonth.set(Calendar.HOUR, 1);
            lastDayOfMonth.set(Calendar.MINUTE, 0);
            lastDayOfMonth.set(Calendar.SECOND, 0);
            long timeInMillis = lastDayOfMonth.getTimeInMillis();
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(timeInMillis);
            // Only the last day's date carries over; its time is reset here to local midnight, the
            // form every key takes.
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);

            dayRange = new HashMap<>();
            if (sizeSet >= 0) {
                int ix = 0;

                while(true) {
                    dayRange.put(date.getTimeInMillis(), 0.0F);
                    // Adding days keeps the wall-clock time, so each key stays at local midnight
                    // across daylight-saving changes and can match an entry's midnight exactly.
                    date.add(Calendar.DAY_OF_MONTH, -1);
                    if (ix == sizeSet) {
                        break;
                    }
                    ++ix;
                }
            }
        } else if (this.rangeType == 2) {
            // Week: seven keys, the local midnights of the selected day and the six before it,
            // e.g. days 4 to 10 when day 10 is selected.
            long timeInMillis = this.mCalendar.getTimeInMillis();
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(timeInMillis);
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);

            dayRange = new HashMap<>();
            for(int i = 0; i < 7; ++i) {
                dayRange.put(date.getTimeInMillis(), 0.0F);
                date.add(Calendar.DAY_OF_MONTH, -1);
            }
        } else {
            // Day: keys 0 to 24; HOUR_OF_DAY yields only 0 to 23, so key 24 stays 0 and gives a
            // 25th point to match the 25 hour labels.
            dayRange = new HashMap<>();

            for(int i = 0; i < 25; ++i) {
                dayRange.put((long)i, 0.0F);
            }
        }

        // Keep only the entries recorded in the selected range
        ArrayList<String> valueList = new ArrayList<>();
        // Empty pieces, such as the single one split from an empty history or one after a trailing
        // '#', are never kept.
        for (String it : values) {
            boolean inRange;
            if (it.length() > 0) {
                // Stored values are seconds, e.g. "120@3" gives 120000 ms; the count after '@' is
                // not read here.
                long curDate = 1000 * Long.parseLong(StringsKt.split(it, new String[]{"@"}, false, 0).get(0));
                Calendar selected = this.mCalendar;
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(curDate);
                // The zone offset at that instant is subtracted before the fields are read; the
                // totals loop below applies the same shift, so filtering and bucketing agree on
                // each entry's day and hour.
                cal.setTimeInMillis(curDate - cal.getTimeZone().getOffset(curDate));
                // Truncating to local midnight lets the value equal a dayRange key exactly.
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                // The week and month ranges keep an entry whose local midnight is one of their day
                // keys; the day range compares the date.
                inRange = this.rangeType == 2 || this.rangeType == 3 ? dayRange.containsKey(cal.getTimeInMillis())
                        : cal.get(Calendar.YEAR) == selected.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == selected.get(Calendar.MONTH)
                        && cal.get(Calendar.DAY_OF_MONTH) == selected.get(Calendar.DAY_OF_MONTH);
            } else {
                inRange = false;
            }

            if (inRange) {
                valueList.add(it);
            }
        }

        ArrayList<String> saLabel;
        switch(this.rangeType) {
            case 2: {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(this.mCalendar.getTimeInMillis());
                saLabel = new ArrayList<>();

                // One "M/d" label per day, oldest first like the chart's values: from six days
                // before the selected day up to it. MONTH is zero-based, hence the +1.
                cal.add(Calendar.DAY_OF_MONTH, -6);
                for(int i = 0; i < 7; ++i) {
                    saLabel.add(cal.get(Calendar.MONTH) + 1 + "/" + cal.get(Calendar.DAY_OF_MONTH));
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            }
            case 3: {
                // Month labels: lastIndex + 1 of them, one per day, the same count as the month
                // buckets.
                int lastIndex = this.mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(this.mCalendar.getTimeInMillis());
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.HOUR, 1);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                saLabel = new ArrayList<>();
                // For a 30-day month the labels read "1", "", "3", "", ..., "29", "": odd ix,
                // which are the even days, stay blank.
                if (lastIndex >= 0) {
                    int ix = 0;

                    while(true) {
                        // Every other day is left blank so that up to 31 labels fit. Labels count
                        // up from the month's first day, oldest first like the chart's values.
                        saLabel.add(ix % 2 == 1 ? "" : String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                        cal.add(Calendar.DAY_OF_MONTH, 1);
                        if (ix == lastIndex) {
                            break;
                        }

                        ++ix;
                    }
                }
                break;
            }
            default:
                saLabel = new ArrayList<>();

                // Hour labels for keys 0 to 24 with every third shown: "0", "", "", "3", ...,
                // "24".
                for(int i = 0; i < 25; ++i) {
                    saLabel.add(i % 3 == 0 ? String.valueOf(i) : "");
                }
        }

        // Total over the kept entries, summed from their counts whether or not they change a
        // bucket.
        int totalCounts = 0;
        for (String it : valueList) {
            if (it.length() > 0) {
                // timeMilli holds seconds here; it is multiplied by 1000 below before use as a
                // time.
                long timeMilli = Long.parseLong(StringsKt.split(it, new String[]{"@"}, false, 0).get(0));
                int itemCount = Integer.parseInt(StringsKt.split(it, new String[]{"@"}, false, 0).get(1));
                HistoryEntry item = new HistoryEntry();
                // timestamp keeps the raw stored seconds, not milliseconds.
                item.timestamp = timeMilli;
                Calendar timeCalendar = Calendar.getInstance();
                TimeZone timeZone = timeCalendar.getTimeZone();
                long offsetMilli = 1000 * timeMilli;
                int offsetSum = timeZone.getOffset(offsetMilli);
                totalCounts += itemCount;
                timeCalendar.setTimeInMillis(offsetMilli - offsetSum);
                // Rows show only the time of day, also for the week and month ranges.
                item.dateTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(timeCalendar.getTime());
                item.counts = String.valueOf(itemCount);
                datalist.add(item);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(offsetMilli);
                cal.setTimeInMillis(offsetMilli - cal.getTimeZone().getOffset(offsetMilli));
                long key;
                // Day range buckets by hour 0 to 23; week and month by the entry's local midnight,
                // the same value the filter tested.
                if (this.rangeType == 1) {
                    long currentMillis = cal.getTimeInMillis();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(currentMillis);
                    key = calendar.get(Calendar.HOUR_OF_DAY);
                } else {
                    long currentMillis = cal.getTimeInMillis();
                    Calendar calDate = Calendar.getInstance();
                    calDate.setTimeInMillis(currentMillis);
                    calDate.set(Calendar.HOUR_OF_DAY, 0);
                    calDate.set(Calendar.MINUTE, 0);
                    calDate.set(Calendar.SECOND, 0);
                    calDate.set(Calendar.MILLISECOND, 0);
                    key = calDate.getTimeInMillis();
                }

                // A key missing from dayRange leaves the buckets untouched instead of adding one,
                // so the bucket count stays as built above.
                Float dayCount = dayRange.get(key);
                Float newCount;
                if (dayCount != null) {
                    newCount = dayCount + itemCount;
                } else {
                    newCount = null;
                }

                if (newCount != null) {
                    dayRange.put(key, newCount);
                }
            }
        }

        // Nothing in range: only visibility and the total change; the adapter and dataList keep
        // their previous contents, hidden with the list.
        if (datalist.size() < 1) {
            ImageView shareView = (ImageView)this._$_findCachedViewById(R.id.ivShare);
            if (shareView != null) {
                shareView.setVisibility(View.INVISIBLE);
            }

            RecyclerView listView = (RecyclerView)this._$_findCachedViewById(R.id.rv_content);
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }

            LineChart chartView = (LineChart)this._$_findCachedViewById(R.id.line_chart);
            if (chartView != null) {
                chartView.setVisibility(View.INVISIBLE);
            }

            TextView totalView = (TextView)this._$_findCachedViewById(R.id.tvCol2Total);
            if (totalView != null) {
                totalView.setText("0");
            }
        } else {
            ImageView shareView = (ImageView)this._$_findCachedViewById(R.id.ivShare);
            if (shareView != null) {
                shareView.setVisibility(View.VISIBLE);
            }

            RecyclerView listView = (RecyclerView)this._$_findCachedViewById(R.id.rv_content);
            if (listView != null) {
                listView.setVisibility(View.VISIBLE);
            }

            TextView totalView = (TextView)this._$_findCachedViewById(R.id.tvCol2Total);
            if (totalView != null) {
                totalView.setText(String.valueOf(totalCounts));
            }

            this.dataList = datalist;
            HistoryAdapter adapter = this.adapter;
            // Items are replaced in place and the whole list is redrawn, since any row may have
            // changed.
            adapter.items.clear();
            adapter.items.addAll(datalist);
            this.adapter.notifyDataSetChanged();
            LineChart charts = (LineChart)this._$_findCachedViewById(R.id.line_chart);
            if (charts != null) {
                charts.setVisibility(View.VISIBLE);
            }

            // Gets exactly one series below, so the data-set loop runs once and reads colors at
            // index 0.
            ArrayList<float[]> seriesValues = new ArrayList<>();
            List toSortList;
            // HashMap order is unspecified, so buckets are copied into Pairs and sorted by key:
            // hours ascend from 0 and day keys ascend by millis, oldest first, matching the label
            // order.
            if (dayRange.size() != 0) {
                Iterator<Map.Entry<Long, Float>> hashMap = dayRange.entrySet().iterator();
                if (hashMap.hasNext()) {
                    Map.Entry<Long, Float> firstEntry = hashMap.next();
                    if (!hashMap.hasNext()) {
                        toSortList = CollectionsKt.listOf(new Pair<>(firstEntry.getKey(), firstEntry.getValue()));
                    } else {
                        ArrayList<Pair<Long, Float>> items = new ArrayList<>(dayRange.size());
                        items.add(new Pair<>(firstEntry.getKey(), firstEntry.getValue()));

                        do {
                            Map.Entry<Long, Float> nextEntry = hashMap.next();
                            items.add(new Pair<>(nextEntry.getKey(), nextEntry.getValue()));
                        } while(hashMap.hasNext());

                        toSortList = items;
                    }
                } else {
                    toSortList = EmptyList.INSTANCE;
                }
            } else {
                toSortList = EmptyList.INSTANCE;
            }

            List sortedList = CollectionsKt.sortedWith(toSortList, new KeyComparator<>());
            float[] floatArray = new float[sortedList.size()];
            Iterator sortedIterator = sortedList.iterator();
            int i = 0;

            while(sortedIterator.hasNext()) {
                Object element = sortedIterator.next();
                int next = i + 1;
                // The array index becomes the x value later, e.g. index 0 is hour 0 or the oldest
                // day.
                floatArray[i] = ((Number)((Pair)element).getSecond()).floatValue();
                i = next;
            }

            seriesValues.add(floatArray);
            ArrayList<Integer> colors = new ArrayList<>();
            int colorRes = R.color.orange;
            // Line colour: orange unless mode is 1 to 4, so modes 5, 6 and 7 share it.
            switch(this.mode) {
                case 1:
                    colorRes = R.color.blue;
                    break;
                case 2:
                    colorRes = R.color.red;
                    break;
                case 3:
                    colorRes = R.color.green;
                    break;
                case 4:
                    colorRes = R.color.purple;
            }

            colors.add(colorRes);
            LineChart chart = (LineChart)this._$_findCachedViewById(R.id.line_chart);
            // Static look: no description, legend or touch, right axis hidden, grey grid and axis
            // lines.
            chart.getDescription().setEnabled(false);
            chart.setDrawGridBackground(false);
            chart.getAxisRight().setGridColor(Color.parseColor("#ABABAB"));
            chart.getAxisRight().setAxisLineColor(Color.parseColor("#ABABAB"));
            chart.getAxisLeft().setGridColor(Color.parseColor("#ABABAB"));
            chart.getAxisLeft().setAxisLineColor(Color.parseColor("#ABABAB"));
            chart.getAxisRight().setEnabled(false);
            chart.setGridBackgroundColor(Color.WHITE);
            chart.setTouchEnabled(false);
            chart.getLegend().setEnabled(false);
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setTextSize(10.0F);
            xAxis.setTextColor(Color.parseColor("#121212"));
            // Between 2 and 25 labels on the x axis
            int labelCount = saLabel.size();
            if (labelCount > 25) {
                labelCount = 25;
            }

            // The week gives 7 labels and the day 25, and a month's 28 to 31 is capped at 25.
            xAxis.setLabelCount(labelCount < 2 ? 2 : labelCount);
            xAxis.setSpaceMax(0.5F);
            xAxis.setSpaceMin(0.5F);
            // saLabel is indexed the same way as the x positions 0 to n-1 set below.
            xAxis.setValueFormatter(new DateAxisFormatter(saLabel));
            YAxis axisLeft = chart.getAxisLeft();
            axisLeft.setTextSize(10.0F);
            axisLeft.setTextColor(Color.parseColor("#121212"));
            YAxis axisRight = chart.getAxisRight();
            axisRight.setTextSize(10.0F);
            axisRight.setTextColor(Color.parseColor("#FDC161"));
            ArrayList<LineDataSet> dataSets = new ArrayList<>();
            int index = 0;

            for (float[] chartValues : seriesValues) {
                int nextIndex = index + 1;
                // A line is only drawn when it has at least one positive value
                boolean hasValue = false;
                for (float value : chartValues) {
                    if (!hasValue && !(value > 0.0F)) {
                        hasValue = false;
                    } else {
                        hasValue = true;
                    }
                }

                // Once a value above zero is seen hasValue stays true; a series of only zeros
                // draws no line, and the chart is still shown with empty LineData.
                if (hasValue) {
                    ArrayList<Entry> entries = new ArrayList<>();
                    int length = chartValues.length;
                    for (int position = 0; position < length; ++position) {
                        // x is the bucket index and y its summed count.
                        entries.add(new Entry(position, chartValues[position]));
                    }

                    LineDataSet dataSet = new LineDataSet(entries, "");
                    // Smoothed curve without value labels; dots and line share the mode colour.
                    dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                    dataSet.setDrawValues(false);
                    Integer colorId = colors.get(index);
                    int color = ContextCompat.getColor(this, colorId.intValue());
                    dataSet.setCircleColor(color);
                    dataSet.setColor(color);
                    dataSets.add(dataSet);
                }

                index = nextIndex;
            }

            LineData lineData = new LineData();
            for (LineDataSet dataSet : dataSets) {
                if (dataSet == null) {
                    continue;
                }
                lineData.addDataSet(dataSet);
            }

            chart.setVisibility(View.VISIBLE);
            // setData then invalidate makes the chart redraw with the new data.
            chart.setData(lineData);
            chart.invalidate();
        }
    }

    /**
     * Sets up the screen in this order: layout, window insets, hidden action bar, state copied
     * from MainActivity, weekday names, header label, button listeners, adapter, and last
     * updateTitleAndTabs, which needs both weekdays and the adapter to exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_history);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the window lays out its content inside the system bars.
            this.getWindow().setDecorFitsSystemWindows(true);
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        this.prefs = this.getSharedPreferences(MainActivity.PREF, MODE_PRIVATE);
        // Copies MainActivity's static state once; reassigning those fields later is not seen here
        // until onCreate runs again.
        this.mode = MainActivity.iMode;
        this.prefHistory1 = MainActivity.sPrefHistory1;
        this.prefTitle1 = MainActivity.sPrefTitle1;
        this.prefHistory2 = MainActivity.sPrefHistory2;
        this.prefTitle2 = MainActivity.sPrefTitle2;
        this.prefHistory3 = MainActivity.sPrefHistory3;
        this.prefTitle3 = MainActivity.sPrefTitle3;
        this.prefHistory4 = MainActivity.sPrefHistory4;
        this.prefTitle4 = MainActivity.sPrefTitle4;
        this.prefHistory5 = MainActivity.sPrefHistory5;
        this.prefTitle5 = MainActivity.sPrefTitle5;
        this.prefHistory6 = MainActivity.sPrefHistory6;
        this.prefTitle6 = MainActivity.sPrefTitle6;
        DateFormatSymbols formatSymbols = new DateFormatSymbols();
        // getWeekdays() has an empty entry at index 0 and Sunday to Saturday at 1 to 7, in the
        // default locale's language.
        this.weekdays = formatSymbols.getWeekdays();
        TextView dateView = (TextView)this._$_findCachedViewById(R.id.tvDateNow);
        if (dateView != null) {
            dateView.setText(this.formatDateLabel(this.mCalendar));
        }

        dateView = (TextView)this._$_findCachedViewById(R.id.tvDateNow);
        if (dateView != null) {
            // Each listener receives this activity; what a click does lives in those classes.
            dateView.setOnClickListener(new DatePickerListener(this));
        }

        ImageView button = (ImageView)this._$_findCachedViewById(R.id.ivBack);
        if (button != null) {
            button.setOnClickListener(new CloseClickListener(this));
        }

        button = (ImageView)this._$_findCachedViewById(R.id.ivShare);
        if (button != null) {
            button.setOnClickListener(new ExportClickListener(this));
        }

        button = (ImageView)this._$_findCachedViewById(R.id.ivMode1);
        if (button != null) {
            button.setOnClickListener(new ModeOneListener(this));
        }

        button = (ImageView)this._$_findCachedViewById(R.id.ivMode2);
        if (button != null) {
            button.setOnClickListener(new ModeTwoListener(this));
        }

        button = (ImageView)this._$_findCachedViewById(R.id.ivMode3);
        if (button != null) {
            button.setOnClickListener(new ModeThreeListener(this));
        }

        button = (ImageView)this._$_findCachedViewById(R.id.ivMode4);
        if (button != null) {
            button.setOnClickListener(new ModeFourListener(this));
        }

        button = (ImageView)this._$_findCachedViewById(R.id.ivMode5);
        if (button != null) {
            button.setOnClickListener(new ModeFiveListener(this));
        }

        button = (ImageView)this._$_findCachedViewById(R.id.ivMode6);
        if (button != null) {
            button.setOnClickListener(new ModeSixListener(this));
        }

        button = (ImageView)this._$_findCachedViewById(R.id.ivPrev);
        if (button != null) {
            button.setOnClickListener(new PreviousDayListener(this));
        }

        button = (ImageView)this._$_findCachedViewById(R.id.ivNext);
        if (button != null) {
            button.setOnClickListener(new NextDayListener(this));
        }

        // Must be set before updateTitleAndTabs, whose refreshChart clears and fills adapter.items
        // without a null check.
        this.adapter = new HistoryAdapter(this, this);
        RecyclerView recyclerView = (RecyclerView)this._$_findCachedViewById(R.id.rv_content);
        // rv_content is used without a null check, so the layout must contain it.
        recyclerView.setAdapter(this.adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        this.updateTitleAndTabs();
    }

    /**
     * Returns the cached view or looks it up and stores it; a null result is not cached, so a
     * later call tries findViewById again.
     */
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }

        return view;
    }

    @Override
    public void onItemLongClick(HistoryEntry item, String title) {
        // OK hands the row and this activity to DeleteEntryListener; Cancel uses a shared no-op
        // listener.
        new AlertDialog.Builder(this, R.style.MyDialogAlert).setTitle(title).setMessage(R.string.remove_item)
                .setPositiveButton(android.R.string.ok, new DeleteEntryListener(this, item))
                .setNegativeButton(android.R.string.cancel, NoOpDialogListener.INSTANCE).show();
    }

    /**
     * Choosing the current mode does nothing; any other value is stored and the header, tabs, list
     * and chart are redrawn.
     */
    public final void setMode(int newMode) {
        if (this.mode != newMode) {
            this.mode = newMode;
            this.updateTitleAndTabs();
        }

    }

    /**
     * Picks the title and list background for mode; 7 and unknown values use the first title and
     * blue, like mode 1. The title view is used without a null check.
     */
    public final void updateTitleAndTabs() {
        String title = this.prefTitle1;
        int colorBg;
        switch(this.mode) {
            case 1:
                title = this.prefTitle1;
                colorBg = R.drawable.bg_list_blue_round;
                break;
            case 2:
                title = this.prefTitle2;
                colorBg = R.drawable.bg_list_red_round;
                break;
            case 3:
                title = this.prefTitle3;
                colorBg = R.drawable.bg_list_green_round;
                break;
            case 4:
                title = this.prefTitle4;
                colorBg = R.drawable.bg_list_purple_round;
                break;
            case 5:
                title = this.prefTitle5;
                colorBg = R.drawable.bg_list_orange_round;
                break;
            case 6:
                title = this.prefTitle6;
                colorBg = R.drawable.bg_list_yellow_round;
                break;
            default:
                title = this.prefTitle1;
                colorBg = R.drawable.bg_list_blue_round;
        }

        ((TextView)this._$_findCachedViewById(R.id.tvTitle)).setText(title + " " + this.getString(R.string.history));
        LinearLayout listBox = (LinearLayout)this._$_findCachedViewById(R.id.llListBox);
        if (listBox != null) {
            listBox.setBackgroundResource(colorBg);
        }

        // The selected mode icon is fully opaque, the others are dimmed
        ImageView modeView = (ImageView)this._$_findCachedViewById(R.id.ivMode1);
        if (modeView != null) {
            // Modes 1 and 7 both light the first icon, matching their shared history.
            modeView.setAlpha(this.mode != 1 && this.mode != 7 ? 0.5F : 1.0F);
        }

        modeView = (ImageView)this._$_findCachedViewById(R.id.ivMode2);
        if (modeView != null) {
            modeView.setAlpha(this.mode == 2 ? 1.0F : 0.5F);
        }

        modeView = (ImageView)this._$_findCachedViewById(R.id.ivMode3);
        if (modeView != null) {
            modeView.setAlpha(this.mode == 3 ? 1.0F : 0.5F);
        }

        modeView = (ImageView)this._$_findCachedViewById(R.id.ivMode4);
        if (modeView != null) {
            modeView.setAlpha(this.mode == 4 ? 1.0F : 0.5F);
        }

        modeView = (ImageView)this._$_findCachedViewById(R.id.ivMode5);
        if (modeView != null) {
            modeView.setAlpha(this.mode == 5 ? 1.0F : 0.5F);
        }

        modeView = (ImageView)this._$_findCachedViewById(R.id.ivMode6);
        if (modeView != null) {
            modeView.setAlpha(this.mode == 6 ? 1.0F : 0.5F);
        }

        // Every title or tab update ends in a full redraw of the list and chart.
        this.refreshChart();
    }
}
