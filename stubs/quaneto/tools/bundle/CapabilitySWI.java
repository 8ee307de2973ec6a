/* Stand-in for the engine's SWI compatibility capability: one that needs activation. */
package quaneto.tools.bundle;

import quaneto.tools.call.Capability;

public final class CapabilitySWI extends Capability {
    public CapabilitySWI() {
        super(true);
    }
}
