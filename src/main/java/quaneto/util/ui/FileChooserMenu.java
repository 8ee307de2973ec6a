/*
 * Adds two items that open the system content picker and, when a file comes back, type a command
 * into the focused editor. One item adds the file's location with sys_add_path, and the other
 * loads it with ensure_loaded. onOptionsItemSelected starts the picker with a request code. The
 * host activity must route the result back through onChooserResult with that code. Items this
 * class does not own go to CloseTabMenu, which also supplies the host field.
 */
package quaneto.util.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

import quaneto.tools.term.TermAtomic;

import telnenia.util.wire.LangProperties;

import mirevel.util.editor.EditorApi;
import mirevel.util.tab.CloseTabMenu;
import mirevel.util.tab.TabController;

/**
 * <p>Provides a menu with options for resource handling.</p>
 */
public class FileChooserMenu extends CloseTabMenu {
    /**
     * Distinct request codes let onChooserResult tell which item started the picker; any other
     * code is left for other handlers.
     */
    private static final int REQ_ADD_PATH = 200;
    private static final int REQ_ENSURE_LOADED = 201;

    private static final String SCHEME_CONTENT = "content";

    private MenuItem pathItem;
    private MenuItem loadItem;

    @Override
    public void addMenu(Menu menu) {
        Properties prop = LangProperties.getLang(FileChooserMenu.class,
                "abortable", host.getEnvironment().getLocale());
        pathItem = menu.add(prop.getProperty("application.path"));
        loadItem = menu.add(prop.getProperty("application.load"));
        super.addMenu(menu);
    }

    /**
     * Returns true for both known codes even when the picker was cancelled, so a cancelled result
     * is consumed without action; unknown codes return false.
     */
    public final boolean onChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_ADD_PATH) {
            if (resultCode != Activity.RESULT_OK)
                return true;
            try {
                URI base = new URI(data.getData().getScheme(),
                        data.getData().getSchemeSpecificPart(), null);
                URI uri = (base.getScheme().equals(SCHEME_CONTENT) ?
                        new URI("file", null, base.getPath(), null) : base);
                String pathuri = uri.toString();
                View v = ((Activity) host).getCurrentFocus();
                if (v instanceof EditorApi) {
                    EditorApi st = (EditorApi) v;
                    StringBuilder buf = new StringBuilder();
                    buf.append("sys_add_path(");
                    // The path is rendered through TermAtomic so it appears as an atom argument.
                    // The whole command, ending in ").", is committed like a typed line.
                    buf.append((new TermAtomic(pathuri)).toString());
                    buf.append(").");
                    st.setInput(buf.toString());
                    st.commitLine();
                }
            } catch (URISyntaxException x) {
                // If the URI cannot be built, a short localized "chooser.malformed" toast appears
                // instead of a command.
                Properties prop = LangProperties.getLang(BuildMenu.class,
                        "abortable", host.getEnvironment().getLocale());
                Toast.makeText((Activity) host, prop.getProperty("chooser.malformed"),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQ_ENSURE_LOADED) {
            if (resultCode != Activity.RESULT_OK)
                return true;
            try {
                URI base = new URI(data.getData().getScheme(),
                        data.getData().getSchemeSpecificPart(), null);
                // This is the same conversion as for adding a path; only the command name differs.
                URI uri = (base.getScheme().equals(SCHEME_CONTENT) ?
                        new URI("file", null, base.getPath(), null) : base);
                String pathuri = uri.toString();
                View v = ((Activity) host).getCurrentFocus();
                if (v instanceof EditorApi) {
                    EditorApi st = (EditorApi) v;
                    StringBuilder buf = new StringBuilder();
                    buf.append("ensure_loaded(");
                    buf.append((new TermAtomic(pathuri)).toString());
                    buf.append(").");
                    st.setInput(buf.toString());
                    st.commitLine();
                }
            } catch (URISyntaxException x) {
                Properties prop = LangProperties.getLang(BuildMenu.class,
                        "abortable", host.getEnvironment().getLocale());
                Toast.makeText((Activity) host, prop.getProperty("chooser.malformed"),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void prepareMenu(Menu menu) {
        boolean enabled = false;
        View v = ((Activity) host).getCurrentFocus();
        // Both items are enabled only when the focused view is an interpreter console, the host is
        // a TabController whose canNew holds, and the view's isEnabled2 holds.
        if (v instanceof InterpreterHolder &&
                host instanceof TabController) {
            EditorApi st = (EditorApi) v;
            enabled = (((TabController) host).canNew() &&
                    st.isEnabled2());
        }
        pathItem.setEnabled(enabled);
        loadItem.setEnabled(enabled);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == pathItem) {
            // Any MIME type is accepted, and the openable category limits the picker to content
            // that can be opened as a stream.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                ((Activity) host).startActivityForResult(intent, REQ_ADD_PATH);
            } catch (ActivityNotFoundException x) {
                // If no app can handle the picker intent, a localized "chooser.missing" toast is
                // shown.
                Properties prop = LangProperties.getLang(BuildMenu.class,
                        "abortable", host.getEnvironment().getLocale());
                Toast.makeText((Activity) host, prop.getProperty("chooser.missing"),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (item == loadItem) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                ((Activity) host).startActivityForResult(intent, REQ_ENSURE_LOADED);
            } catch (ActivityNotFoundException x) {
                Properties prop = LangProperties.getLang(BuildMenu.class,
                        "abortable", host.getEnvironment().getLocale());
                Toast.makeText((Activity) host, prop.getProperty("chooser.missing"),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Other items go to CloseTabMenu, and its result is returned unchanged.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
