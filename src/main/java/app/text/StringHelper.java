/*
 * Stateless static helpers that mostly join parts into a String or StringBuilder, with a few
 * one-line bridges to Android, Play services and app types. Every builder, parser, parcel or view
 * they touch is passed in by the caller, and several of them modify that argument.
 */
package app.text;

import android.os.Parcel;
import android.os.RemoteException;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzbzr;
import com.ixnovex.clickcounter.MainAudioActivity;

import org.xmlpull.v1.XmlPullParser;

public class StringHelper {
    public static int scaleAndOffset(int value, int multiplier, int divisor, int offset) {
        // Multiplies before dividing so the fraction is not lost early, e.g. (7, 3, 2, 1): 7*3=21,
        // 21/2=10 by truncating division, plus 1 gives 11; a zero divisor throws
        // ArithmeticException and products beyond int range wrap.
        return ((value * multiplier) / divisor) + offset;
    }

    /**
     * Hands the message and error to zzbzr.zzh and returns a new RemoteException that carries
     * neither, leaving the caller to throw it or not.
     */
    public static RemoteException logAndCreateRemoteException(String message, Throwable error) {
        zzbzr.zzh(message, error);
        return new RemoteException();
    }

    public static String concat4(String prefix, String part2, String part3, String part4) {
        return prefix + part2 + part3 + part4;
    }

    /**
     * Mutates the caller's builder; the returned String is the builder's whole content, not just
     * the two appended parts.
     */
    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Like appendTwo, but the first part comes from the parser's current position description, and
     * the result includes anything already in the builder.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder startBuilder(String initial) {
        return new StringBuilder().append(initial);
    }

    public static StringBuilder startBuilder2(String part1, String part2) {
        return new StringBuilder().append(part1).append(part2);
    }

    public static StringBuilder startBuilder3(String part1, String part2, String part3) {
        return new StringBuilder().append(part1).append(part2).append(part3);
    }

    /**
     * Appends all five parts in the order given.
     */
    public static StringBuilder startBuilder4(String part1, String part2, String part3, String part4, String part5) {
        return new StringBuilder().append(part1).append(part2).append(part3).append(part4).append(part5);
    }

    public static void onActivityCheckedChanged(MainAudioActivity activity, CompoundButton compoundButton, boolean isChecked) {
        activity.onSoundSelected(compoundButton.getId(), isChecked);
    }

    public static IObjectWrapper readBinderInterface(Parcel parcel) {
        // The binder is read before recycling because the parcel must not be touched after
        // recycle; the caller must not reuse it either.
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    public static String appendViewState(RecyclerView recyclerView, StringBuilder builder) {
        // Each object is rendered through string concatenation, so a missing adapter or layout
        // manager appears as the text null.
        builder.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return builder.toString();
    }

    public static String joinWithChar(String prefix, char delimiter, String value) {
        // Because the left operand is a String, the char is appended as a character rather than
        // its numeric code.
        return prefix + delimiter + value;
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatIntPair(String part1, int value1, String part2, int value2) {
        // For example ("w=", 3, ",h=", 4) yields w=3,h=4.
        return part1 + value1 + part2 + value2;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        // The fragment is rendered through its toString; a null fragment appears as null.
        return prefix + fragment + suffix;
    }

    public static String concat2(String part1, String part2) {
        return part1 + part2;
    }

    public static String concat3(String part1, String part2, String part3) {
        return part1 + part2 + part3;
    }
}
