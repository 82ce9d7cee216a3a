package app.ui;

import android.widget.CompoundButton;

import app.text.StringHelper;

import com.ixnovex.clickcounter.MainAudioActivity;

public final class AudioSwitchListener3 implements CompoundButton.OnCheckedChangeListener {
    public final MainAudioActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Passes every checked change, with the activity, to
        // StringHelper.onActivityCheckedChanged. Holds no state of its own.
        StringHelper.onActivityCheckedChanged(activity, compoundButton, z);
    }

    public AudioSwitchListener3(MainAudioActivity mainAudioActivity) {
        activity = mainAudioActivity;
    }
}
