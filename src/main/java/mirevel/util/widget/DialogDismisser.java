/*
 * Runs modal dialogs on a thread that keeps its message loop going. runLoop nests Looper.loop. A
 * posted instance dismisses its dialog and then throws DismissSignal, which unwinds out of that
 * loop and returns from runLoop.
 */
package mirevel.util.widget;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import mirevel.tools.dialog.ViewRunner;

public final class DialogDismisser implements Runnable {
	private DialogInterface dialog;

	private DialogDismisser(final DialogInterface _dialog) {
		dialog = _dialog;
	}
	public static void postDismiss(final View view,
			final DialogInterface _dialog) {
		ViewRunner.post(view, new DialogDismisser (_dialog));
	}
	/**
	 * Only DismissSignal is caught; any other exception from a dispatched message still reaches
	 * the caller.
	 */
	public static void runLoop() {
		try {
			Looper.loop();
		} catch (DismissSignal e) {
		}
	}
	@Override
	public void run() {
		dialog.dismiss();
		// leaves the nested loop started by runLoop
		throw new DismissSignal();
	}
}
