/*
 * Event sent when depth returns to zero, delivered to listeners in reverse order.
 */
package mirevel.util.env;

public final class EnvironmentIdleEvent extends EnvironmentEvent {
	public EnvironmentIdleEvent(final AppEnvironment environment) {
		super(environment);
	}
}
