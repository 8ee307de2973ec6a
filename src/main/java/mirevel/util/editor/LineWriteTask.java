/*
 * Inserts one piece of writer output, under the model's monitor, ahead of any input still waiting
 * to be read. That point is the first entry's start, or else the input position. It then trims
 * leading lines over the limit. Finally it shifts the input position, every entry position and the
 * selection by the net length added.
 */
package mirevel.util.editor;

final class LineWriteTask implements Runnable
{
	
	private final EditorWriter writer;
	private final String text;
	private final boolean asPrompt;

	LineWriteTask(EditorWriter writer, String text, boolean asPrompt)
	{
		this.writer = writer;
		this.text = text;
		this.asPrompt = asPrompt;
	}

	/**
	 * Returns the offset of c counted from start, or -1 if it is not among the len characters.
	 */
	static int indexOfChar(char[] data, int start, int len, char c)
	{
		for (int i = 0; i < len; i++)
			if (data[start + i] == c)
				return i;
		return -1;
	}

	/**
	 * Append the additional text.
	 */
	@Override
	public void run()
	{
		EditorApi editor = this.writer.getEditor();
		EditorModel model = editor.getModel();
		synchronized (model)
		{
			int selEnd = editor.getSelectionEnd();
			int selStart = editor.getSelectionStart();
			int entryCount = model.getEntryCount();
			int end;
			if (entryCount == 0)
				end = model.getPosition();
			else
				end = model.getEntryPosition(0);

			int len = text.length();
			if (asPrompt)
				editor.replaceAsPrompt(text, end, end);
			else
				editor.replaceAsOutput(text, end, end);

			// Room is maxLines of output plus one line for the current input and one per pending
			// entry; e.g. 104 lines, limit 100 and 2 entries leave 1 excess line.
			int excessLines = editor.getLineCount()
					- (1 + model.getMaxLines() + entryCount);
			if (excessLines > 0)
			{
				int trimmedLength = editor.getLineStart(excessLines);
				editor.replaceAsOutput("", 0, trimmedLength);
				// The net shift can be negative when more text is trimmed than was added, moving
				// all positions left.
				len -= trimmedLength;
			}

			model.setPosition(model.getPosition() + len);
			for (int i = 0; i < entryCount; i++)
			{
				int entryStart = model.getEntryPosition(i);
				model.setEntryPosition(i, entryStart + len);
			}
			editor.select(selStart + len, selEnd + len);
		}
	}
}
