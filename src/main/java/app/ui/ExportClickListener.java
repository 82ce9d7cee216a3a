/*
 * Exports the history of the current mode as a CSV file in the shared Download folder and opens
 * the share chooser for it. The mode picks a title and a history from MainActivity's statics; the
 * file name is that title plus the current time, CsvExporter.writeCsv writes the rows and
 * CsvExporter.shareFile offers the file.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.ixnovex.clickcounter.MainActivity;
import com.ixnovex.clickcounter.MainHistoryActivity;

import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

//
//  Description: Click listener that exports the current history to a CSV file and shares it.
// -----------------------------------------------------------------------------

public final class ExportClickListener implements View.OnClickListener {
    public final MainHistoryActivity activity;

    @Override
    public final void onClick(View view) {
        MainHistoryActivity mainHistoryActivity = this.activity;

        Log.d("AAA", "checkToShare() -> mCounts = " + mainHistoryActivity.dataList);

        String csvTitle = "";
        String prefTitle = "";
        // Modes 2 to 6 have their own title and history. Every other mode, including 7 (combo), uses
        // the first.
        int mode = mainHistoryActivity.mode;

        if (mode != 2) {
            if (mode != 3) {
                prefTitle = mode == 4 ? MainActivity.sPrefTitle4 : mode == 5 ? MainActivity.sPrefTitle5
                        : mode == 6 ? MainActivity.sPrefTitle6 : MainActivity.sPrefTitle1;

            } else {
                prefTitle = MainActivity.sPrefTitle3;

            }
        } else {
            prefTitle = MainActivity.sPrefTitle2;
        }

        // Uses the same mode mapping as prefTitle, so the file name and its rows come from one
        // counter; the data are MainActivity statics rather than this activity's fields.
        String dataValue = "";
        if (mode != 2) {
            if (mode != 3) {
                dataValue = mode == 4 ? MainActivity.sPrefHistory4 : mode == 5 ? MainActivity.sPrefHistory5
                        : mode == 6 ? MainActivity.sPrefHistory6 : MainActivity.sPrefHistory1;

            } else {
                dataValue = MainActivity.sPrefHistory3;

            }
        } else {
            dataValue = MainActivity.sPrefHistory2;
        }

        // Any failure in this block, such as a malformed record or no write access, ends the
        // export silently with no file shared.
        try {
            Calendar calendar = Calendar.getInstance();

            // The pattern has no colons, so the time part stays usable in a file name.
            String pattern = "yyyy-MM-dd HHmm";

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            String format = simpleDateFormat.format(calendar.getTime());

            csvTitle = prefTitle + " " + format;

            // A '/' in the title would act as a directory separator; for example, the title
            // "Run/2" becomes "Run_2 " followed by the time.
            csvTitle = StringsKt.replace(csvTitle, "/", "_", false);

            File mediaFile = new File("/storage/emulated/0/Download/" + csvTitle + ".csv");

            // An earlier export with the same title in the same minute has the same name and is
            // overwritten.
            OutputStream outputStream = new FileOutputStream(mediaFile);

            CsvExporter.writeCsv(outputStream, mainHistoryActivity, dataValue);

            CsvExporter.shareFile(mainHistoryActivity, mediaFile.getPath());

        } catch (Exception unused) {

        }
    }

    public ExportClickListener(MainHistoryActivity mainHistoryActivity) {
        this.activity = mainHistoryActivity;
    }
}
