/* Stand-in for the engine's capability handle: wraps a Capability for the licence framework. */
package quaneto.model.builtin;

import quaneto.tools.call.Capability;

import telnenia.util.config.AbstractCapability;

public final class CapabilityImpl extends AbstractCapability {
    public final Capability proxy;

    public CapabilityImpl(Capability proxy) {
        this.proxy = proxy;
    }
}
