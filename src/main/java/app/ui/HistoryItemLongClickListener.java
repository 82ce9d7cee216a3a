/*
 * Long-press handler for one history row. It builds "[dateTime] counts-label : counts" from the
 * entry and the counts string resource, and passes the entry and that text to the adapter's
 * listener. It returns true so the press counts as consumed.
 */
package app.ui;

import android.view.View;

import com.ixnovex.clickcounter.R;

public final class HistoryItemLongClickListener implements View.OnLongClickListener {
    public final HistoryEntry item;
    public final HistoryAdapter adapter;

    @Override
    public final boolean onLongClick(View view) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        // With a null entry, StringBuilder writes the text "null" for both values.
        sb.append(this.item != null ? this.item.dateTime : null);
        sb.append("] ");
        sb.append(this.adapter.context.getString(R.string.counts));
        sb.append(" : ");
        sb.append(this.item != null ? this.item.counts : null);
        String message = sb.toString();
        HistoryAdapter.OnItemLongClickListener listener = this.adapter.listener;
        listener.onItemLongClick(this.item, message);
        return true;
    }

    public HistoryItemLongClickListener(HistoryEntry historyEntry, HistoryAdapter historyAdapter) {
        this.item = historyEntry;
        this.adapter = historyAdapter;
    }
}
