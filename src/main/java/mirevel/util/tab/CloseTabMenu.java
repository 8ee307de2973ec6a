/*
 * Extends the quit menu with a localized close item, added before the quit item. Selecting close
 * closes the current tab when the host is a TabController, and otherwise closes the host activity.
 * Other items fall through to the quit handling.
 */
package mirevel.util.tab;

import android.view.Menu;
import android.view.MenuItem;

import quaneto.platform.headless.R;

import telnenia.util.wire.LangProperties;

import mirevel.util.menu.MenuControl;

public class CloseTabMenu extends MenuControl
{
	private MenuItem closeItem;

	public CloseTabMenu()
	{
	}

	@Override
	public void addMenu(Menu menu)
	{
		this.closeItem = menu.add(LangProperties.getLang(CloseTabMenu.class,
				"tabhost", host.getEnvironment().getLocale()).getProperty("tabhost.close"));
		this.closeItem.setIcon(R.drawable.a_menu_delete);
		// Called last, so the quit item is added after the close item.
		super.addMenu(menu);
	}

	@Override
	public void prepareMenu(Menu menu)
	{
		super.prepareMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item == this.closeItem)
		{
			if (this.host instanceof TabController)
				((TabController) this.host).closeTab();
			else
				this.host.closeActivity();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
