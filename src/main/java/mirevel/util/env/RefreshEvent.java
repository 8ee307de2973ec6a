/*
 * Event on which an EnvironmentActivity listener rebuilds its options menu.
 */
package mirevel.util.env;

public final class RefreshEvent extends EnvironmentEvent {
	public RefreshEvent (final AppEnvironment environment) {
		super(environment);
	}
}
