/*
 * Removes one record from the history of the current mode. The entry's timestamp is turned into
 * text, each '#'-separated record starting with that text is dropped, and the rest are rejoined
 * with StringHelper.joinWithChar. The result replaces the activity's history field and the
 * matching MainActivity static, is written to that mode's preference key when prefs exists, and
 * the chart is then redrawn. The six cases differ only in which field, static and key they use.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ixnovex.clickcounter.MainActivity;
import com.ixnovex.clickcounter.MainHistoryActivity;

import kotlin.text.StringsKt;

import app.text.StringHelper;

import java.util.List;

//
//  Description: Deletes the selected history entry from the preferences.
// -----------------------------------------------------------------------------

public final class DeleteEntryListener implements DialogInterface.OnClickListener {
    /**
     * Screen whose mode, histories and prefs are read here and whose chart is refreshed after the
     * change.
     */
    public final MainHistoryActivity activity;
    /**
     * Record to delete; it may be null, in which case no record matches.
     */
    public final HistoryEntry entry;

    /**
     * Runs for whichever dialog button this listener is attached to; the button index i is not
     * checked.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        MainHistoryActivity mainHistoryActivity = this.activity;
        HistoryEntry historyEntry = this.entry;

        // remaining grows by one kept record per loop pass; if every record is dropped it stays
        // empty and an empty history is stored and saved.
        String remaining = "";
        // With a null entry String.valueOf gives the text null, which a seconds@count record never
        // starts with, so nothing is removed, though the history is still rejoined and saved.
        String strDelete = String.valueOf(historyEntry != null ? historyEntry.timestamp : null);

        // mode selects history 1 to 6; any other value, such as 7, matches no case, so nothing is
        // changed or saved, though refreshChart still runs.
        switch (mainHistoryActivity.mode) {
            case 1: {

                // Empty pieces from a leading or repeated '#' fail the length check, so they
                // disappear from the rejoined history.
                List<String> dataList1 = StringsKt.split(mainHistoryActivity.prefHistory1, new String[]{"#"}, false, 0);
                for (String oneData : dataList1) {
                    boolean bInputValue = oneData.length() > 0;
                    if (bInputValue) {
                        // indexOf is 0 only when the record begins with strDelete. Example:
                        // strDelete "1000" drops "1000@5" and keeps "2000@3", but "10001@2" also
                        // begins with those digits and is dropped; duplicates of one timestamp all
                        // go together.
                        int nDataCompare = StringsKt.indexOf(oneData, strDelete, 0, false);
                        if (nDataCompare != 0) {
                            remaining = StringHelper.joinWithChar(remaining, '#', oneData);
                        }
                    }
                }

                // The in-memory history, here and in MainActivity, which the history screen copies on
                // every open and clean() prepends to, is replaced first, so the refresh shows the
                // deletion even when prefs is null.
                mainHistoryActivity.prefHistory1 = MainActivity.sPrefHistory1 = remaining;

                SharedPreferences sharedPreferences;
                SharedPreferences.Editor edit;

                // With null prefs only the in-memory copies change; the checks along the editor
                // chain skip the write without throwing.
                sharedPreferences = mainHistoryActivity.prefs;
                if (sharedPreferences != null) {
                    edit = sharedPreferences.edit();
                    if (edit != null) {
                        // Mode 1 saves under the unsuffixed key; modes 2 to 6 use the same key
                        // with the suffix _M2 to _M6.
                        edit = edit.putString("PREF_COUNT_HISTORY", mainHistoryActivity.prefHistory1);
                        if (edit != null) {
                            // apply saves asynchronously, so the method continues before the disk
                            // write completes.
                            edit.apply();
                        }
                    }
                }

                break;
            }
            // Mode 2 runs the same filter over prefHistory2 and saves to sPrefHistory2 and
            // PREF_COUNT_HISTORY_M2.
            case 2: {
                List<String> dataList2 = StringsKt.split(mainHistoryActivity.prefHistory2, new String[]{"#"}, false, 0);
                for (String oneData : dataList2) {
                    boolean bInputValue = oneData.length() > 0;
                    if (bInputValue) {
                        int nDataCompare = StringsKt.indexOf(oneData, strDelete, 0, false);
                        if (nDataCompare != 0) {
                            remaining = StringHelper.joinWithChar(remaining, '#', oneData);
                        }
                    }
                }

                mainHistoryActivity.prefHistory2 = MainActivity.sPrefHistory2 = remaining;

                SharedPreferences sharedPreferences;
                SharedPreferences.Editor edit;

                sharedPreferences = mainHistoryActivity.prefs;
                if (sharedPreferences != null) {
                    edit = sharedPreferences.edit();
                    if (edit != null) {
                        edit = edit.putString("PREF_COUNT_HISTORY_M2", mainHistoryActivity.prefHistory2);
                        if (edit != null) {
                            edit.apply();
                        }
                    }
                }
                break;
            }

            // Mode 3 filters prefHistory3 and saves to sPrefHistory3 and PREF_COUNT_HISTORY_M3.
            case 3: {
                List<String> dataList3 = StringsKt.split(mainHistoryActivity.prefHistory3, new String[]{"#"}, false, 0);
                for (String oneData : dataList3) {
                    boolean bInputValue = oneData.length() > 0;
                    if (bInputValue) {
                        int nDataCompare = StringsKt.indexOf(oneData, strDelete, 0, false);
                        if (nDataCompare != 0) {
                            remaining = StringHelper.joinWithChar(remaining, '#', oneData);
                        }
                    }
                }

                mainHistoryActivity.prefHistory3 = MainActivity.sPrefHistory3 = remaining;

                SharedPreferences sharedPreferences;
                SharedPreferences.Editor edit;

                sharedPreferences = mainHistoryActivity.prefs;
                if (sharedPreferences != null) {
                    edit = sharedPreferences.edit();
                    if (edit != null) {
                        edit = edit.putString("PREF_COUNT_HISTORY_M3", mainHistoryActivity.prefHistory3);
                        if (edit != null) {
                            edit.apply();
                        }
                    }
                }

                break;
            }

            // Mode 4 filters prefHistory4 and saves to sPrefHistory4 and PREF_COUNT_HISTORY_M4.
            case 4: {
                List<String> dataList4 = StringsKt.split(mainHistoryActivity.prefHistory4, new String[]{"#"}, false, 0);
                for (String oneData : dataList4) {
                    boolean bInputValue = oneData.length() > 0;
                    if (bInputValue) {

                        int nDataCompare = StringsKt.indexOf(oneData, strDelete, 0, false);
                        if (nDataCompare != 0) {
                            remaining = StringHelper.joinWithChar(remaining, '#', oneData);
                        }
                    }
                }

                mainHistoryActivity.prefHistory4 = MainActivity.sPrefHistory4 = remaining;

                SharedPreferences sharedPreferences;
                SharedPreferences.Editor edit;

                sharedPreferences = mainHistoryActivity.prefs;
                if (sharedPreferences != null) {
                    edit = sharedPreferences.edit();
                    if (edit != null) {
                        edit = edit.putString("PREF_COUNT_HISTORY_M4", mainHistoryActivity.prefHistory4);
                        if (edit != null) {
                            edit.apply();
                        }
                    }
                }
                break;
            }

            // Mode 5 filters prefHistory5 and saves to sPrefHistory5 and PREF_COUNT_HISTORY_M5.
            case 5: {
                List<String> dataList5 = StringsKt.split(mainHistoryActivity.prefHistory5, new String[]{"#"}, false, 0);
                for (String oneData : dataList5) {
                    boolean bInputValue = oneData.length() > 0;
                    if (bInputValue) {
                        int nDataCompare = StringsKt.indexOf(oneData, strDelete, 0, false);
                        if (nDataCompare != 0) {
                            remaining = StringHelper.joinWithChar(remaining, '#', oneData);
                        }
                    }
                }

                mainHistoryActivity.prefHistory5 = MainActivity.sPrefHistory5 = remaining;

                SharedPreferences sharedPreferences;
                SharedPreferences.Editor edit;

                sharedPreferences = mainHistoryActivity.prefs;
                if (sharedPreferences != null) {
                    edit = sharedPreferences.edit();
                    if (edit != null) {
                        edit = edit.putString("PREF_COUNT_HISTORY_M5", mainHistoryActivity.prefHistory5);
                        if (edit != null) {
                            edit.apply();
                        }
                    }
                }
                break;
            }

            // Mode 6 filters prefHistory6 and saves to sPrefHistory6 and PREF_COUNT_HISTORY_M6.
            case 6: {
                List<String> dataList6 = StringsKt.split(mainHistoryActivity.prefHistory6, new String[]{"#"}, false, 0);
                for (String oneData : dataList6) {
                    boolean bInputValue = oneData.length() > 0;
                    if (bInputValue) {
                        int nDataCompare = StringsKt.indexOf(oneData, strDelete, 0, false);
                        if (nDataCompare != 0) {
                            remaining = StringHelper.joinWithChar(remaining, '#', oneData);
                        }
                    }
                }

                mainHistoryActivity.prefHistory6 = MainActivity.sPrefHistory6 = remaining;

                SharedPreferences sharedPreferences;
                SharedPreferences.Editor edit;

                sharedPreferences = mainHistoryActivity.prefs;
                if (sharedPreferences != null) {
                    edit = sharedPreferences.edit();
                    if (edit != null) {
                        edit = edit.putString("PREF_COUNT_HISTORY_M6", mainHistoryActivity.prefHistory6);
                        if (edit != null) {
                            edit.apply();
                        }
                    }
                }
                break;
            }
        }


        // Called for every mode, including ones no case matched, so the chart is rebuilt from the
        // fields just assigned.
        mainHistoryActivity.refreshChart();
    }

    public DeleteEntryListener(MainHistoryActivity mainHistoryActivity, HistoryEntry historyEntry) {
        this.activity = mainHistoryActivity;
        this.entry = historyEntry;
    }
}
