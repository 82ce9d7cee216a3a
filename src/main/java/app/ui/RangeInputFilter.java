package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {
    public RangeInputFilter(int min, int max) {
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int destStart, int destEnd) {
        // Accepts only if the existing text followed by the new text parses to 1..10000. For
        // example, "100"+"0" gives 1000 and is kept, but "10000"+"0" is rejected. Empty,
        // non-numeric or beyond-int text throws NumberFormatException and is rejected too.
        boolean z = true;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(spanned.toString());
            sb.append(charSequence.toString());
            int parseInt = Integer.parseInt(sb.toString());
            if (parseInt < 1 || parseInt > 10000) {
                z = false;
            }
            if (z) {
                // Returning null keeps the input; the empty string returned below drops it.
                return null;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }
}
