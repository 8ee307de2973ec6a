/*
 * Runs a settings dialog round trip: it copies the selected groups of stored preferences into a
 * ConfigState, lets that state take the activity, and, if the state reports acceptance, copies the
 * edited values back into the preferences. The flags field picks which groups go each way, and
 * FLAG_RESET switches the lists and dirs from appending to replacing. pullState returns change
 * bits (1 for numbers, encodings or font, 2 for lists or dirs, 4 for locale), which run uses to
 * show a restart toast and to dispatch a RestartTask. The setters must supply activity, settings
 * and flags before run is called.
 */
package quaneto.util.capability;

import android.app.Activity;
import android.widget.Toast;

import java.util.Locale;
import java.util.Properties;

import quaneto.tools.term.Knowledgebase;

import telnenia.util.data.ListArray;
import telnenia.util.wire.LangProperties;

import mirevel.util.env.AppEnvironment;
import mirevel.util.env.EnvironmentHolder;

/**
 * The settings class.<p>
 */
public class SettingsApplier implements Runnable {
    /**
     * Each group flag is its own bit, so flags combine with | and are tested with &. pushState and
     * pullState handle one settings group per set bit among these six.
     */
    public final static int FLAG_LIST = 0x00000001;
    public final static int FLAG_DIRS = 0x00000002;
    public final static int FLAG_NUMBERS = 0x00000004;
    public final static int FLAG_ENCODING = 0x00000008;
    public final static int FLAG_FONT = 0x00000010;
    public final static int FLAG_LOCALE = 0x00000020;
    /**
     * Evaluates to 0x13F: the six group bits plus FLAG_RESET. The qualified name
     * SettingsApplier.FLAG_RESET is needed because Java rejects a simple-name forward reference to
     * a field declared further down.
     */
    public final static int ALL_FLAGS = (FLAG_LIST |
            FLAG_DIRS | FLAG_NUMBERS | FLAG_FONT |
            FLAG_ENCODING | FLAG_LOCALE | SettingsApplier.FLAG_RESET);

    /**
     * Not a settings group, so pushState never counts it. In pullState it makes lists and dirs
     * replace the stored lists instead of being appended to them, and in run it enables the
     * restart toast.
     */
    public final static int FLAG_RESET = 0x00000100;

    protected int flags;
    private Knowledgebase knowledgebase;
    protected Activity activity;
    /**
     * Lists and dirs are handed to the state as items, and pullState reads them back as strings
     * formatted by CapabilityItem.formatItems.
     */
    private ListArray<CapabilityItem> lists;
    private ListArray<CapabilityItem> dirs;
    /**
     * Mutated in place by pullState, so whoever passed it to setSettings sees the new values once
     * run returns.
     */
    protected Preferences settings;

    /**
     * <p>Checks whether two lists are equal.</p>
     *
     * @param list1 The first list.
     * @param list2 The second list.
     * @return True if both lists are equal, otherwise false.
     */
    private static boolean listsEqual(ListArray<String> list1,
                                      ListArray<String> list2) {
        // Both lists must be non-null, and so must every element of list1. For example, ["a","b"]
        // against ["a"] returns false at the size check, before any element is compared.
        if (list1.size() != list2.size())
            return false;
        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).equals(list2.get(i)))
                return false;
        }
        return true;
    }

    /**
     * <p>Copy a list.</p>
     *
     * @param source The source list.
     * @return The target list.
     */
    private static ListArray<String> copyList(ListArray<String> source) {
        // A shallow copy: the new list holds the same String references. pullState takes this
        // snapshot because its append branch grows settings.lists and settings.dirs in place.
        ListArray<String> copy = new ListArray<String>();
        for (int i = 0; i < source.size(); i++) {
            copy.add(source.get(i));
        }
        return copy;
    }

    /**
     * <p>Push settings onto config state.</p>
     *
     * @param state The config state.
     * @return The number of pushed settings groups.
     */
    protected int pushState(ConfigState state) {
        // Counts the groups pushed, not the flag bits set. FLAG_LIST|FLAG_RESET gives 1, and
        // ALL_FLAGS gives 6.
        int groupCount = 0;

        if ((flags & FLAG_LIST) != 0) {
            state.setLists(lists);
            groupCount++;
        }
        if ((flags & FLAG_DIRS) != 0) {
            state.setDirs(dirs);
            groupCount++;
        }
        if ((flags & FLAG_NUMBERS) != 0) {
            state.setBufferSize(settings.bufferSize);
            state.setScrollSize(settings.scrollSize);
            state.setHistorySize(settings.historySize);
            groupCount++;
        }
        if ((flags & FLAG_ENCODING) != 0) {
            state.setInputEncoding(settings.inputEncoding);
            state.setOutputEncoding(settings.outputEncoding);
            state.setErrorEncoding(settings.errorEncoding);
            state.setFileEncoding(settings.fileEncoding);
            groupCount++;
        }
        if ((flags & FLAG_FONT) != 0) {
            state.setFamily(settings.family);
            state.setSize(settings.size);
            groupCount++;
        }
        if ((flags & FLAG_LOCALE) != 0) {
            state.setLocale(settings.locale);
            groupCount++;
        }

        return groupCount;
    }

    /**
     * <p>Set the knowledge base.<p>
     *
     * @param kb The knowledge base.
     */
    public void setKnowledgebase(Knowledgebase kb) {
        knowledgebase = kb;
    }

    /**
     * <p>Set the current settings.</p>
     *
     * @param s The current settings.
     */
    public void setSettings(Preferences s) {
        settings = s;
    }

    /**
     * <p>Create the config state.</p>
     *
     * @return The config state.
     */
    protected ConfigState createState() {
        return new ConfigState(activity, flags);
    }

    /**
     * <p>Pull new settings from the config state.</p>
     *
     * @param state The config state.
     * @return The change bits between old and new.
     */
    protected int pullState(ConfigState state) {
        // Collects bits with |=, so several groups can each set a bit. Changes to numbers,
        // encodings and font all set 1, lists and dirs set 2, and locale sets 4.
        int change = 0;

        if ((flags & FLAG_LIST) != 0) {
            ListArray<String> prev;
            // Replacing the field leaves the old list object untouched, so prev can keep pointing
            // at it without a copy.
            if ((flags & FLAG_RESET) != 0) {
                prev = settings.lists;
                settings.lists = CapabilityItem.formatItems(state.getLists());
            } else {
                // Without this copy, prev would be the same object the loop below appends to, and
                // the comparison could never detect a change.
                prev = copyList(settings.lists);
                ListArray<String> list = CapabilityItem.formatItems(state.getLists());
                // Formatted items are appended after the existing entries with no duplicate check.
                // Stored ["x"] plus a pulled ["x"] gives ["x","x"], and the size difference sets
                // bit 2.
                for (int i = 0; i < list.size(); i++) {
                    settings.lists.add(list.get(i));
                }
            }
            if (!listsEqual(prev, settings.lists))
                change |= 2;
        }
        if ((flags & FLAG_DIRS) != 0) {
            ListArray<String> prev;
            if ((flags & FLAG_RESET) != 0) {
                prev = settings.dirs;
                settings.dirs = CapabilityItem.formatItems(state.getDirs());
            } else {
                prev = copyList(settings.dirs);
                ListArray<String> list = CapabilityItem.formatItems(state.getDirs());
                for (int i = 0; i < list.size(); i++) {
                    settings.dirs.add(list.get(i));
                }
            }
            if (!listsEqual(prev, settings.dirs))
                change |= 2;
        }
        if ((flags & FLAG_NUMBERS) != 0) {
            // The old values are captured before they are overwritten, so one comparison covers
            // all three numbers.
            int oldBufferSize = settings.bufferSize;
            int oldScrollSize = settings.scrollSize;
            int oldHistorySize = settings.historySize;
            settings.bufferSize = state.getBufferSize();
            settings.scrollSize = state.getScrollSize();
            settings.historySize = state.getHistorySize();
            if (oldBufferSize != settings.bufferSize ||
                    oldScrollSize != settings.scrollSize ||
                    oldHistorySize != settings.historySize)
                change |= 1;
        }
        if ((flags & FLAG_ENCODING) != 0) {
            int oldInputEncoding = settings.inputEncoding;
            int oldOutputEncoding = settings.outputEncoding;
            int oldErrorEncoding = settings.errorEncoding;
            int oldFileEncoding = settings.fileEncoding;
            settings.inputEncoding = state.getInputEncoding();
            settings.outputEncoding = state.getOutputEncoding();
            settings.errorEncoding = state.getErrorEncoding();
            settings.fileEncoding = state.getFileEncoding();
            if (oldInputEncoding != settings.inputEncoding ||
                    oldOutputEncoding != settings.outputEncoding ||
                    oldErrorEncoding != settings.errorEncoding ||
                    oldFileEncoding != settings.fileEncoding)
                change |= 1;
        }
        if ((flags & FLAG_FONT) != 0) {
            String oldFamily = settings.family;
            int oldSize = settings.size;
            settings.family = state.getFamily();
            settings.size = state.getSize();
            // Requires the stored family to be non-null, because equals is called on the old
            // value.
            if (!oldFamily.equals(settings.family) ||
                    oldSize != settings.size)
                change |= 1;
        }
        if ((flags & FLAG_LOCALE) != 0) {
            // Requires the stored locale to be non-null, for the same reason as the font family.
            Locale oldLocale = settings.locale;
            settings.locale = state.getLocale();
            if (!oldLocale.equals(settings.locale))
                change |= 4;
        }

        return change;
    }

    /**
     * <p>Set the activity.</p>
     *
     * @param a The activity.
     */
    public void setActivity(Activity a) {
        activity = a;
    }

    /**
     * <p>Set the directories.</p>
     *
     * @param d The directories.
     */
    public void setDirs(ListArray<CapabilityItem> d) {
        dirs = d;
    }

    /**
     * <p>Set the lists.</p>
     *
     * @param l The lists.
     */
    public void setLists(ListArray<CapabilityItem> l) {
        lists = l;
    }

    /**
     * <p>Set the flags.</p>
     *
     * @param f The flags.
     */
    public void setFlags(int f) {
        flags = f;
    }

    /**
     * <p>Run the dialog.</p>
     *
     * @see Runnable#run()
     */
    @Override
    public void run() {
        // The order is fixed: knowledge base, pushed values and saved state all go into the state
        // before setActivity. Acceptance is checked only after that.
        ConfigState state = createState();

        state.setKnowledgebase(knowledgebase);

        int groupCount = pushState(state);
        // The saved state is exchanged only when at least two groups were pushed, both here and
        // after acceptance below.
        if (groupCount > 1) {
            state.setSavedState(settings.savedState);
        }
        state.setActivity(activity);

        // If the state does not report acceptance, nothing is pulled, and settings and savedState
        // stay as they were.
        if (state.isAccepted()) {
            int change = pullState(state);

            if (groupCount > 1) {
                settings.savedState = state.getSavedState();
            }

            // The toast requires FLAG_RESET together with bit 2 or bit 4. A font-only change (bit
            // 1) under reset produces no toast, though it still dispatches below.
            if ((flags & FLAG_RESET) != 0 &&
                    ((change & 2) != 0 ||
                            (change & 4) != 0)) {
                // The activity must implement EnvironmentHolder, or this cast throws
                // ClassCastException. The message text comes from the "settings" bundle in the
                // environment's locale.
                EnvironmentHolder ea = (EnvironmentHolder) activity;
                Properties oldBundle = LangProperties.getLang(SettingsApplier.class, "settings",
                        ea.getEnvironment().getLocale());
                Toast.makeText(activity, oldBundle.getProperty("setting.restart"), Toast.LENGTH_SHORT).show();
            }

            // Any nonzero change, including bit 1 alone, dispatches a RestartTask carrying the
            // change bits to the environment's listeners.
            if (change != 0) {
                EnvironmentHolder ea = (EnvironmentHolder) activity;
                AppEnvironment ae = ea.getEnvironment();
                ae.dispatchEvent(new RestartTask(ae, ea, change));
            }
        }
    }

}
