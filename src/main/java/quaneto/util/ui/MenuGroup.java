/*
 * Bundles the application's menu helpers so the activity can drive them as one. The bind calls
 * supply the knowledge base, configuration and host. addMenus creates the items and updateMenus
 * refreshes their state. Selections and activity results are forwarded to the helpers. bindHost
 * must precede addMenus, because the chooser and build menus read the host's locale when they add
 * items.
 */
package quaneto.util.ui;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import quaneto.tools.term.Knowledgebase;
import quaneto.util.capability.Preferences;
import quaneto.util.capability.ResourceAnchor;
import quaneto.util.license.RegisterMenu;

import mirevel.util.env.EnvironmentHolder;
import mirevel.util.tab.NewTabMenu;

public final class MenuGroup {
	private final FileChooserMenu chooserMenu = new FileChooserMenu();
	private final ResourceAnchor settingsMenu = new ResourceAnchor();
	private final BuildMenu buildMenu = new BuildMenu();
	private final NewTabMenu newTabMenu = new NewTabMenu();
	private final RegisterMenu registerMenu = new RegisterMenu();

	/**
	 * Items are added in this sequence, which sets their order in the menu.
	 */
	public final void addMenus(Menu menu) {
		chooserMenu.addMenu(menu);
		settingsMenu.addMenu(menu);
		buildMenu.addMenus(menu);
		newTabMenu.addMenu(menu);
		registerMenu.addMenuItem(menu);
	}

	public final void bindKnowledgebase(Knowledgebase base) {
		registerMenu.setKnowledgebase(base);
		settingsMenu.setKnowledgebase(base);
	}

	public final void bindConfig(Preferences cfg) {
		settingsMenu.setConfig(cfg);
	}

	public final void bindHost(EnvironmentHolder host) {
		chooserMenu.setHost(host);
		settingsMenu.setHost(host);
		buildMenu.setHost(host);
		newTabMenu.setHost(host);
		registerMenu.setActivity(host);
	}

	/**
	 * Only the chooser menu handles activity results; false means the request code was not one of
	 * its own.
	 */
	public final boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		return chooserMenu.onChooserResult(requestCode, resultCode, data);
	}

	public final void updateMenus(Menu menu) {
		chooserMenu.prepareMenu(menu);
		settingsMenu.prepareMenu(menu);
		buildMenu.updateMenus(menu);
		newTabMenu.prepareMenu(menu);
	}

	/**
	 * Short-circuit evaluation stops at the first helper that claims the item, so later helpers
	 * never see it.
	 */
	public final boolean onOptionsItemSelected(MenuItem item) {
		return chooserMenu.onOptionsItemSelected(item)
				|| settingsMenu.onOptionsItemSelected(item)
				|| buildMenu.onOptionsItemSelected(item)
				|| newTabMenu.onOptionsItemSelected(item)
				|| registerMenu.onOptionsItemSelected(item);
	}
}
