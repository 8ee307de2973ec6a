/*
 * Options-menu helper that adds a localized quit item; selecting it closes the host environment's
 * activities. setHost must come before addMenu, because addMenu reads the host's locale to load
 * the strings. Subclasses add their own items first and then call addMenu here.
 */
package mirevel.util.menu;

import android.view.Menu;
import android.view.MenuItem;

import quaneto.platform.headless.R;

import telnenia.util.wire.LangProperties;

import mirevel.util.env.EnvironmentHolder;

public class MenuControl
{
	private MenuItem quitItem;

	public MenuControl()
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
		this.quitItem = menu.add(LangProperties.getLang(MenuControl.class, "menu",
				host.getEnvironment().getLocale()).getProperty("application.quit"));
		this.quitItem.setIcon(R.drawable.a_menu_close_clear_cancel);
	}

	public void setHost(EnvironmentHolder host)
	{
		this.host = host;
	}

	public void prepareMenu(Menu menu)
	{
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item == this.quitItem)
		{
			this.host.getEnvironment().closeActivities();
			return true;
		}
		// Any other item is left unhandled for the caller.
		return false;
	}

}
