package mirevel.util.editor;

import android.view.View;

import java.util.ArrayList;

import mirevel.util.widget.EditableField;

/**
 * A text field used as a console. Text before the model position is fixed, and text after it is
 * the line being typed. Committed lines are read through EditorReader, and output goes in through
 * EditorWriter.
 */
public interface EditorApi extends EditableField
{
	/**
	 * Default count of committed lines kept for recall.
	 */
	int DEFAULT_HISTORY_SIZE = 50;

	/**
	 * Default number of lines kept above pending input. LineWriteTask trims older lines from the
	 * top.
	 */
	int DEFAULT_MAX_LINES = 100;

	/**
	 * Default pause in milliseconds after each piece written by EditorWriter.
	 */
	int DEFAULT_DELAY = 20;

	/**
	 * Get the starting index of the specified line.
	 */
	public int getLineStart(int line);

	/**
	 * Set the maximum number of history lines.
	 */
	void setMaxHistory(int maxHistory);

	/**
	 * Replace the text in the specified range.
	 * @param text The replacement text.
	 * @param rangeStart The range start position.
	 * @param rangeEnd The range end position.
	 */
	void replaceText(String text, int rangeStart, int rangeEnd);

	/**
	 * Get the text length.
	 */
	int getLength();

	/**
	 * Get the model.
	 */
	EditorModel getModel();

	/**
	 * Commit the current line.
	 */
	void commitLine();

	/**
	 * Check if the cursor is at the end of the text.
	 * @return The check value.
	 */
	boolean isAtEnd();

	/**
	 * Insert a newline at the cursor position.
	 */
	void insertLine();

	/**
	 * Check if there are history lines to the left.
	 * @return The check value.
	 */
	boolean hasPrevious();

	/**
	 * Show a line from the history.
	 */
	void showPrevious();

	/**
	 * Check if there are history lines to the right.
	 * @return The check value.
	 */
	boolean hasNext();

	/**
	 * Show a line from the history.
	 */
	void showNext();

	/**
	 * Check if the view is enabled.
	 * @return The check value.
	 */
	boolean isEnabled2();

	/**
	 * Show the history of the last commited lines.
	 * @return The history of the last commited lines.
	 */
	ArrayList<String> getHistory();

	/**
	 * Set the host view.
	 * @param view The host view.
	 */
	void setHostView(View view);

	/**
	 * Replace a text as output.
	 */
	void replaceAsOutput(String text, int rangeStart, int rangeEnd);

	/**
	 * Replace a text for a prompt.
	 */
	void replaceAsPrompt(String text, int rangeStart, int rangeEnd);

	/**
	 * Count the lines.
	 * @return The line count.
	 */
	int getLineCount();

	/**
	 * Get the selection end point.
	 * @return The selection end.
	 */
	int getSelectionEnd();

	/**
	 * Get the selection start point.
	 * @return The selection start.
	 */
	int getSelectionStart();

	/**
	 * Get the view.
	 * 
	 * @return The view.
	 */
	View getView();

	/**
	 * Set the input.
	 * @param text the text.
	 */
	void setInput(String text);

	/**
	 * Set the maximum number of lines.
	 * @param n number of maximum lines.
	 */
	public void setMaxLineCount(int n);

	/**
	 * Set the delay in milliseconds for writing a line.
	 * @param n the delay in milliseconds.
	 */
	public void setDelay(int n);


	/**
	 * Set the the history index.
	 * @param index the new history index
	 */
	void setHistoryIndex(int index);
}
