package mirevel.util.tab;

import android.view.View;

import java.io.IOException;

/**
 * Implemented by a host that manages tabs. The tab menus test the host with instanceof and fall
 * back when it is not one.
 */
public interface TabController
{
	/**
	 * Create a new view tab.
	 */
	void newTab();

	/**
	 * Close a view tab.
	 */
	void closeTab();

	/**
	 * Remove a view tab.
	 * @param view tab 
	 * @throws IOException
	 */
	void removeTab(View view) throws IOException;

	/**
	 * Get the tab count.
	 * 
	 * @return The tab count.
	 */
	int getTabCount();

	/**
	 * Check that a view tab can be created.
	 * 
	 * @return The check value.
	 */
	boolean canNew();

	/**
	 * Set the Initialized flag.
	 * 
	 * @param b the new Initialized flag
	 */
	void setInitialized(boolean b);

}
