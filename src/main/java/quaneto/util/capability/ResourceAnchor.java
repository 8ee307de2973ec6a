package quaneto.util.capability;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Properties;

import quaneto.tools.term.Knowledgebase;

import telnenia.util.wire.LangProperties;

import mirevel.util.env.EnvironmentHolder;
import mirevel.util.tab.TabController;

/**
 * <p>The settings menu. The class also anchors the settings bundle
 * and the images of this package.</p>
 */
public final class ResourceAnchor {
    private EnvironmentHolder host;
    private Knowledgebase knowledgebase;
    private Preferences config;

    private MenuItem settingsItem;

    /**
     * <p>Add the settings item to the menu.</p>
     *
     * @param menu The menu.
     */
    public void addMenu(Menu menu) {
        Properties bundle = LangProperties.getLang(ResourceAnchor.class,
                "settings", host.getEnvironment().getLocale());
        settingsItem = menu.add(bundle.getProperty("setting.menu"));
    }

    /**
     * <p>Update the settings item.</p>
     *
     * @param menu The menu.
     */
    public void prepareMenu(Menu menu) {
        // The capability cells read the knowledge base, so the item waits for its initialisation.
        settingsItem.setEnabled(!(host instanceof TabController) ||
                ((TabController) host).canNew());
    }

    /**
     * <p>Run the settings dialog when the item was selected.</p>
     *
     * @param item The menu item.
     * @return True if the item was the settings item, otherwise false.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != settingsItem)
            return false;
        // Called on the UI thread, so the applier runs here and its dialog loops modally.
        SettingsApplier task = new SettingsApplier();
        task.setKnowledgebase(knowledgebase);
        task.setActivity((Activity) host);
        task.setSettings(config);
        task.setLists(CapabilityItem.parseItems(config.lists));
        task.setDirs(CapabilityItem.parseItems(config.dirs));
        task.setFlags(SettingsApplier.ALL_FLAGS);
        task.run();
        return true;
    }

    /**
     * <p>Set the host.</p>
     *
     * @param h The host.
     */
    public void setHost(EnvironmentHolder h) {
        host = h;
    }

    /**
     * <p>Set the knowledge base.</p>
     *
     * @param kb The knowledge base.
     */
    public void setKnowledgebase(Knowledgebase kb) {
        knowledgebase = kb;
    }

    /**
     * <p>Set the settings.</p>
     *
     * @param cfg The settings.
     */
    public void setConfig(Preferences cfg) {
        config = cfg;
    }

}
