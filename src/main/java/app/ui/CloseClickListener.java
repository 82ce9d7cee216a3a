/*
 * Finishes the MainHistoryActivity passed at construction whenever the attached view is clicked,
 * which closes the history screen.
 */
package app.ui;

import android.view.View;

import com.ixnovex.clickcounter.MainHistoryActivity;

public final class CloseClickListener implements View.OnClickListener {
    public final MainHistoryActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    public CloseClickListener(MainHistoryActivity mainHistoryActivity) {
        this.activity = mainHistoryActivity;
    }
}
