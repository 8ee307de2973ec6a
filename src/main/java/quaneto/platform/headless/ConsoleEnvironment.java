/*
 * Holds one Preferences object and one Knowledgebase per environment, both created with the
 * fields. The constructor also installs a Protector and sets the LicenseChecker singleton as the
 * knowledge base's licence handler.
 */
package quaneto.platform.headless;

import android.app.Application;

import derek.util.protect.Protector;

import quaneto.tools.term.Knowledgebase;
import quaneto.util.capability.Preferences;
import quaneto.util.ui.EnvironmentHolder;
import quaneto.util.ui.LicenseChecker;

import mirevel.util.env.AppEnvironment;

/**
 * <p>The environment: the settings and the one knowledge base all console tabs share.</p>
 */
public class ConsoleEnvironment extends AppEnvironment implements EnvironmentHolder {
    private final Preferences config = new Preferences();
    private final Knowledgebase knowledgebase = new Knowledgebase();

    public ConsoleEnvironment(Application application) {
        super(application);
        setProtector(new Protector());
        knowledgebase.setLicenseHandler(LicenseChecker.INSTANCE);
    }

    @Override
    public Preferences getConfig() {
        // Returns the same object on each call, so changes made through it are seen by every
        // holder of this environment.
        return config;
    }

    @Override
    public Knowledgebase getKnowledgebase() {
        return knowledgebase;
    }
}
