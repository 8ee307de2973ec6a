/*
 * Event sent to environment listeners when the depth counter leaves zero.
 */
package mirevel.util.env;

public final class EnvironmentBusyEvent extends EnvironmentEvent {
	public EnvironmentBusyEvent (final AppEnvironment environment) {
		super(environment);
	}
}
