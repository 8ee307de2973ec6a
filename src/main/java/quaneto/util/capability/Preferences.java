/*
 * Holds the console settings as public mutable fields that callers read and write directly, with
 * no validation. Encodings and savedState start at zero and lists and dirs start empty. Locale
 * takes the JVM default at the moment the object is built.
 */
package quaneto.util.capability;

import java.util.Locale;

import telnenia.util.data.ListArray;

import mirevel.util.editor.EditorApi;

/**
 * <p>The console settings, one field per value.</p>
 */
public final class Preferences {
    public ListArray<String> lists = new ListArray<String>();
    public ListArray<String> dirs = new ListArray<String>();
    public int bufferSize = EditorApi.DEFAULT_MAX_LINES;
    public int scrollSize = EditorApi.DEFAULT_DELAY;
    public int historySize = EditorApi.DEFAULT_HISTORY_SIZE;
    public int inputEncoding;
    public int outputEncoding;
    public int errorEncoding;
    public int fileEncoding;
    public String family = "monospace";
    public int size = 14;
    public Locale locale = Locale.getDefault();
    public int savedState;
    public int normalColor = 35;
    public int outputColor = 0;
    public int promptColor = 32;
    public int backgroundColor = 15;
}
