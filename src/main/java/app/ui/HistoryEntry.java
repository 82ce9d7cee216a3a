package app.ui;

/**
 * UI history data.
 */
public final class HistoryEntry {
    /**
     * Plain holder. Fields start null and are shown as given.
     */
    public String dateTime;
    public String counts;
    public Long timestamp;
}
