/*
 * Shows an AlertDialog with no title or content view and a single OK button whose click, handled
 * by the fragment itself, dismisses the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class DismissDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Only the positive button is set, so any other value of which does nothing here.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
		}

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(null)
				.setView(null)
				.setPositiveButton(android.R.string.ok, this);

		return builder.create();
	}
	


}
