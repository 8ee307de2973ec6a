/*
 * Standalone options-menu helper with a localized new-tab item. Its string comes from the tab
 * bundle keyed by CloseTabMenu. setHost must precede addMenu, and addMenu must run before
 * prepareMenu, which reads the item. The item is enabled only when the host is a TabController
 * that reports it can create a tab.
 */
package mirevel.util.tab;

import android.view.Menu;
import android.view.MenuItem;

import quaneto.platform.headless.R;

import telnenia.util.wire.LangProperties;

import mirevel.util.env.EnvironmentHolder;

public class NewTabMenu
{
	private MenuItem newItem;

	public NewTabMenu()
	{
	}

	/**
	 * Get the host.
	 * 
	 * @return The host.
	 */
	public EnvironmentHolder getHost()
	{
		return this.host;
	}

	public EnvironmentHolder host;

	public void addMenu(Menu menu)
	{
		this.newItem = menu.add(LangProperties.getLang(CloseTabMenu.class,
				"tabhost", host.getEnvironment().getLocale()).getProperty("tabhost.new"));
		this.newItem.setIcon(R.drawable.a_menu_compose);
	}

	public void setHost(EnvironmentHolder host)
	{
		this.host = host;
	}

	public void prepareMenu(Menu menu)
	{
		if (this.host instanceof TabController)
		{
			// Re-evaluated every time the menu is prepared, so it reflects the controller's
			// current state.
			this.newItem.setEnabled(((TabController) this.host).canNew());
		}
		else
		{
			this.newItem.setEnabled(false);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item == this.newItem)
		{
			((TabController) this.host).newTab();
			return true;
		}
		return false;
	}

}
