/* Stand-in for the engine's component: what its capabilities' licence checks are applied to. */
package telnenia.comp.base;

import telnenia.util.config.AbstractCapability;

public abstract class Component {
    public abstract void applyError(AbstractCapability inst, InstallStatus status);

    public abstract void applyCapability(AbstractCapability inst);
}
