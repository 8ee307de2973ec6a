/*
 * A Dialog that can hold an AppEnvironment and remembers the view given to setContentView. This
 * lets dialogs share the holder interface with activities.
 */
package mirevel.util.env;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class EnvironmentDialog extends Dialog implements EnvironmentHolder {
	private AppEnvironment environment;
	private View contentView;

	public EnvironmentDialog (final Context context) {
		super(context);
	}
	@Override
	public boolean closeActivity() {
		return false;
	}
	@Override
	public View getContentView() {
		return contentView;
	}
	@Override
	public AppEnvironment getEnvironment() {
		return environment;
	}
	@Override
	public void setContentView (final View view) {
		super.setContentView(view);
		contentView = view;
	}
	@Override
	public void setEnvironment (final AppEnvironment environment) {
		this.environment = environment;
	}
}
