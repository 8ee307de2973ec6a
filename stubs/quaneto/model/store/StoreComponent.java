/* Stand-in for the engine's store component: collects the capabilities whose licence failed. */
package quaneto.model.store;

import java.util.List;

import quaneto.model.builtin.CapabilityImpl;
import quaneto.tools.call.Capability;

import telnenia.comp.base.Component;
import telnenia.comp.base.InstallStatus;
import telnenia.util.config.AbstractCapability;

public final class StoreComponent extends Component {
    /** The app's environment. */
    public final Object owner;
    private final KnowledgeStore store;
    private final List<Capability> unlicensed;

    public StoreComponent(Object owner, KnowledgeStore store, List<Capability> unlicensed) {
        this.owner = owner;
        this.store = store;
        this.unlicensed = unlicensed;
    }

    public KnowledgeStore getStore() {
        return store;
    }

    @Override
    public void applyError(AbstractCapability inst, InstallStatus status) {
        unlicensed.add(((CapabilityImpl) inst).proxy);
    }

    /**
     * A licensed capability is already in the knowledge base.
     */
    @Override
    public void applyCapability(AbstractCapability inst) {
    }
}
