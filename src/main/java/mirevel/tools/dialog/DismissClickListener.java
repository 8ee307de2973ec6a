/*
 * Handles the alert's button by posting a DialogDismisser on the dialog's decor view, which
 * dismisses it and ends the nested loop that ErrorAlert.run waits in.
 */
package mirevel.tools.dialog;

import android.content.DialogInterface;

import mirevel.util.widget.DialogDismisser;

class DismissClickListener implements DialogInterface.OnClickListener {
	final ErrorAlert owner;

	DismissClickListener(final ErrorAlert _owner) {
		owner = _owner;
	}
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The cast requires the dialog to be a ContentAlertDialog, which is what ErrorAlert
		// builds.
		DialogDismisser.postDismiss(((ContentAlertDialog) dialog).getContentView(), dialog);
	}
}
