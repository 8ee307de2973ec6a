/*
 * Receiver of the events that AppEnvironment.dispatchEvent sends to its registered listeners.
 */
package mirevel.util.env;

import java.util.EventListener;

public interface EnvironmentListener extends EventListener {
	void handleEvent (EnvironmentEvent event);
}
