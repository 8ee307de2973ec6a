/* Stand-in for the engine's base capability: the free Prolog core, always present. */
package quaneto.tools.bundle;

import quaneto.tools.call.Capability;

public final class CapabilityBase extends Capability {
    public CapabilityBase() {
        super(false);
    }
}
