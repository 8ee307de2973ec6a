/*
 * Common view of activities and dialogs that can be attached to an AppEnvironment.
 */
package mirevel.util.env;

import android.view.View;

public interface EnvironmentHolder {
	boolean closeActivity();
	View getContentView();
	AppEnvironment getEnvironment();
	void setEnvironment (AppEnvironment environment);
}
