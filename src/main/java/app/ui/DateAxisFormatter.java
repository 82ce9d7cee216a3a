/*
 * Turns chart axis values into labels from a list of strings, using the value's integer part as
 * the index.
 */
package app.ui;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;

public final class DateAxisFormatter implements IAxisValueFormatter {
    public final ArrayList<String> dates;

    @Override
    public final String getFormattedValue(float value, AxisBase axis) {
        // Negative values, and values at or past the list size, give "". Truncation means 2.7 with
        // three labels shows dates[2]. With a single label, any value above 0 gives "", so only
        // exactly 0 shows it.
        return dates.size() == 1 && value > 0.0f ? "" : value < (float) dates.size() ? value >= 0.0f ? (String) dates.get((int) value) : "" : "";
    }

    public DateAxisFormatter(ArrayList<String> arrayList) {
        dates = arrayList;
    }
}
