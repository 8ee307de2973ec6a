package mirevel.util.editor;

import android.text.InputFilter;
import android.view.View;

import java.util.ArrayList;

/**
 * State shared by the editor, its reader and its writers. Entries and position are guarded by the
 * model's own monitor, which EditorReader waits on. The ready flag uses a separate lock.
 */
abstract class EditorModel
{
	private final ArrayList<HistoryEntry> entries = new ArrayList<HistoryEntry>();
	private final Object lock = new Object();
	/**
	 * Text before this position is fixed. Text from here to the end is the line being typed.
	 */
	private int position;
	private final ArrayList<String> history = new ArrayList<String>();
	private int maxHistory = EditorApi.DEFAULT_HISTORY_SIZE;
	private int maxLines = EditorApi.DEFAULT_MAX_LINES;
	private int delayMillis = EditorApi.DEFAULT_DELAY;
	/**
	 * Index into history. A value equal to the history size means no recalled line is shown.
	 */
	private int historyIndex;
	private volatile boolean ready;
	private View view;

	static final InputFilter[] NO_FILTERS = new InputFilter[0];

	public EditorModel()
	{
	}

	/**
	 * Set the next input position.
	 * @param pos new input position
	 */
	void setPosition(int pos)
	{
		this.position = pos;
	}

	/**
	 * Get the entry position.
	 * @param entryIndex The entry index
	 */
	int getEntryPosition(int entryIndex)
  {
		return this.entries.get(entryIndex).getPosition();
	}

	/**
	 * Check if the entry is inserted.
	 * @param entryIndex The entry index
	 */
	boolean isEntryInserted(int entryIndex)
  {
		return this.entries.get(entryIndex).isInserted();
	}

	/**
	 * Commit the current line to the text body.
	 */
	void commitLine(EditorApi editor)
	{
		synchronized (this)
		{
			int start = getPosition();
			int end = editor.getLength();

			String line = editor.getSubstring(start, end - start);
			// A repeated line moves to the end instead of being stored twice.
			int n = this.history.indexOf(line);
			if (n != -1)
				this.history.remove(n);
			this.history.add(line);
			// The oldest lines are dropped past maxHistory. With maxHistory 0 the history stays
			// empty.
			while (this.history.size() > this.maxHistory)
				this.history.remove(0);
			// The index is set past the newest line, so showPrevious recalls that line first.
			this.historyIndex = this.history.size();

			editor.select(end, end);
			editor.replaceText("\n", end, end);

			end++;
			setPosition(end);
			// The entry starts at the old position and includes the newline, which the reader
			// delivers.
			addEntry(start, false);
			// Wakes a reader blocked in EditorReader.read.
			notifyAll();
		}
	}

	/**
	 * Set the input.
	 * @param text the text.
	 */
	void replaceInput(EditorApi editor, String text)
	{
		// Replaces everything from the input position to the end.
		editor.replaceText(text, getPosition(), editor.getLength());
	}

	/**
	 * Append a new entry to the entry list.
	 * @param absStart the absolute start position
	 * @param inserted the insert flag
	 */
	void addEntry(int absStart, boolean inserted)
	{
		HistoryEntry entry = new HistoryEntry();
		entry.setPosition(absStart);
		entry.setInserted(inserted);
		this.entries.add(entry);
	}

	/**
	 * Get the history of input lines.
	 */
	ArrayList<java.lang.String> getHistory()
	{
		// Returns the list itself, not a copy.
		return this.history;
	}

	/**
	 * Get the next input position.
	 */
	int getPosition()
	{
		return this.position;
	}

	/**
	 * Get the entry count.
	 */
	int getEntryCount()
	{
		return this.entries.size();
	}

	/**
	 * Remove the first element of the entry list.
	 */
	void removeFirstEntry()
	{
		this.entries.remove(0);
	}

	/**
	 * Check if widget is ready.
	 */
	boolean isReady()
	{
		return this.ready;
	}

	/**
	 * Wait until the widget is ready.
	 * @throws InterruptedException 
	 */
	void waitReady() throws InterruptedException
	{
		// The loop rechecks the flag after every wakeup.
		synchronized (this.lock)
		{
			while (!this.ready)
			{
				this.lock.wait();
			}
		}
	}

	/**
	 * Get the history index.
	 */
	int getHistoryIndex()
	{
		return this.historyIndex;
	}

	/**
	 * Get the history size.
	 */
	int getHistorySize()
	{
		return this.history.size();
	}

	/**
	 * Get the maximum number of lines.
	 */
	int getMaxLines()
	{
		return this.maxLines;
	}

	/**
	 * Get the delay in milliseconds for writing a line.
	 */
	int getDelayMillis()
	{
		return this.delayMillis;
	}

	/**
	 * Set the model view.
	 * @param view new text view
	 */
	void setView(View view)
	{
		this.view = view;
	}

	/**
	 * Append a new line.
	 * @param editor The host text view.
	 */
	void insertLine(EditorApi editor)
	{
		synchronized (this)
		{
			int start = getPosition();
			int end = editor.getLength();

			editor.select(end, end);
			editor.replaceText("\n", end, end);
			end++;
			setPosition(end);
			// Marked inserted, so the reader leaves out the added newline.
			addEntry(start, true);
			// Wakes a reader blocked in EditorReader.read.
			notifyAll();
		}
	}

	/**
	 * Set the ready flag.
	 * @param ready flag value
	 */
	void setReady(boolean ready)
	{
		synchronized (this.lock)
		{
			this.ready = ready;
			this.lock.notifyAll();
		}
	}

	/**
	 * Show a previous line in the edit field.
	 * @param editor The host text view.
	 */
	void showPrevious(EditorApi editor)
	{
		// The caller must check hasPrevious first. At index 0 the get fails.
		this.historyIndex--;

		int start = getPosition();
		int end = editor.getLength();
		editor.replaceText(this.history.get(this.historyIndex), start, end);
	}

	/**
	 * Show a next line in the edit field.
	 * @param editor The host text view.
	 */
	void showNext(EditorApi editor)
	{
		this.historyIndex++;

		int start = getPosition();
		int end = editor.getLength();
		String next;
		// Stepping past the newest line clears the input.
		if (this.historyIndex < this.history.size())
			next = this.history.get(this.historyIndex);
		else
			next = "";
		editor.replaceText(next, start, end);
	}

	/**
	 * Set the entry position.
	 * @param entryIndex The entry index
	 * @param absStart The absolute start position 
	 */
	void setEntryPosition(int entryIndex, int absStart)
	{
		this.entries.get(entryIndex).setPosition(absStart);
	}

	/**
	 * Set the maximum number of lines.
	 * @param n number of maximum lines.
	 */
	void setMaxLines(int n)
	{
		this.maxLines = n;
	}

	/**
	 * Set the delay in milliseconds for writing a line.
	 * @param n the delay in milliseconds.
	 */
	void setDelayMillis(int n)
	{
		this.delayMillis = n;
	}

	/**
	 * Set the maximum number of history lines.
	 * @param n number of maximum history lines.
	 */
	void setMaxHistory(int n)
	{
		this.maxHistory = n;
	}

	/**
	 * Get the view.
	 */
	View getView()
	{
		return this.view;
	}

	/**
	 * Set the the history index.
	 * @param index the new history index
	 */
	void setHistoryIndex(int index)
  {
		this.historyIndex = index;
	}

}
