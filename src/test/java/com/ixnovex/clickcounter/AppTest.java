/*
 * Shared base for the Robolectric tests. It records each media player the app creates and resets a
 * static ad flag before every test. It also offers helpers to reach the app's preferences and
 * start its screens as the platform would. Other helpers read digit images and text back and drive
 * taps, long presses and dialog buttons. The time helpers produce the local-wall-clock seconds
 * that history entries carry, so tests can build and match entries.
 */
package com.ixnovex.clickcounter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What the tests share: the app's preferences, its launch from the manifest and reading the screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Context context = RuntimeEnvironment.getApplication();
    protected final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void mediaPlayers() {
        // Each media source reports a 150 ms duration and no preparation delay, so the app's
        // players can be prepared and started at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The flag is static and outlives any activity; clearing it keeps a banner click in one
        // test from hiding ads in the next.
        MainAudioActivity.adsSuppressed = false;
    }

    protected SharedPreferences prefs() {
        return context.getSharedPreferences(MainActivity.PREF, Context.MODE_PRIVATE);
    }

    /** The host's part: the manifest's launcher activity, built and set up. */
    protected Activity launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        // The launcher's class name is loaded by reflection; if it names a class that is not an
        // Activity, asSubclass throws ClassCastException.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, main).setup().get();
    }

    protected MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the history screen by its button, as the main screen starts it. */
    protected MainHistoryActivity history(MainActivity main) {
        main.findViewById(R.id.ivHistory).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // only activities started after this one.
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MainHistoryActivity.class, started).setup().get();
    }

    protected static String resName(Context context, ImageView view) {
        return context.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /** The four digits as their images show them, thousands first. */
    protected static String digits(Activity activity, int... ids) {
        if (ids.length == 0) ids = new int[]{R.id.ivCnt1000, R.id.ivCnt0100, R.id.ivCnt0010, R.id.ivCnt0001};
        StringBuilder shown = new StringBuilder();
        // Character 1 of the drawable's entry name is the digit: "g2_3" yields '2', and the
        // display style after the underscore is ignored.
        for (int id : ids) shown.append(resName(activity, activity.findViewById(id)).charAt(1));
        return shown.toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected ShadowMediaPlayer lastPlayer() {
        // Throws IndexOutOfBoundsException if no player has been created yet.
        return players.get(players.size() - 1);
    }

    protected static void click(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) activity.findViewById(id).performClick();
    }

    protected static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work the button posted run before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger held on the view past the long-press time, then lifted. */
    protected static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // One second of looper time passes the long-press timeout, so the posted long-press check
        // fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Seconds of the local wall clock, the form the history stores. */
    protected static long localSecs(Calendar calendar) {
        long millis = calendar.getTimeInMillis();
        // The zone offset in force at that instant is added before dividing. For example,
        // 1_700_000_000_000 ms in a zone at +9 hours gives (1_700_000_000_000 + 32_400_000) / 1000
        // = 1_700_032_400.
        return (millis + calendar.getTimeZone().getOffset(millis)) / 1000;
    }

    protected static Calendar today(int hour, int minute) {
        // Milliseconds stay as they are; localSecs drops them in its division.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }
}
