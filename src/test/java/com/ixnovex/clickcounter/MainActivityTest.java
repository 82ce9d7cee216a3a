/*
 * Drives the main counting screen through its buttons. Each test checks what the user would see
 * and hear: digit images, titles, toasts, dialogs, spoken text, vibration length and the sound
 * played. It also checks the counts, history, modes and settings stored in the shared preferences.
 * Several tests commit preferences before building the activity, because the screen reads them
 * during setup. The last tests cover a large screen, the banner and interstitial ads, the link to
 * the sound chooser and an out-of-range stored sound.
 */
package com.ixnovex.clickcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.InterstitialAdCallback;

public class MainActivityTest extends AppTest {
    private String image(Activity activity, int id) {
        return resName(activity, activity.findViewById(id));
    }

    private long vibrated(Activity activity) {
        // The shadow keeps the length of the last vibration, 0 if the device never vibrated.
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private String spoken() {
        // Null when the text-to-speech engine has been given nothing to say.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void startsFromTheManifestOnCounterOneWithTheFreeBanner() throws Exception {
        Activity screen = launch();
        assertTrue(screen instanceof MainActivity);
        assertEquals("0000", digits(screen));
        // The title is the app name followed by the counter number, 1 on a fresh start.
        assertEquals(context.getString(R.string.app_name) + " 1", text(screen, R.id.tvTitleWord));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        AdView banner = screen.findViewById(R.id.adView);
        assertNotNull(banner.getAdListener());
        // A non-zero height shows the banner still takes space; a banner click sets it to 0.
        assertNotEquals(0, banner.getLayoutParams().height);
    }

    @Test
    public void countUpShowsSpeaksVibratesPlaysAndSaves() {
        MainActivity screen = main();
        click(screen, R.id.ivMainBtn, 1);
        assertEquals("0001", digits(screen));
        assertTrue(spoken().endsWith("1"));
        // A count-up vibrates for 100 ms; reaching the goal vibrates for 1200 ms instead, as the
        // next test shows.
        assertEquals(100, vibrated(screen));
        // With no sound stored, the first sound resource is used, and its player is started, not
        // merely prepared.
        assertEquals(R.raw.c1_0_retro, lastPlayer().getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
        assertEquals(1, prefs().getInt("PREF_COUNT", 0));
    }

    @Test
    public void theTapReachingTheGoalOpensTheGoalDialogAndOkLogsAndResets() {
        // commit() writes synchronously, so the goal of 2 is in place before the activity reads it
        // during setup.
        prefs().edit().putInt("PREF_COUNT_GOAL", 2).commit();
        MainActivity screen = main();
        click(screen, R.id.ivMainBtn, 1);
        // One tap short of the goal shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(screen, R.id.ivMainBtn, 1);
        AlertDialog goal = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title ends with a space after the counter number.
        assertEquals("Click Counter 1 ", shadowOf(goal).getTitle().toString());
        assertTrue(shadowOf(goal).getMessage().toString().endsWith("Counts: 2"));
        assertEquals(1200, vibrated(screen));
        ok(goal);
        assertEquals("0000", digits(screen));
        // Confirming stores the reached count as a single entry of the form #<seconds>@2.
        assertTrue(prefs().getString("PREF_COUNT_HISTORY", "").matches("#\\d+@2"));
    }

    @Test
    public void countDownNeverGoesBelowZero() {
        MainActivity screen = main();
        // Two taps up and one down leave 1. Two more downs would give -1 but stop at 0.
        click(screen, R.id.ivMainBtn, 2);
        click(screen, R.id.ivMinus, 1);
        assertEquals("0001", digits(screen));
        click(screen, R.id.ivMinus, 2);
        assertEquals("0000", digits(screen));
        // The default of -1 proves that 0 was actually written, not just missing.
        assertEquals(0, prefs().getInt("PREF_COUNT", -1));
    }

    @Test
    public void cleanPrependsTheEntryToastsAndResetsButNotAtZero() {
        prefs().edit().putString("PREF_COUNT_HISTORY", "#100@1").commit();
        MainActivity screen = main();
        click(screen, R.id.ivMainBtn, 3);
        // The two clock reads bracket the clean, so the entry's seconds must fall between them.
        long before = localSecs(Calendar.getInstance());
        click(screen, R.id.ivClean, 1);
        long after = localSecs(Calendar.getInstance());
        // The new entry goes in front of the existing "#100@1", newest first.
        Matcher entry = Pattern.compile("#(\\d+)@3#100@1").matcher(prefs().getString("PREF_COUNT_HISTORY", ""));
        assertTrue(entry.matches());
        long secs = Long.parseLong(entry.group(1));
        assertTrue(before <= secs && secs <= after);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Counts: 3"));
        assertEquals("0000", digits(screen));

        click(screen, R.id.ivClean, 1);
        // A clean at zero shows no second toast and leaves the history unchanged, which the reused
        // matcher confirms.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(entry.reset(prefs().getString("PREF_COUNT_HISTORY", "")).matches());
    }

    @Test
    public void longPressOnHistoryAsksAndEmptiesItThenOpensTheHistoryScreen() {
        prefs().edit().putString("PREF_COUNT_HISTORY", "#100@1").commit();
        MainActivity screen = main();
        longPress(screen.findViewById(R.id.ivHistory));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The long press asks before emptying the history.
        assertEquals(context.getString(R.string.removeAll), shadowOf(ask).getMessage().toString());
        ok(ask);
        // OK leaves an empty string rather than a removed key, which the null default would
        // reveal.
        assertEquals("", prefs().getString("PREF_COUNT_HISTORY", null));
        // Neither the long press nor the OK started another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());

        longPress(screen.findViewById(R.id.ivHistory));
        // With the history now empty, a long press starts the history screen.
        assertEquals(MainHistoryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modeCyclesTheSixCountersAndCombo() {
        prefs().edit().putInt("PREF_COUNT_GOAL_2", 50).commit();
        MainActivity screen = main();
        click(screen, R.id.ivMainBtn, 1);
        // After a tap, the settings and display buttons are hidden; switching mode shows them
        // again.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ivSettings).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ivDisplay).getVisibility());
        click(screen, R.id.ivMode, 1);
        assertEquals("Click Counter 2", text(screen, R.id.tvTitleWord));
        assertEquals("50", text(screen, R.id.tvGoal));
        assertEquals("selector_plus2_btn", image(screen, R.id.ivMainBtn));
        assertEquals(R.drawable.back_ground_2, shadowOf(screen.findViewById(R.id.ivBackGround).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivSettings).getVisibility());
        assertEquals(2, prefs().getInt("PREF_MODE", 0));
        // Five more presses move from counter 2 to mode 7, the combo. The combo shows its button
        // panel in place of the main button.
        click(screen, R.id.ivMode, 5);
        assertEquals("selector_mode_c4_btn", image(screen, R.id.ivMode));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlComboBtnPanel).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ivMainBtn).getVisibility());
        // One more press wraps back to counter 1, whose count of 1 was kept.
        click(screen, R.id.ivMode, 1);
        assertEquals("Click Counter 1", text(screen, R.id.tvTitleWord));
        assertEquals("0001", digits(screen));
    }

    @Test
    public void comboButtonsCountCountersOneTwoAndThree() {
        // Mode 7 is the combo, so the screen opens straight into it.
        prefs().edit().putInt("PREF_MODE", 7).commit();
        MainActivity screen = main();
        click(screen, R.id.ivComboLeftBtn, 2);
        // The left button counts counter 2 and the right one counter 3. The main combo button
        // counts counter 1, and only its count is spoken.
        click(screen, R.id.ivComboRightBtn, 3);
        click(screen, R.id.ivComboMainBtn, 1);
        assertEquals("0001", digits(screen));
        assertEquals("0002", digits(screen, R.id.ivComboLeftCnt1000, R.id.ivComboLeftCnt0100, R.id.ivComboLeftCnt0010, R.id.ivComboLeftCnt0001));
        assertEquals("0003", digits(screen, R.id.ivComboRightCnt1000, R.id.ivComboRightCnt0100, R.id.ivComboRightCnt0010, R.id.ivComboRightCnt0001));
        assertEquals("Click Counter 1 Counts 1", spoken());
        assertEquals(2, prefs().getInt("PREF_COUNT_M2", 0));
        assertEquals(3, prefs().getInt("PREF_COUNT_M3", 0));
    }

    @Test
    public void comboMinusCleanAndRemoveHistoryActOnCounterOne() {
        prefs().edit().putInt("PREF_MODE", 7).commit();
        MainActivity screen = main();
        click(screen, R.id.ivComboMainBtn, 2);
        click(screen, R.id.ivComboLeftBtn, 2);
        // In the combo, minus lowers counter 1 from 2 to 1 and leaves counter 2 at 2.
        click(screen, R.id.ivMinus, 1);
        assertEquals(1, prefs().getInt("PREF_COUNT", 0));
        assertEquals(2, prefs().getInt("PREF_COUNT_M2", 0));
        // Clean logs counter 1's count of 1 and writes nothing to counter 2's history.
        click(screen, R.id.ivClean, 1);
        assertTrue(prefs().getString("PREF_COUNT_HISTORY", "").endsWith("@1"));
        assertEquals("", prefs().getString("PREF_COUNT_HISTORY_M2", ""));
        // Emptying the history by long press also targets counter 1.
        longPress(screen.findViewById(R.id.ivHistory));
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", prefs().getString("PREF_COUNT_HISTORY", null));
    }

    @Test
    public void togglesSwitchTheirIconsAndAreSaved() {
        MainActivity screen = main();
        // Each toggle switches its icon and stores false; the true defaults in the reads below
        // prove false was written.
        click(screen, R.id.ivVibrate, 1);
        click(screen, R.id.ivAudio, 1);
        click(screen, R.id.ivSpeakBtn, 1);
        assertEquals("selector_vibrate_off_btn", image(screen, R.id.ivVibrate));
        assertEquals("audio_off", image(screen, R.id.ivAudio));
        assertEquals("speak_btn_off", image(screen, R.id.ivSpeakBtn));
        assertFalse(prefs().getBoolean("PREF_IS_VIBRATE", true));
        assertFalse(prefs().getBoolean("PREF_IS_AUDIO_EN", true));
        assertFalse(prefs().getBoolean("PREF_IS_SPEAK_EN", true));
        click(screen, R.id.ivMainBtn, 1);
        // With all three off, a tap neither vibrates nor speaks.
        assertEquals(0, vibrated(screen));
        assertNull(spoken());
        click(screen, R.id.ivAudio, 1);
        assertEquals("selector_audio_btn", image(screen, R.id.ivAudio));
        assertTrue(prefs().getBoolean("PREF_IS_AUDIO_EN", false));
    }

    @Test
    public void displayCyclesTheThreeMonitorStyles() {
        MainActivity screen = main();
        // Styles run from 1 to 3. One press goes to style 2 and changes the digit images, the
        // button icon and the monitor background. Two more presses wrap back to style 1.
        click(screen, R.id.ivDisplay, 1);
        assertEquals("g0_2", image(screen, R.id.ivCnt0001));
        assertEquals("ic_display_2", image(screen, R.id.ivDisplay));
        assertEquals(R.mipmap.monitor2_2, shadowOf(screen.findViewById(R.id.llMonitor).getBackground()).getCreatedFromResId());
        assertEquals(2, prefs().getInt("PREF_DISPLAY", 0));
        click(screen, R.id.ivDisplay, 2);
        assertEquals("g0_1", image(screen, R.id.ivCnt0001));
    }

    @Test
    public void settingsOverlayShowsAnimatedAndCloseInfoAndMaskHideIt() {
        MainActivity screen = main();
        View mask = screen.findViewById(R.id.rl_setting_mask);
        assertEquals(View.INVISIBLE, mask.getVisibility());
        // Each of the three ways of closing is checked on a freshly opened overlay.
        for (int hide : new int[]{R.id.ivClose, R.id.ivInfo, R.id.rl_setting_mask}) {
            click(screen, R.id.ivSettings, 1);
            assertEquals(View.VISIBLE, mask.getVisibility());
            // Opening the overlay sets an animation on the settings box.
            assertNotNull(screen.findViewById(R.id.ll_setting_box).getAnimation());
            click(screen, hide, 1);
            assertEquals(View.INVISIBLE, mask.getVisibility());
        }
    }

    private AlertDialog settingsDialog(MainActivity screen) {
        // Tapping the title entry closes the overlay and opens the settings dialog.
        click(screen, R.id.ll_set_title_box, 1);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rl_setting_mask).getVisibility());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void settingsDialogSavesTitlesAndGoals() {
        MainActivity screen = main();
        AlertDialog settings = settingsDialog(screen);
        ((EditText) settings.findViewById(R.id.etTitle2)).setText("  Apples ");
        ((EditText) settings.findViewById(R.id.etGoal1)).setText("5");
        // OK saves the title trimmed of its spaces and goal 1 as 5. The shown goal updates because
        // counter 1 is active.
        ok(settings);
        assertEquals("Apples", prefs().getString("PREF_COUNT_TITLE_2", ""));
        assertEquals(5, prefs().getInt("PREF_COUNT_GOAL", 0));
        assertEquals("5", text(screen, R.id.tvGoal));
        click(screen, R.id.ivMode, 1);
        assertEquals("Apples", text(screen, R.id.tvTitleWord));
    }

    @Test
    public void goalsOutOfRangeAreFilteredAndAnUnparsableGoalKeepsItAndTheLaterOnes() {
        MainActivity screen = main();
        AlertDialog settings = settingsDialog(screen);
        EditText goal2 = settings.findViewById(R.id.etGoal2);
        // 20000 exceeds the 10000 limit, so the range filter rejects it and the field stays empty.
        goal2.setText("20000");
        assertEquals("", goal2.getText().toString());
        ((EditText) settings.findViewById(R.id.etGoal1)).setText("7");
        ((EditText) settings.findViewById(R.id.etGoal3)).setText("9");
        ok(settings);
        assertEquals(7, prefs().getInt("PREF_COUNT_GOAL", 0));
        // Goal 2's empty text fails to parse. Goal 1, before it, is saved as 7. Goal 2 and goal 3
        // both read 10000, so goal 3's 9 is not saved either.
        assertEquals(10000, prefs().getInt("PREF_COUNT_GOAL_2", 0));
        assertEquals(10000, prefs().getInt("PREF_COUNT_GOAL_3", 0));
    }

    @Test
    public void restartReloadsEverythingFromPreferences() {
        // Every setting is stored before the activity is built: mode 2 with count 12, a title,
        // goal 40, display style 3 and all three toggles off.
        prefs().edit().putInt("PREF_MODE", 2).putInt("PREF_COUNT_M2", 12).putString("PREF_COUNT_TITLE_2", "Laps")
                .putInt("PREF_COUNT_GOAL_2", 40).putInt("PREF_DISPLAY", 3).putBoolean("PREF_IS_VIBRATE", false)
                .putBoolean("PREF_IS_AUDIO_EN", false).putBoolean("PREF_IS_SPEAK_EN", false).commit();
        MainActivity screen = main();
        assertEquals("Laps", text(screen, R.id.tvTitleWord));
        assertEquals("40", text(screen, R.id.tvGoal));
        assertEquals("0012", digits(screen));
        // g2_3 is digit 2 in display style 3, the last digit of 0012.
        assertEquals("g2_3", image(screen, R.id.ivCnt0001));
        assertEquals("selector_vibrate_off_btn", image(screen, R.id.ivVibrate));
        assertEquals("audio_off", image(screen, R.id.ivAudio));
        assertEquals("speak_btn_off", image(screen, R.id.ivSpeakBtn));
    }

    /**
     * The large qualifier gives the test a large screen. There the screen allows rotation, places
     * and sizes the main button differently and turns vibration off.
     */
    @Test
    @Config(qualifiers = "large")
    public void largeScreenKeepsRotationWithA208dpButtonAndNoVibration() {
        MainActivity screen = main();
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        RelativeLayout.LayoutParams button = (RelativeLayout.LayoutParams) screen.findViewById(R.id.ivMainBtn).getLayoutParams();
        // 208 dp is scaled by the display density and truncated, for example 208 px at density 1.0
        // or 312 px at 1.5.
        assertEquals((int) (208 * screen.getResources().getDisplayMetrics().density), button.width);
        assertEquals(R.id.llMonitor, button.getRules()[RelativeLayout.BELOW]);
        // The vibrate toggle is disabled and shows its off icon, and taps do not vibrate.
        assertFalse(screen.findViewById(R.id.ivVibrate).isEnabled());
        assertEquals("selector_vibrate_off_btn", image(screen, R.id.ivVibrate));
        click(screen, R.id.ivMainBtn, 1);
        assertEquals(0, vibrated(screen));
    }

    /** An interstitial the ad service handed over; the stand-in never loads one itself. */
    private static final class HeldInterstitial extends InterstitialAd {
        /**
         * Counts the show calls; nothing is displayed.
         */
        int shown;

        @Override
        public void show(Activity activity) {
            shown++;
        }
    }

    @Test
    public void bannerClickHidesItAndEverySecondCleanShowsOrAsksForAnInterstitial() {
        MainActivity screen = main();
        AdView banner = screen.findViewById(R.id.adView);
        // A banner click collapses the banner to zero height.
        banner.getAdListener().onAdClicked();
        assertEquals(0, banner.getLayoutParams().height);

        HeldInterstitial held = new HeldInterstitial();
        // The held ad goes where the screen keeps a loaded interstitial, with the app's own
        // full-screen callback.
        screen.mInterstitialAd = held;
        held.setFullScreenContentCallback(new InterstitialAdCallback(screen));
        // A clean needs a count above zero, so each round taps once first. Two rounds show the
        // interstitial once, on the second clean.
        for (int i = 0; i < 2; i++) {
            click(screen, R.id.ivMainBtn, 1);
            click(screen, R.id.ivClean, 1);
        }
        assertEquals(1, held.shown);
        held.getFullScreenContentCallback().onAdDismissedFullScreenContent();
        // Dismissing the ad clears the stored reference.
        assertNull(screen.mInterstitialAd);

        // Clearing the log first means only the next two rounds count. With no ad held, they
        // produce exactly one "No fill" message under tag AAA.
        ShadowLog.clear();
        for (int i = 0; i < 2; i++) {
            click(screen, R.id.ivMainBtn, 1);
            click(screen, R.id.ivClean, 1);
        }
        assertEquals(1, ShadowLog.getLogsForTag("AAA").stream().filter(log -> log.msg.contains("No fill")).count());
    }

    @Test
    public void soundBoxOpensTheSoundChooserAndHistoryTheHistoryScreen() {
        MainActivity screen = main();
        click(screen, R.id.ivSettings, 1);
        // The sound box sits on the settings overlay, so the overlay is opened first. Choosing the
        // box starts the sound chooser and closes the overlay.
        click(screen, R.id.ll_set_sound_box, 1);
        assertEquals(MainAudioActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rl_setting_mask).getVisibility());
        click(screen, R.id.ivHistory, 1);
        assertEquals(MainHistoryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredSoundOutsideTheListFallsBackToTheFirst() {
        // Index 42 lies beyond the sound list, so a tap plays the first sound.
        prefs().edit().putInt(MainActivity.PREF_SOUND_PLUS, 42).commit();
        MainActivity screen = main();
        click(screen, R.id.ivMainBtn, 1);
        assertEquals(R.raw.c1_0_retro, lastPlayer().getSourceResId());
    }
}
