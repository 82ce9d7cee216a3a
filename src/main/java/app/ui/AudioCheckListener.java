package app.ui;

import android.widget.CompoundButton;

import app.text.StringHelper;

import com.ixnovex.clickcounter.MainAudioActivity;

/**
 * Forwards each check change to the activity, passing the activity first, together with the button
 * and the new state.
 */
public final class AudioCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainAudioActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        MainAudioActivity mainAudioActivity = this.activity;
        StringHelper.onActivityCheckedChanged(mainAudioActivity, "this$0", compoundButton, z);
    }

    public AudioCheckListener(MainAudioActivity mainAudioActivity) {
        this.activity = mainAudioActivity;
    }
}
