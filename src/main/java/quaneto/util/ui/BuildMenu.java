/*
 * Adds two console menu items: one interrupts the focused console's interpreter thread, and the
 * other submits "make." as a line in the focused editor. setHost must run first, because every
 * method reads the host. addMenus must run before updateMenus or onOptionsItemSelected, since both
 * compare against the MenuItem fields it fills. The item labels and the pending alert come from
 * locale-specific "abortable" property bundles.
 */
package quaneto.util.ui;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.Properties;

import quaneto.frequent.system.ForeignThread;
import quaneto.tools.call.InterpreterMessage;
import quaneto.tools.term.TermCompound;

import telnenia.util.wire.LangProperties;

import mirevel.tools.dialog.ErrorAlert;
import mirevel.util.editor.EditorApi;
import mirevel.util.env.EnvironmentHolder;
import mirevel.util.tab.TabController;

/**
 * <p>Provides a menu with options for a console.</p>
 */
public final class BuildMenu {
    public EnvironmentHolder host;
    private MenuItem abortItem;
    private MenuItem makeItem;

    /**
     * <p>Check if the thread is idle.</p>
     *
     * @param host     The activity.
     * @param console  The console.
     * @param goal     The goal for reporting.
     * @return True if the thread is idle, false otherwise.
     */
    public static boolean checkThreadIdle(EnvironmentHolder host,
                                          InterpreterHolder console, TermCompound goal) {
        // The console's thread and the goal go to ForeignThread.sysThreadDown. Only a false result
        // shows the localized "alert.pending" message and returns false, so a caller that only
        // needs the alert may ignore the result.
        if (!ForeignThread.sysThreadDown(console.getThread(), goal)) {
            Properties prop = LangProperties.getLang(FileChooserMenu.class,
                    "abortable", host.getEnvironment().getLocale());
            ErrorAlert.showError(host, prop.getProperty("alert.pending"));
            return false;
        }
        return true;
    }

    public void addMenus(Menu menu) {
        Properties prop = LangProperties.getLang(BuildMenu.class,
                "abortable", host.getEnvironment().getLocale());
        abortItem = menu.add(prop.getProperty("build.abort"));
        makeItem = menu.add(prop.getProperty("build.make"));
    }

    public void setHost(EnvironmentHolder host) {
        this.host = host;
    }

    /**
     * Both items need the focused view to be an editor and the host to be a TabController. Make
     * also needs the editor's isEnabled2, while abort needs only canNew, so abort can stay enabled
     * while make is greyed out.
     */
    public void updateMenus(Menu menu) {
        boolean makeEnabled = false;
        View v = ((Activity) host).getCurrentFocus();
        if (v instanceof EditorApi &&
                host instanceof TabController) {
            EditorApi st = (EditorApi) v;
            makeEnabled = (((TabController) host).canNew() &&
                    st.isEnabled2());
        }
        makeItem.setEnabled(makeEnabled);
        boolean abortEnabled = false;
        if (v instanceof EditorApi
                && host instanceof TabController) {
            abortEnabled = ((TabController) host).canNew();
        }
        abortItem.setEnabled(abortEnabled);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == abortItem) {
            // Abort treats the focused view as an InterpreterHolder, and passes the goal built
            // from "user_abort" along with that console's thread.
            InterpreterHolder console = (InterpreterHolder) ((Activity) host).getCurrentFocus();
            TermCompound goal = InterpreterMessage.systemError("user_abort");
            checkThreadIdle(host, console, goal);
        } else if (item == makeItem) {
            View v = ((Activity) host).getCurrentFocus();
            if (v instanceof EditorApi) {
                EditorApi st = (EditorApi) v;
                // The command is placed in the input and committed, so it runs through the same
                // path as a line the user types.
                st.setInput("make.");
                st.commitLine();
            }
        } else {
            return false;
        }
        return true;
    }
}
