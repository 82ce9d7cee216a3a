/*
 * Passes every checked-state change of the compound button it is attached to, with the button and
 * its new state, to StringHelper.onActivityCheckedChanged along with the audio activity given at
 * construction.
 */
package app.ui;

import android.widget.CompoundButton;

import app.text.StringHelper;

import com.ixnovex.clickcounter.MainAudioActivity;

public final class AudioCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainAudioActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        StringHelper.onActivityCheckedChanged(activity, compoundButton, z);
    }

    public AudioCheckListener(MainAudioActivity mainAudioActivity) {
        this.activity = mainAudioActivity;
    }
}
