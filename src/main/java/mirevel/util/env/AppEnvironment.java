/*
 * Holds state shared by activities and dialogs: the application, the locale, a Protector, the
 * listeners, the registered activities and a depth counter. EnvironmentActivity.setEnvironment
 * registers and unregisters itself here and moves the depth up and down. setDepth sends busy and
 * idle events as depth leaves and reaches zero. closeActivities closes activities newest first.
 * openUrl opens a URL in a viewer and shows a localized toast when none is installed.
 */
package mirevel.util.env;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import derek.util.protect.Protector;
import telnenia.util.wire.LangProperties;

public abstract class AppEnvironment {
	private final ArrayList<EnvironmentListener> listeners
			= new ArrayList<EnvironmentListener>();
	private final ArrayList<EnvironmentActivity> activities
			= new ArrayList<EnvironmentActivity>();
	private final Application application;
	private Protector protector;
	private int depth;
	private Locale locale = Locale.getDefault();

	/**
	 * The holder must be an Activity, since it is cast both to start the intent and as the toast's
	 * context.
	 */
	public static void openUrl (final EnvironmentHolder holder,
			final String url) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			((Activity) holder).startActivity(intent);
		} catch (final ActivityNotFoundException e) {
			final Properties lang = LangProperties.getLang(AppEnvironment.class, "activity",
					holder.getEnvironment().getLocale());
			Toast.makeText((Activity) holder, lang.getProperty(
					"browser.missing"), Toast.LENGTH_SHORT).show();
		}
	}
	public AppEnvironment (final Application application) {
		this.application = application;
	}
	public void dispatchEvent (final EnvironmentEvent event) {
		if (event instanceof EnvironmentIdleEvent) {
			// Idle events reach listeners in reverse order of registration; all other events go in
			// registration order.
			for (int i = listeners.size() - 1; i >= 0; i--) {
				listeners.get(i).handleEvent(event);
			}
		} else {
			// The size is read once, so a listener added during dispatch is not called in this
			// pass.
			final int n = listeners.size();
			for (int i = 0; i < n; i++) {
				listeners.get(i).handleEvent(event);
			}
		}
	}
	public void addListener (final EnvironmentListener listener) {
		listeners.add(listener);
	}	
	public Application getApplication() {
		return application;
	}
	public int getDepth() {
		return depth;
	}
	public ArrayList<EnvironmentActivity> getActivities() {
		return activities;
	}
	public void closeActivities() {
		// Walks from the most recently added activity and stops at the first one that refuses to
		// close. EnvironmentActivity.closeActivity removes itself from this list, so counting down
		// keeps the remaining indices valid.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if ( !activities.get(i).closeActivity()) {
				break;
			}
		}
	}
	public Protector getProtector() {
		return protector;
	}
	public Locale getLocale() {
		return locale;
	}	
	public void removeListener (final EnvironmentListener listener) {
		listeners.remove(listener);
	}	
	public void setProtector (final Protector fiat_protector) {
		protector = fiat_protector;
	}
	public void setLocale(final Locale locale) {
		this.locale = locale;
	}
	/**
	 * A busy event goes out when depth leaves zero and an idle event when it returns to zero.
	 * Going from 0 to 1 sends busy, from 1 to 2 sends nothing, and from 1 to 0 sends idle. Setting
	 * 0 while already at 0 sends both.
	 */
	public void setDepth (final int value) {
		if (depth == 0) {
			dispatchEvent(new EnvironmentBusyEvent(this));
		}
		depth = value;
		if (depth == 0) {
			dispatchEvent(new EnvironmentIdleEvent(this));
		}
	}
}
