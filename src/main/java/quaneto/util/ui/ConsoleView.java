/*
 * Runs an interactive interpreter console inside an editor view. setActivity binds the view to an
 * environment, takes an interpreter from the environment's knowledge base and starts a worker
 * thread. That thread's run method initializes the base when needed, wires the interpreter's
 * input, output and error to this view, and runs the top-level goals. When the top level ends, a
 * RemoveTabTask posted through ViewRunner closes the tab, and the last tab of a depth-1
 * environment also finishes the knowledge base. Worker work that touches the UI, such as dialogs
 * and settings updates, goes through ViewRunner.postAndWait while the interpreter's "sys_mask"
 * property is set to "off".
 */
package quaneto.util.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Locale;

import derek.util.protect.ConfigStore;

import quaneto.tools.bundle.BundleEntry;
import quaneto.tools.bundle.BundleScanner;
import quaneto.tools.call.Interpreter;
import quaneto.tools.call.InterpreterException;
import quaneto.tools.call.InterpreterMessage;
import quaneto.tools.call.Toolkit;
import quaneto.tools.term.Knowledgebase;
import quaneto.util.capability.CapabilityItem;
import quaneto.util.capability.Preferences;
import quaneto.util.capability.RestartTask;
import quaneto.util.capability.SettingsApplier;

import telnenia.util.android.AssetScanner;
import telnenia.util.config.PathEntry;
import telnenia.util.data.ListArray;
import telnenia.util.system.ConnectionReader;
import telnenia.util.system.ConnectionWriter;

import mirevel.tools.dialog.ErrorAlert;
import mirevel.tools.dialog.ViewRunner;
import mirevel.util.editor.EditorWriter;
import mirevel.util.editor.EditorReader;
import mirevel.util.editor.StyledEditText;
import mirevel.util.env.EnvironmentActivity;
import mirevel.util.env.EnvironmentEvent;
import mirevel.util.env.EnvironmentListener;
import mirevel.util.env.MenuCompat;
import mirevel.util.tab.TabController;

/**
 * <p>Provides a console area.</p>
 */
public class ConsoleView extends StyledEditText
        implements Runnable, InterpreterHolder, EnvironmentListener {
    /**
     * With storageKey "main", the history count is stored under "main.count" and the entries under
     * "main.0", "main.1" and so on.
     */
    private static final String COUNT_SUFFIX = ".count";
    private static final String KEY_SEPARATOR = ".";

    /**
     * Character buffer size of both output writers; text reaches the editor when a buffer fills or
     * is flushed.
     */
    public static final int BUFFER_SIZE = 4096;

    public static final String WELCOME_GOAL = "welcome";
    public static final String PROLOG_GOAL = "prolog";

    /**
     * Set it through setKey before setActivity, because setActivity loads the history under this
     * key and a later detach saves it there.
     */
    private String storageKey;

    private Interpreter interpreter;
    private Thread worker;

    /**
     * attachStreams wraps these three as the interpreter's current input, output and error, so the
     * view and the interpreter share them.
     */
    private final EditorReader inputBuffer;
    private final Writer outWriter;
    private final Writer errWriter;

    /* set when the first tab of the top environment initializes the knowledge base */
    private boolean initFirst;


    public ConsoleView(Context context) {
        super(context);
        setGravity(Gravity.TOP);
        inputBuffer = new EditorReader(this);
        // The second EditorWriter argument is false here and true for errWriter; that flag is the
        // only difference between the two streams.
        outWriter = new BufferedWriter(new EditorWriter(this, false), BUFFER_SIZE);
        errWriter = new BufferedWriter(new EditorWriter(this, true), BUFFER_SIZE);
    }

    /**
     * Printing the trace needs the interpreter. Its checked exceptions are rethrown unchecked, so
     * callers such as reportError need no handlers.
     */
    private String stackTraceOf(InterpreterException x) {
        try {
            StringWriter sw = new StringWriter();
            x.printStackTrace(sw, interpreter);
            return sw.toString();
        } catch (InterpreterMessage x2) {
            throw new RuntimeException("shouldn't happen", x2);
        } catch (InterpreterException x2) {
            throw new RuntimeException("shouldn't happen", x2);
        }
    }

    private void reportError(InterpreterException x) {
        // Only exceptions whose error term carries a system_error message get special handling.
        // Everything else, including exceptions where term is null, shows its full stack trace.
        InterpreterMessage term = x.exceptionType("error");
        if (term == null || term.messageType("system_error") == null) {
            /* report error */
            showMessage(stackTraceOf(x));
        } else {
            /* swallow system_errors, only report their cause */
            InterpreterException cause = x.causeChainRest();
            // A system_error with no further cause in the chain produces no dialog at all.
            if (cause == null)
                return;
            showMessage(stackTraceOf(cause));
        }
    }

    /**
     * Compares the bundles found on the given paths against the names already in the configured
     * dirs, and registers only the new ones. For example, if the dirs list A and B and the scan
     * finds A, B and C, only C is added. It is switched on when the bundle reports itself enabled
     * and left undefined otherwise. A null scan result adds nothing.
     */
    private void installBundles(ListArray<String> paths) throws InterpreterMessage {
        Preferences cfg = ((EnvironmentHolder) getActivity().getEnvironment()).getConfig();
        Knowledgebase base = interpreter.getKnowledgebase();
        ListArray<CapabilityItem> oldItems = CapabilityItem.parseItems(cfg.dirs);
        ListArray<BundleEntry> bundles = BundleScanner.listBundles(base, paths);
        ListArray<CapabilityItem> newItems = new ListArray<CapabilityItem>();
        if (bundles != null) {
            for (int i = 0; i < bundles.size(); i++) {
                BundleEntry bundle = bundles.get(i);
                int idx = CapabilityItem.indexOfName(oldItems, bundle.getName());
                if (idx == -1) {
                    CapabilityItem item = new CapabilityItem();
                    item.setState(bundle.isEnabled() ? CapabilityItem.STATE_ON
                            : CapabilityItem.STATE_UNDEF);
                    item.setName(bundle.getName());
                    newItems.add(item);
                }
            }
        }
        if (newItems.size() != 0) {
            SettingsApplier task = new SettingsApplier();
            task.setKnowledgebase(interpreter.getKnowledgebase());
            task.setActivity((Activity) getActivity());
            task.setSettings(cfg);
            task.setDirs(newItems);
            task.setFlags(SettingsApplier.FLAG_DIRS);
            try {
                Object mask = interpreter.getProperty("sys_mask");
                interpreter.setProperty("sys_mask", "off");
                // postAndWait blocks this worker thread until the settings task has run; the saved
                // mask value is put back afterwards. An interrupt while waiting becomes the
                // interpreter's thread-clear message.
                ViewRunner.postAndWait(getActivity().getContentView(), task);
                interpreter.setProperty("sys_mask", mask);
            } catch (InterruptedException x) {
                throw InterpreterMessage.sysThreadClear();
            }
        }
    }

    private void showMessage(String message) {
        ErrorAlert task = new ErrorAlert();
        task.setMessage(message);
        task.setEnvironment(getActivity());
        try {
            Object mask = interpreter.getProperty("sys_mask");
            interpreter.setProperty("sys_mask", "off");
            // Uses the same masking pattern as the settings updates, but an interrupt or an
            // interpreter message becomes a RuntimeException here, which reaches run's Throwable
            // handler.
            ViewRunner.postAndWait(getView(), task);
            interpreter.setProperty("sys_mask", mask);
        } catch (InterruptedException x) {
            throw new RuntimeException(x);
        } catch (InterpreterMessage x) {
            throw new RuntimeException(x);
        }
    }

    /**
     * Writes the count first, then each entry, then clears keys left over from a longer earlier
     * history. With a stored count of 5 and 3 current entries, keys .3 and .4 are set to null. IO
     * failures are dropped without notice.
     */
    private void saveHistory() {
        ArrayList<String> hist = getHistory();
        ConfigStore pref = getActivity().getEnvironment().getProtector();
        try {
            pref.setMode(2);
            String value = pref.getProperty(storageKey + COUNT_SUFFIX);
            pref.setProperty(storageKey + COUNT_SUFFIX, Integer.toString(hist.size()));
            for (int i = 0; i < hist.size(); i++)
                pref.setProperty(storageKey + KEY_SEPARATOR + i, hist.get(i));
            if (value != null) {
                int x = Integer.parseInt(value);
                for (int i = hist.size(); i < x; i++)
                    pref.setProperty(storageKey + KEY_SEPARATOR + i, null);
            }
            pref.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Rebuilds the history from the stored count and skips missing entries, so a count of 4 with
     * key .2 absent yields three lines. The index is then placed one past the last entry.
     */
    private void loadHistory() {
        ArrayList<String> hist = getHistory();
        ConfigStore pref = getActivity().getEnvironment().getProtector();
        try {
            pref.setMode(1);
            hist.clear();
            String value = pref.getProperty(storageKey + COUNT_SUFFIX);
            if (value != null) {
                int x = Integer.parseInt(value);
                for (int i = 0; i < x; i++) {
                    String line = pref.getProperty(storageKey + KEY_SEPARATOR + i);
                    if (line != null) hist.add(line);
                }
            }
            pref.close();
        } catch (IOException ignored) {
        }
        setHistoryIndex(hist.size());
    }

    private void applyTheme() {
        Preferences config = ((EnvironmentHolder) getActivity().getEnvironment()).getConfig();
        // Each colour setting is an index into palette.colors and must lie within that array. The
        // line, delay and history limits come straight from the configuration.
        setMaxLineCount(config.bufferSize);
        setDelay(config.scrollSize);
        setMaxHistory(config.historySize);
        setNormalColor(palette.colors[config.normalColor]);
        setOutputColor(palette.colors[config.outputColor]);
        setPromptColor(palette.colors[config.promptColor]);
        setBackgroundColor(palette.colors[config.backgroundColor]);
        setTypeface(Typeface.create(config.family, Typeface.NORMAL));
        setTextSize(config.size);
        invalidate();
    }

    /**
     * <p>Set the activity.</p>
     * <p>Save the history and remove the listener of a previous activity.</p>
     * <p>Add a resource listener, apply the theme, create the interpreter,
     * load the history and start the interface thread.</p>
     *
     * @param act The activity.
     */
    public void setActivity(EnvironmentActivity act) {
        // Detaching from a previous activity saves its history and drops the interpreter and
        // worker references before the new activity is bound.
        if (getActivity() != null) {
            saveHistory();
            getActivity().getEnvironment().removeListener(this);
            interpreter = null;
            worker = null;
        }

        super.setActivity(act);

        if (getActivity() != null) {
            getActivity().getEnvironment().addListener(this);
            applyTheme();
            // initFirst is true only for the single tab of an environment at depth 1. That tab
            // alone initializes the knowledge base and runs the welcome goal.
            boolean onlyTab = (((TabController) getActivity()).getTabCount() == 1);
            initFirst = (getActivity().getEnvironment().getDepth() == 1 && onlyTab);
            // The interpreter must exist before the thread starts, because run reads it at once.
            // The history is loaded on this thread before the worker is started.
            interpreter = ((EnvironmentHolder) getActivity().getEnvironment()).
                    getKnowledgebase().iterable();
            worker = new Thread(this);
            loadHistory();
            worker.start();
        }
    }

    /**
     * <p>Getter for interpreter.</p>
     *
     * @return The interpreter.
     */
    @Override
    public Interpreter getInterpreter() {
        return interpreter;
    }

    /**
     * <p>Getter for thread.</p>
     *
     * @return The thread.
     */
    @Override
    public Thread getThread() {
        return worker;
    }

    /**
     * <p>Getter for input buffer.</p>
     *
     * @return The input buffer.
     */
    public EditorReader getInputBuffer() {
        return inputBuffer;
    }

    /**
     * <p>Getter for out writer.</p>
     *
     * @return The out writer.
     */
    public Writer getOutWriter() {
        return outWriter;
    }

    /**
     * <p>Getter for err writer.</p>
     *
     * @return The err writer.
     */
    public Writer getErrWriter() {
        return errWriter;
    }

    /**
     * <p>Receive notification that a resource changed.</p>
     *
     * @param  ev The event.
     */
    @Override
    public void handleEvent(EnvironmentEvent ev) {
        // Only RestartTask events with the lowest change bit set reapply the theme; all other
        // events are ignored.
        if (ev instanceof RestartTask &&
                (((RestartTask) ev).getChanges() & 1) != 0) {
            applyTheme();
        }
    }

    public void setKey(String key) {
        this.storageKey = key;
    }

    public String getKey() {
        return storageKey;
    }

    /**
     * <p>Attach the streams to this console view.</p>
     *
     * @throws InterpreterMessage If a stream property cannot be set.
     */
    protected void attachStreams() throws InterpreterMessage {
        // Points this console's interpreter at this view's own buffer and writers, so reads and
        // output stay within the tab that owns them.
        Interpreter inter = getInterpreter();
        inter.setProperty("sys_cur_input", new ConnectionReader(getInputBuffer()));
        inter.setProperty("sys_cur_output", new ConnectionWriter(getOutWriter()));
        inter.setProperty("sys_cur_error", new ConnectionWriter(getErrWriter()));
    }

    /**
     * <p>Initialize the interpreter.</p>
     *
     * @throws InterpreterMessage If the initialization fails.
     * @throws InterpreterException If the initialization fails.
     */
    protected void initInterpreter() throws InterpreterMessage, InterpreterException {
        // The order matters here. The environment and activity are attached to the base before
        // initKnowledgebase. Then asset libraries are registered and paths are initialized from
        // config.lists. Next, bundles found on those paths are registered. Capabilities are
        // initialized from config.dirs last.
        Interpreter inter = getInterpreter();
        Knowledgebase kb = inter.getKnowledgebase();
        kb.setProperty("sys_good_for", getActivity().getEnvironment());
        kb.setProperty("sys_belongs_to", getActivity());
        Knowledgebase.initKnowledgebase(inter, true);
        Preferences config = ((EnvironmentHolder) getActivity().getEnvironment()).getConfig();
        kb.setProperty("verbose", "summary");
        installLibraries();
        Toolkit.initPaths(inter, config.lists);
        installBundles(config.lists);
        Toolkit.initCapas(inter, config.dirs);
    }

    private void initializeIfNeeded()
            throws InterpreterMessage, InterpreterException {
        // The TabController is marked initialized only after initInterpreter returns, so a failure
        // leaves it unmarked.
        if (initFirst) {
            initInterpreter();
            ((TabController) getActivity()).setInitialized(true);
        }
    }

    private void finishKnowledgebase()
            throws InterpreterMessage, InterpreterException {
        // This finishes the environment's shared knowledge base, not a per-tab one; closeTab calls
        // it only for the last top-level tab.
        Knowledgebase kb = ((EnvironmentHolder) getActivity().getEnvironment()).
                getKnowledgebase();
        kb.finiKnowledgebase();
    }

    /**
     * Works like installBundles, but for libraries listed from the assets under the base's
     * "base_url" property. New entries are checked against config.lists and applied with
     * FLAG_LIST, and a listing IOException becomes an interpreter message.
     */
    private void installLibraries() throws InterpreterMessage {
        Preferences cfg = ((EnvironmentHolder) getActivity().getEnvironment()).getConfig();
        Interpreter inter = getInterpreter();
        String url = (String) inter.getKnowledgebase().
                getProperty("base_url");
        ListArray<CapabilityItem> oldItems = CapabilityItem.parseItems(cfg.lists);
        ListArray<PathEntry> libraries;
        Application app = ((Activity) getActivity()).getApplication();
        try {
            libraries = AssetScanner.listPaths(url, app);
        } catch (IOException x) {
            throw InterpreterMessage.mapIOException(x);
        }
        ListArray<CapabilityItem> newItems = new ListArray<CapabilityItem>();
        for (int i = 0; i < libraries.size(); i++) {
            PathEntry entry = libraries.get(i);
            int idx = CapabilityItem.indexOfName(oldItems, entry.getPath());
            if (idx == -1) {
                CapabilityItem item = new CapabilityItem();
                item.setState(entry.isEnabled() ? CapabilityItem.STATE_ON
                        : CapabilityItem.STATE_UNDEF);
                item.setName(entry.getPath());
                newItems.add(item);
            }
        }
        if (newItems.size() != 0) {
            SettingsApplier task = new SettingsApplier();
            task.setKnowledgebase(inter.getKnowledgebase());
            task.setActivity((Activity) getActivity());
            task.setSettings(cfg);
            task.setLists(newItems);
            task.setFlags(SettingsApplier.FLAG_LIST);
            try {
                Object mask = inter.getProperty("sys_mask");
                inter.setProperty("sys_mask", "off");
                ViewRunner.postAndWait(getActivity().getContentView(), task);
                inter.setProperty("sys_mask", mask);
            } catch (InterruptedException x) {
                throw InterpreterMessage.sysThreadClear();
            }
        }
    }

    /**
     * Mirrors the initFirst test. When this is the only tab of a depth-1 environment, the
     * controller is marked uninitialized and the knowledge base finished before the tab is
     * removed.
     */
    public final void closeTab() throws InterpreterMessage, InterpreterException {
        try {
            boolean onlyTab = (((TabController) getActivity()).getTabCount() == 1);
            if (getActivity().getEnvironment().getDepth() == 1 && onlyTab) {
                ((TabController) getActivity()).setInitialized(false);
                finishKnowledgebase();
            }
            ((TabController) getActivity()).removeTab(this);
        } catch (IOException x) {
            throw InterpreterMessage.mapIOException(x);
        }
    }

    /**
     * <p>Initialize the interpreter, run the top level and remove the tab afterwards.</p>
     */
    @Override
    public final void run() {
        try {
            /* initialize */
            try {
                Interpreter inter = getInterpreter();
                // The view is attached to the interpreter, and the locale copied into the base,
                // before any goal runs.
                inter.setProperty("sys_attached_to", this);
                Locale lcl = getActivity().getEnvironment().getLocale();
                inter.getKnowledgebase().setProperty("sys_locale", lcl.toString());
                try {
                    initializeIfNeeded();
                    attachStreams();
                    // Only the first tab runs the welcome goal and then invalidates the menu so
                    // its items are rebuilt. Every tab then runs the prolog goal. Each goal's
                    // iterator is closed after its first answer.
                    if (initFirst) {
                        inter.iterator(inter.parseTermWrapped(ConsoleView.WELCOME_GOAL)).
                                next().close();
                        MenuCompat.invalidateMenu((Activity) getActivity());
                    }
                    inter.iterator(inter.parseTermWrapped(ConsoleView.PROLOG_GOAL)).
                            next().close();
                } catch (InterpreterMessage x) {
                    // A bare interpreter message carries no stack, so one is fetched from the
                    // interpreter to build a full exception for reportError.
                    reportError(new InterpreterException(x,
                            InterpreterException.fetchStack(inter)));
                } catch (InterpreterException x) {
                    reportError(x);
                }
            } catch (ThreadDeath ignored) {
            }
        } catch (Throwable x) {
            // Anything else that escapes, including a failure inside reportError itself, is shown
            // as a plain Java stack trace.
            showMessage(ErrorAlert.stackTraceOf(x));
        }
        // Reached after normal completion or a handled error, so the tab is scheduled for removal
        // once the top level is done either way.
        ViewRunner.post(getView(), new RemoveTabTask(this));
    }

}
