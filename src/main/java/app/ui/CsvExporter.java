/*
 * Turns a history string into CSV text and offers a saved file to other apps. writeCsv parses
 * '#'-separated records of the form seconds@count and writes one date-and-count row per record
 * below a localized header. shareFile wraps a file path in a FileProvider content URI, grants
 * access to it and opens the system chooser. The two methods are independent: a caller writes the
 * file first, then shares its path.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.ixnovex.clickcounter.R;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.BufferedWriter;
import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

//
//  Description: Helper class that writes the history as CSV and shares the file.
// -----------------------------------------------------------------------------

public final class CsvExporter {
	/**
	 * Writes a header row, then one "date time, count" row for each non-empty record in
	 * history, the history text itself.
	 */
	public static final void writeCsv(OutputStream outputStream, Context context, String history) {
		try {
			// UTF-8 keeps localized header text intact; rows collect in an 8192-character buffer
			// before reaching outputStream.
			BufferedWriter mBufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, Charsets.UTF_8), 8192);

			String columnName1 = context.getString(R.string.dateTime);
			String columnName2 = context.getString(R.string.counts);

			mBufferedWriter.write(columnName1 + ", " + columnName2);
			mBufferedWriter.newLine();

			// Splitting on '#' yields empty pieces for leading or doubled separators, and the
			// length check skips them, so an empty history gives only the header row.
			List<String> dataList = StringsKt.split(history, new String[]{"#"}, false, 0);
			for (String oneData : dataList) {
				boolean bInputValue = oneData.length() > 0;
				if (bInputValue) {

					long dataY = 0;
					int dataX = -1;

					List<String> dataSplits = StringsKt.split(oneData, new String[]{"@"}, false, 0);

					// A record without '@' or with a non-numeric part throws here, and the whole
					// export stops through sneakyThrow without flushing rows already buffered.
					dataY = Long.parseLong(dataSplits.get(0));
					dataX = Integer.parseInt(dataSplits.get(1));

					Calendar cal = Calendar.getInstance();
					TimeZone tz = cal.getTimeZone();

					// time zone offset
					int tzOffset_dataY = tz.getOffset((dataY * 1000));

					// shift the time back by the time zone offset
					cal.setTimeInMillis((dataY * 1000) - tzOffset_dataY);

					// Example: "1000@5" gives 1,000,000 ms; with a +2h offset the calendar is set
					// two hours earlier, and formatting in the default zone adds them back, so
					// when the offset is the same at both instants the printed time is the stored
					// seconds read as UTC, followed by ", 5".
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
					String dateTime = sdf.format(cal.getTime());

					dateTime = dateTime + ", " + dataX;

					mBufferedWriter.write(dateTime);
					mBufferedWriter.newLine();
				}
			}

			// The writer is never closed, so without this flush rows still in the buffer would not
			// reach outputStream.
			mBufferedWriter.flush();
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	// Rethrows checked I/O exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime and cannot fail, so the original throwable propagates
		// unchanged; the RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}

	/**
	 * The file must lie in a directory that the provider with this authority exposes.
	 */
	public static final void shareFile(Context context, String fileName) {
		Log.d("AAA","xxxxx shareFile filepath: " + fileName);

		Intent intent = new Intent();
		intent.setAction("android.intent.action.SEND");

		intent.setType("*/*");

		File shareFile = new File(fileName);

		Uri contentUri = null;

		try {
			// For a file outside the provider's paths the IllegalArgumentException is ignored and
			// contentUri stays null, so the chooser still opens with a null stream extra.
			contentUri = FileProvider.getUriForFile(context, "com.ixnovex.clickcounter.provider", shareFile);
		} catch(IllegalArgumentException e){
		}

		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("android.intent.extra.STREAM", contentUri);
		Intent chooser = Intent.createChooser(intent, "Share...");
		// Each package that resolves the chooser intent gets read and write access to the URI, in
		// addition to the flags set on the intent.
		List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);


		for (ResolveInfo resolveInfo : resInfoList) {
			String packageName = resolveInfo.activityInfo.packageName;
			context.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}

		context.startActivity(chooser);
	}
}
