/*
 * Covers the sound chooser. Choosing a sound stores its index and closes the chooser. After the
 * main screen is paused and resumed, it plays the new sound. The close button closes the chooser
 * and a banner click hides its ads.
 */
package com.ixnovex.clickcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MainAudioActivityTest extends AppTest {
    private MainAudioActivity chooser() {
        return Robolectric.buildActivity(MainAudioActivity.class).setup().get();
    }

    @Test
    public void pickingASoundSavesItClosesAndTheMainScreenPlaysIt() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen is built first, so the last player created is its own, and the resume
        // must end it.
        ShadowMediaPlayer first = lastPlayer();
        MainAudioActivity chooser = chooser();
        chooser.findViewById(R.id.rbAudio01).performClick();
        // Clicking rbAudio01 leaves the chooser open; clicking rbAudio03 stores index 2 and
        // finishes it.
        assertFalse(chooser.isFinishing());
        chooser.findViewById(R.id.rbAudio03).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(2, prefs().getInt(MainActivity.PREF_SOUND_PLUS, 0));

        // Pause and resume release the old player, and the next tap creates a player for the
        // chosen sound.
        main.pause().resume();
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        click(main.get(), R.id.ivMainBtn, 1);
        ShadowMediaPlayer played = lastPlayer();
        assertEquals(R.raw.c1_2_reward, played.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.getState());
    }

    @Test
    public void closeButtonClosesAndABannerClickHidesTheAds() {
        MainAudioActivity chooser = chooser();
        chooser.getAdView().getAdListener().onAdClicked();
        assertEquals(View.GONE, chooser.findViewById(R.id.adView).getVisibility());
        // The flag is static, which is why AppTest clears it before each test.
        assertTrue(MainAudioActivity.adsSuppressed);
        chooser.findViewById(R.id.iv_close_btn).performClick();
        assertTrue(chooser.isFinishing());
    }
}
