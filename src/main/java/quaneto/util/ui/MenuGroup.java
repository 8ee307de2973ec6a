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

/**
 * Collects the console's menus and routes menu and activity-result callbacks to them.
 */
public final class MenuGroup {
	private final FileChooserMenu chooserMenu = new FileChooserMenu();
	private final ResourceAnchor sessionMenu = new ResourceAnchor();
	private final BuildMenu buildMenu = new BuildMenu();
	private final NewTabMenu toolMenu = new NewTabMenu();
	private final RegisterMenu registerMenu = new RegisterMenu();

	/**
	 * The call order here sets the order of items in the menu. bindHost must run first, because
	 * the menus read the host locale.
	 */
	public final void addMenus(Menu menu) {
		chooserMenu.addMenu(menu);
		sessionMenu.addMenu(menu);
		buildMenu.addMenus(menu);
		toolMenu.addMenu(menu);
		registerMenu.addMenuItem(menu);
	}

	public final void bindKnowledgebase(Knowledgebase base) {
		registerMenu.setKnowledgebase(base);
		sessionMenu.setKnowledgebase(base);
	}

	public final void bindConfig(Preferences cfg) {
		sessionMenu.setConfig(cfg);
	}

	public final void bindHost(EnvironmentHolder host) {
		chooserMenu.setHost(host);
		sessionMenu.setHost(host);
		buildMenu.setHost(host);
		toolMenu.setHost(host);
		registerMenu.setActivity(host);
	}

	/**
	 * Only the file chooser starts activities for results, so it is the only receiver.
	 */
	public final boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		return chooserMenu.onChooserResult(requestCode, resultCode, data);
	}

	public final void updateMenus(Menu menu) {
		chooserMenu.prepareMenu(menu);
		sessionMenu.prepareMenu(menu);
		buildMenu.updateMenus(menu);
		toolMenu.prepareMenu(menu);
	}

	/**
	 * Short-circuits: the first menu that claims the item stops the search.
	 */
	public final boolean onOptionsItemSelected(MenuItem item) {
		return chooserMenu.onOptionsItemSelected(item)
				|| sessionMenu.onOptionsItemSelected(item)
				|| buildMenu.onOptionsItemSelected(item)
				|| toolMenu.onOptionsItemSelected(item)
				|| registerMenu.onOptionsItemSelected(item);
	}
}
