package quaneto.util.capability;

import mirevel.util.env.AppEnvironment;
import mirevel.util.env.EnvironmentEvent;
import mirevel.util.env.EnvironmentHolder;

/**
 * <p>The event that tells the environment's listeners which settings
 * changed.</p>
 */
public final class RestartTask extends EnvironmentEvent {
    private final int changes;

    /**
     * <p>Create a restart task.</p>
     *
     * @param ae      The environment.
     * @param holder  The holder the settings were applied from.
     * @param changes The change bits, 1 theme, 2 lists or dirs, 4 locale.
     */
    public RestartTask(AppEnvironment ae, EnvironmentHolder holder, int changes) {
        super(ae);
        this.changes = changes;
    }

    /**
     * <p>Retrieve the change bits.</p>
     *
     * @return The change bits.
     */
    public int getChanges() {
        return changes;
    }

}
