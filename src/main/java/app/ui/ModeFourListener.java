/*
 * Switches the history screen to mode 4 by calling setMode(4) on the MainHistoryActivity given at
 * construction, once for each click on the attached view.
 */
package app.ui;

import android.view.View;

import com.ixnovex.clickcounter.MainHistoryActivity;

public final class ModeFourListener implements View.OnClickListener {
    public final MainHistoryActivity activity;

    @Override
    public final void onClick(View view) {
        MainHistoryActivity mainHistoryActivity = this.activity;
        mainHistoryActivity.setMode(4);
    }

    public ModeFourListener(MainHistoryActivity mainHistoryActivity) {
        this.activity = mainHistoryActivity;
    }
}
