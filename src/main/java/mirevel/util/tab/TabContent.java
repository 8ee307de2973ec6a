/*
 * Pairs a tab spec with its prebuilt view. It acts as that tab's content factory by returning the
 * same view for any tag.
 */
package mirevel.util.tab;

import android.view.View;
import android.widget.TabHost;

public final class TabContent implements TabHost.TabContentFactory
{
	private final View view;
	private final TabHost.TabSpec tabSpec;

	public TabContent(TabHost.TabSpec spec, View view)
	{
		this.view = view;
		this.tabSpec = spec;
	}
 
	public TabHost.TabSpec getTabSpec()
	{
		return tabSpec;
	}

	public View getView()
	{
		return view;
	}

	@Override
	public View createTabContent(String tag)
	{
		return this.view;
	}
}
