/*
 * Screen with nine radio buttons for picking a sound index from 0 to 8, kept both in
 * MainActivity.iSoundPlus and in shared preferences, plus an optional banner ad. onCreate loads
 * the saved index, attaches one listener per button, sets up the ad when allowed, then checks the
 * matching button. onSoundSelected takes a button id and checked state, maps the id to its index,
 * and on a new value saves it, resyncs the buttons and closes the screen. Views are looked up
 * through an id-keyed cache.
 */
package com.ixnovex.clickcounter;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import app.ui.AdInitListener;
import app.ui.AudioCheckListener;
import app.ui.AudioSwitchListener1;
import app.ui.AudioSwitchListener2;
import app.ui.AudioSwitchListener3;
import app.ui.AudioSwitchListener4;
import app.ui.AudioSwitchListener5;
import app.ui.AudioSwitchListener6;
import app.ui.AudioSwitchListener7;
import app.ui.AudioToggleListener;
import app.ui.BannerAdListener;
import app.ui.FinishClickListener;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MainAudioActivity extends AppCompatActivity {

    public SharedPreferences preferences;
    public AdView adView;

    /**
     * Static, so shared by all instances; when true, onCreate skips all ad setup and adView stays
     * null.
     */
    public static boolean adsSuppressed;

    /**
     * Only non-null lookups are stored, so an id missing from the layout is searched again on each
     * call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Returns the cached view if present, otherwise looks it up in the current content view and
     * caches a hit.
     */
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> cache = this.viewCache;
        View result = cache.get(id);
        if (result == null) {
            result = findViewById(id);
            if (result != null) {
                cache.put(id, result);
            }
        }
        return result;
    }

    public final void onSoundSelected(int buttonId, boolean checked) {
        // Stays -1 when the state is unchecked or the id matches none of the nine buttons.
        int selectedSound = -1;
        
        // Using safe calls for RadioButtons obtained via _$_findCachedViewById
        if (checked) {
            // Buttons are tried in order rbAudio01 to rbAudio09 and the first id match wins; the
            // index is the button's number minus one.
            RadioButton rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio01);
            if (rb != null && buttonId == rb.getId()) selectedSound = 0;
            else {
                rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio02);
                if (rb != null && buttonId == rb.getId()) selectedSound = 1;
                else {
                    rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio03);
                    if (rb != null && buttonId == rb.getId()) selectedSound = 2;
                    else {
                        rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio04);
                        if (rb != null && buttonId == rb.getId()) selectedSound = 3;
                        else {
                            rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio05);
                            if (rb != null && buttonId == rb.getId()) selectedSound = 4;
                            else {
                                rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio06);
                                if (rb != null && buttonId == rb.getId()) selectedSound = 5;
                                else {
                                    rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio07);
                                    if (rb != null && buttonId == rb.getId()) selectedSound = 6;
                                    else {
                                        rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio08);
                                        if (rb != null && buttonId == rb.getId()) selectedSound = 7;
                                        else {
                                            rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio09);
                                            if (rb != null && buttonId == rb.getId()) selectedSound = 8;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Unchecked events end here with nothing saved or changed.
        if (!checked) return;

        int currentSound = selectedSound;
        
        // Example: saved index 2, rbAudio05 checked gives 4, which differs, so it is stored and
        // the screen closes; checking rbAudio03 again gives 2 and nothing happens.
        if (currentSound != MainActivity.iSoundPlus) {
            // The static is assigned before syncing, so if setChecked below makes a listener call
            // this method again for the same button, the index already matches and the call does
            // nothing.
            MainActivity.iSoundPlus = currentSound;
            // apply writes in the background; the static set above already holds the new value for
            // readers in this process.
            preferences.edit().putInt(MainActivity.PREF_SOUND_PLUS, currentSound).apply();
            syncRadioButtons();
            finish();
        }
    }

    /**
     * Checks at most one button: the one whose number minus one equals iSoundPlus; a value outside
     * 0 to 8 leaves all unchecked.
     */
    public final void syncRadioButtons() {
        int sound = MainActivity.iSoundPlus;

        RadioButton rb;
        rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio01);
        if (rb != null) rb.setChecked(sound == 0);
        
        rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio02);
        if (rb != null) rb.setChecked(sound == 1);
        
        rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio03);
        if (rb != null) rb.setChecked(sound == 2);
        
        rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio04);
        if (rb != null) rb.setChecked(sound == 3);
        
        rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio05);
        if (rb != null) rb.setChecked(sound == 4);
        
        rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio06);
        if (rb != null) rb.setChecked(sound == 5);
        
        rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio07);
        if (rb != null) rb.setChecked(sound == 6);
        
        rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio08);
        if (rb != null) rb.setChecked(sound == 7);
        
        rb = (RadioButton) _$_findCachedViewById(R.id.rbAudio09);
        if (rb != null) rb.setChecked(sound == 8);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_audio);
        
        // setDecorFitsSystemWindows exists only from API level 30, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(true);
        }

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        // The same file and key are read and written in onSoundSelected.
        SharedPreferences sharedPreferences = getSharedPreferences(MainActivity.PREF, MODE_PRIVATE);
        this.preferences = sharedPreferences;

        // With no saved value the index defaults to 0, so the first button is checked.
        MainActivity.iSoundPlus = sharedPreferences.getInt(MainActivity.PREF_SOUND_PLUS, 0);

        ImageView closeBtn = (ImageView) _$_findCachedViewById(R.id.iv_close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new FinishClickListener(this));
        }

        // Each button gets its own listener instance holding this activity, and the listener
        // classes are not paired with buttons in numeric order, so check each class before
        // rearranging.
        RadioButton rb01 = (RadioButton) _$_findCachedViewById(R.id.rbAudio01);
        if (rb01 != null) rb01.setOnCheckedChangeListener(new AudioSwitchListener5(this));
        
        RadioButton rb02 = (RadioButton) _$_findCachedViewById(R.id.rbAudio02);
        if (rb02 != null) rb02.setOnCheckedChangeListener(new AudioSwitchListener2(this));
        
        RadioButton rb03 = (RadioButton) _$_findCachedViewById(R.id.rbAudio03);
        if (rb03 != null) rb03.setOnCheckedChangeListener(new AudioSwitchListener7(this));
        
        RadioButton rb04 = (RadioButton) _$_findCachedViewById(R.id.rbAudio04);
        if (rb04 != null) rb04.setOnCheckedChangeListener(new AudioCheckListener(this));
        
        RadioButton rb05 = (RadioButton) _$_findCachedViewById(R.id.rbAudio05);
        if (rb05 != null) rb05.setOnCheckedChangeListener(new AudioSwitchListener4(this));
        
        RadioButton rb06 = (RadioButton) _$_findCachedViewById(R.id.rbAudio06);
        if (rb06 != null) rb06.setOnCheckedChangeListener(new AudioSwitchListener1(this));
        
        RadioButton rb07 = (RadioButton) _$_findCachedViewById(R.id.rbAudio07);
        if (rb07 != null) rb07.setOnCheckedChangeListener(new AudioSwitchListener3(this));
        
        RadioButton rb08 = (RadioButton) _$_findCachedViewById(R.id.rbAudio08);
        if (rb08 != null) rb08.setOnCheckedChangeListener(new AudioSwitchListener6(this));
        
        RadioButton rb09 = (RadioButton) _$_findCachedViewById(R.id.rbAudio09);
        if (rb09 != null) rb09.setOnCheckedChangeListener(new AudioToggleListener(this));

        // Ads are set up only when neither the paid flag nor the static suppression flag is set.
        if (!MainActivity.isPaidVersion && !adsSuppressed) {
            AdView existingAdView = (AdView) _$_findCachedViewById(R.id.adView);
            if (existingAdView != null) existingAdView.setVisibility(View.VISIBLE);
            
            MobileAds.initialize(this, AdInitListener.instance);
            
            // Fetched with findViewById rather than the cache and stored in the field that
            // getAdView and onDestroy read; the two calls below need R.id.adView to exist in the
            // layout.
            this.adView = findViewById(R.id.adView);
            
            getAdView().setAdListener(new BannerAdListener(this));
            getAdView().loadAd(new AdRequest.Builder().build());
        }

        // Runs after the listeners are attached; if a listener forwards the resulting check here,
        // the index equals the value loaded from preferences, so the screen neither saves nor
        // closes.
        syncRadioButtons();
    }

    @Override
    public void onDestroy() {
        // The banner is released with the screen, so it no longer holds this finished activity.
        if (this.adView != null) this.adView.destroy();
        // The banner is destroyed before the superclass teardown.
        super.onDestroy();
    }

    /**
     * Null when ad setup was skipped in onCreate.
     */
    public final AdView getAdView() {
        return this.adView;
    }
}
