/*
 * An Activity that joins an AppEnvironment as a listener and a registered activity. It tracks the
 * view passed to setContentView and rebuilds its options menu on RefreshEvent.
 */
package mirevel.util.env;

import android.app.Activity;
import android.view.View;

public class EnvironmentActivity extends Activity implements EnvironmentListener,
		EnvironmentHolder {
	private String shortname = "";
	private View contentView;
	private AppEnvironment environment;

	/**
	 * Leaving the environment undoes the registration and the depth before finishing. Returning
	 * true lets closeActivities go on to older activities.
	 */
	@Override
	public boolean closeActivity() {
		setEnvironment(null);
		finish();
		return true;
	}
	@Override
	public View getContentView() {
		return contentView;
	}
	@Override
	public AppEnvironment getEnvironment() {
		return environment;
	}
	public String getShortname() {
		return shortname;
	}
	@Override
	public void handleEvent (final EnvironmentEvent event) {
		if (event instanceof RefreshEvent) {
			MenuCompat.invalidateMenu(this);
		}
	}
	@Override
	public void setContentView (final View view) {
		super.setContentView(view);
		contentView = view;
	}
	@Override
	public void setEnvironment (final AppEnvironment newEnvironment) {
		if (environment != null) {
			environment.getActivities().remove(this);
			environment.setDepth(environment.getDepth() - 1);
			environment.removeListener(this);
		}
		environment = newEnvironment;
		if (environment != null) {
			environment.addListener(this);
			environment.setDepth(environment.getDepth() + 1);
			environment.getActivities().add(this);
		}
	}
	public void setShortname (final String shortname) {
		this.shortname = shortname;
	}
}
