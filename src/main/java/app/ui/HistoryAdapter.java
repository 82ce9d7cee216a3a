/*
 * Supplies HistoryEntry rows to a RecyclerView. onCreateViewHolder inflates dialog_history_item
 * into a HistoryViewHolder, and onBindViewHolder writes the entry's date-time and counts text into
 * it. A long press on a row goes through HistoryItemLongClickListener, which passes the entry and
 * a built message to the OnItemLongClickListener. getItemCount follows items, so the RecyclerView
 * must be notified after items is changed or replaced.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovex.clickcounter.R;

import java.util.ArrayList;

/**
 * UI history data adapter.
 */
public final class HistoryAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Invoked on every long press with no null check, so it must be non-null.
     */
    public final OnItemLongClickListener listener;

    /**
     * Public and non-final, so callers may replace it. Positions passed to onBindViewHolder index
     * straight into this list.
     */
    public ArrayList<HistoryEntry> items = new ArrayList();

    public interface OnItemLongClickListener {
        /**
         * str is the "[dateTime] counts-label : counts" text built in
         * HistoryItemLongClickListener.
         */
        void onItemLongClick(HistoryEntry historyEntry, String str);
    }

    public final class HistoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView dateTimeView;
        public final TextView countsView;
        public final LinearLayout itemLayout;

        public HistoryViewHolder(View view) {
            super(view);
            this.dateTimeView = view.findViewById(R.id.tvDateTime);
            this.countsView = view.findViewById(R.id.tvCounts);
            this.itemLayout = view.findViewById(R.id.llListItem);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates HistoryViewHolder.
        HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
        HistoryEntry historyEntry = this.items.get(position);
        // A null entry leaves the text empty instead of throwing.
        historyViewHolder.dateTimeView.setText(historyEntry != null ? historyEntry.dateTime : null);
        historyViewHolder.countsView.setText(historyEntry != null ? historyEntry.counts : null);
        // A new listener is set on each bind, so a recycled row always reports the entry at its
        // current position.
        historyViewHolder.itemLayout.setOnLongClickListener(new HistoryItemLongClickListener(historyEntry, this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.dialog_history_item, viewGroup, false);
        return new HistoryViewHolder(inflate);
    }

    public HistoryAdapter(Context context, OnItemLongClickListener itemListener) {
        this.context = context;
        this.listener = itemListener;
    }
}
