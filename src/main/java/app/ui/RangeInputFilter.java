package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {
    public RangeInputFilter(int min, int max) {
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int destStart, int destEnd) {
        // Accepts only if the text as the edit leaves it, the new text in place of the replaced
        // span, parses to 1..10000. For example, "0" typed after "100" gives 1000 and is kept,
        // but after "10000" it is rejected. Empty, non-numeric or beyond-int text throws
        // NumberFormatException and is rejected too.
        boolean z = true;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(spanned.subSequence(0, destStart));
            sb.append(charSequence.subSequence(start, end));
            sb.append(spanned.subSequence(destEnd, spanned.length()));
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
