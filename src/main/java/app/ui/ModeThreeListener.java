package app.ui;

import android.view.View;

import com.ixnovex.clickcounter.MainHistoryActivity;

import f.m.b.j;

public final class ModeThreeListener implements View.OnClickListener {
    public final MainHistoryActivity activity;

    @Override
    public final void onClick(View view) {
        MainHistoryActivity mainHistoryActivity = this.activity;
        j.e(mainHistoryActivity, "this$0");
        // Mode numbers 1 to 6 match the history cases in DeleteEntryListener.
        mainHistoryActivity.setMode(3);
    }

    public ModeThreeListener(MainHistoryActivity mainHistoryActivity) {
        this.activity = mainHistoryActivity;
    }
}
