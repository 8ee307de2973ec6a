/* Stand-in for the engine's licence callbacks, which the app implements (LicenseChecker). */
package telnenia.util.config;

import telnenia.comp.base.Component;
import telnenia.comp.base.InstallStatus;
import telnenia.util.wire.AbstractDomestic;

/**
 * All four licence callbacks are abstract; this stub adds no behaviour.
 */
public abstract class LicenseHandler {
    public abstract void showLicense(Component comp, AbstractDomestic h);

    public abstract void showActivation(AbstractCapability inst, InstallStatus activ, Object k)
            throws Exception;

    public abstract void applyError(AbstractCapability inst, InstallStatus activ, Component comp);

    public abstract void applyComponent(AbstractCapability inst, Component comp);
}
