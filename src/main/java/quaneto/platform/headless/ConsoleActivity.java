/*
 * Hosts console views in a TabHost built in code, keeping its own list of tabs in the host's order
 * so that a removed tab can be dropped and the rest re-added. Menu items and activity results go
 * first to a MenuGroup bound to the shared environment's knowledge base and settings. Closing ends
 * every console, and removing the last tab closes the activity.
 */
package quaneto.platform.headless;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

import quaneto.util.ui.ConsoleView;
import quaneto.util.ui.MenuGroup;

import mirevel.util.env.EnvironmentActivity;
import mirevel.util.tab.TabContent;
import mirevel.util.tab.TabController;

/**
 * <p>The main activity: a tab host whose tabs are consoles.</p>
 */
public class ConsoleActivity extends EnvironmentActivity implements TabController {
    private static final String HISTORY_KEY = "console";

    private final MenuGroup menus = new MenuGroup();
    /**
     * Kept in the same order as the host's tabs; removeTab rebuilds the host from this list.
     */
    private final ArrayList<TabContent> tabs = new ArrayList<TabContent>();
    private TabHost tabHost;
    private boolean initialized;
    /**
     * Only ever grows, so each tab gets a distinct tag and label even after earlier tabs are
     * removed; the first tab is console1, labelled 1.
     */
    private int serial;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Assumes the application class is ConsoleApplication, which creates the environment once
        // for all activities.
        ConsoleEnvironment env = ((ConsoleApplication) getApplication()).getEnvironment();
        setEnvironment(env);

        TabWidget tabWidget = new TabWidget(this);
        // TabHost.setup() finds the widget and frame by these framework ids, so both ids must be
        // set before setup is called.
        tabWidget.setId(android.R.id.tabs);
        FrameLayout tabContent = new FrameLayout(this);
        tabContent.setId(android.R.id.tabcontent);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(tabWidget, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 lets the content frame take all the space left under the tab
        // strip.
        layout.addView(tabContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        tabHost = new TabHost(this, null);
        tabHost.addView(layout);
        tabHost.setup();
        setContentView(tabHost);

        menus.bindHost(this);
        menus.bindKnowledgebase(env.getKnowledgebase());
        menus.bindConfig(env.getConfig());
        newTab();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menus.addMenus(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menus.updateMenus(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu group gets the first chance; only items it does not handle reach the default
        // handling.
        return menus.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!menus.dispatchActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * <p>Close the consoles; the activity closes when the last one is removed.</p>
     */
    @Override
    public boolean closeActivity() {
        if (tabs.isEmpty())
            return super.closeActivity();
        // Each console is only ended here; the tabs stay until removeTab drops them, and true is
        // returned meanwhile.
        for (int i = 0; i < tabs.size(); i++)
            endConsole((ConsoleView) tabs.get(i).getView());
        return true;
    }

    @Override
    public void newTab() {
        ConsoleView view = new ConsoleView(this);
        view.setKey(HISTORY_KEY);
        view.setHostView(view);
        serial++;
        TabHost.TabSpec spec = tabHost.newTabSpec("console" + serial);
        spec.setIndicator(Integer.toString(serial));
        TabContent content = new TabContent(spec, view);
        spec.setContent(content);
        tabs.add(content);
        tabHost.addTab(spec);
        // The new tab was appended last, so this index selects it.
        tabHost.setCurrentTab(tabs.size() - 1);
        view.requestFocus();
        view.setActivity(this);
    }

    @Override
    public void closeTab() {
        endConsole((ConsoleView) tabHost.getCurrentView());
    }

    /**
     * <p>End a console's top level with an empty inserted line, which reads as end of input.</p>
     *
     * @param view The console.
     */
    private static void endConsole(ConsoleView view) {
        view.setInput("");
        view.insertLine();
    }

    @Override
    public void removeTab(View view) {
        // Views are matched by identity, so the view passed in must be one held in the list.
        int index = -1;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getView() == view)
                index = i;
        }
        // TabHost removes tabs only all at once, so the others are added again.
        int current = tabHost.getCurrentTab();
        tabs.remove(index);
        // Clearing loses the selection, which is why the current index was read beforehand.
        tabHost.clearAllTabs();
        for (int i = 0; i < tabs.size(); i++)
            tabHost.addTab(tabs.get(i).getTabSpec());
        if (!tabs.isEmpty()) {
            // Removing a tab before the current one shifts the current tab down by one; otherwise
            // the index is kept and clamped. With four tabs and current 3, removing tab 3 gives
            // min(3, 2) = 2; removing tab 0 with current 2 gives 1, the same console.
            int next = (index < current ? current - 1 : current);
            tabHost.setCurrentTab(Math.min(next, tabs.size() - 1));
            tabHost.getCurrentView().requestFocus();
        }
        ((ConsoleView) view).setActivity(null);
        // With no tabs left, closeActivity takes its empty-list branch and closes through the
        // superclass.
        if (tabs.isEmpty())
            closeActivity();
    }

    @Override
    public int getTabCount() {
        return tabs.size();
    }

    @Override
    public boolean canNew() {
        // False until setInitialized(true) is called, so anything checking canNew waits for that
        // call.
        return initialized;
    }

    @Override
    public void setInitialized(boolean b) {
        initialized = b;
    }
}
