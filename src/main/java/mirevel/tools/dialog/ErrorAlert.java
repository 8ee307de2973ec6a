/*
 * Shows a localized error dialog and blocks the caller in a nested message loop until its OK
 * button dismisses it. showError builds an alert, sets message and environment, then calls run.
 * run reads the environment's locale and content view, so the environment must be set before it.
 * It enters DialogDismisser.runLoop, so it must be called on a thread with a Looper. stackTraceOf
 * turns a throwable into text that can serve as the message.
 */
package mirevel.tools.dialog;

import android.content.Context;
import android.content.DialogInterface;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import telnenia.util.wire.LangProperties;

import mirevel.util.env.EnvironmentHolder;
import mirevel.util.widget.DialogDismisser;

public final class ErrorAlert implements Runnable {
	private EnvironmentHolder environment;
	private String message;

	/**
	 * Printing into a StringWriter captures the whole trace, causes included, as one string.
	 */
	public static String stackTraceOf(final Throwable t) {
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.close();
		return sw.toString();
	}
	public static void showError(final EnvironmentHolder environment,
			final String message) {
		final ErrorAlert alert = new ErrorAlert();
		alert.setMessage(message);
		alert.setEnvironment(environment);
		alert.run();
	}

	public void setEnvironment(final EnvironmentHolder environment) {
		this.environment = environment;
	}
	public void setMessage(final String message) {
		this.message = message;
	}
	@Override
	public void run() {
		final Properties lang = LangProperties.getLang(ErrorAlert.class, "quality",
				environment.getEnvironment().getLocale());
		final Context context = environment.getContentView().getContext();
		final ContentAlertDialog dialog = new ContentAlertDialog(context);
		dialog.setTitle(lang.getProperty("alert.title"));
		dialog.setMessage(message);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
				lang.getProperty("alert.ok"),
				new DismissClickListener(this));
		dialog.show();
		// Returns only when the posted DialogDismisser throws its signal out of the loop after the
		// button is pressed.
		DialogDismisser.runLoop();
	}
}
