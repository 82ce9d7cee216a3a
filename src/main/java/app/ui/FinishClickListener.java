/*
 * Click handler that calls finish() on the MainAudioActivity it was built with, so the view it is
 * attached to closes that screen.
 */
package app.ui;

import android.view.View;

import com.ixnovex.clickcounter.MainAudioActivity;

public final class FinishClickListener implements View.OnClickListener {
    public final MainAudioActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    public FinishClickListener(MainAudioActivity mainAudioActivity) {
        this.activity = mainAudioActivity;
    }
}
