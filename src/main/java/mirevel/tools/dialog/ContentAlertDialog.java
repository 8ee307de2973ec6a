/*
 * An alert dialog that hands out its window's decor view, so callers can post work onto the
 * dialog's own view queue.
 */
package mirevel.tools.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

class ContentAlertDialog extends AlertDialog {
	protected ContentAlertDialog(final Context context) {
		super(context);
	}
	public View getContentView() {
		return getWindow().getDecorView();
	}
}
