/*
 * Base for environment events; it keeps the AppEnvironment as the EventObject source and returns
 * it typed.
 */
package mirevel.util.env;

import java.util.EventObject;

public abstract class EnvironmentEvent extends EventObject {
	public EnvironmentEvent (final AppEnvironment environment) {
		super(environment);
	}
	public AppEnvironment getEnvironment() {
		return (AppEnvironment) getSource();
	}
}
