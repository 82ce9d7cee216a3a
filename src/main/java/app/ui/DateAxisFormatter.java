package app.ui;

import d.c.a.a.e.d_2;

import java.util.ArrayList;

public final class DateAxisFormatter implements d_2 {
    public final ArrayList<String> dates;

    @Override
    public final String a(float value, d.c.a.a.c.a axis) {
        // The index is the value truncated toward zero: with 3 dates, 2.7 labels dates[2].
        // Negative values, values at or above the size, and any positive value when only one date
        // exists give "".
        return dates.size() == 1 && value > 0.0f ? "" : value < (float) dates.size() ? value >= 0.0f ? (String) dates.get((int) value) : "" : "";
    }

    public DateAxisFormatter(ArrayList<String> arrayList) {
        dates = arrayList;
    }
}
