/*
 * Hands each checked or unchecked event from its compound button to
 * StringHelper.onActivityCheckedChanged, together with the MainAudioActivity given at
 * construction, where all the work is done.
 */
package app.ui;

import android.widget.CompoundButton;

import app.text.StringHelper;

import com.ixnovex.clickcounter.MainAudioActivity;

public final class AudioToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final MainAudioActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        StringHelper.onActivityCheckedChanged(activity, compoundButton, z);
    }

    public AudioToggleListener(MainAudioActivity mainAudioActivity) {
        this.activity = mainAudioActivity;
    }
}
