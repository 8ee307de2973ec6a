/*
 * Writes text into the editor one line at a time. Each write first blocks until the model is
 * ready, then splits the text at newlines. Each piece goes in a LineWriteTask that is handed to
 * ViewRunner.postAndWait for the editor's view, followed by Alarm.sleep with the model's delay. An
 * interrupt during these steps surfaces as InterruptedIOException.
 */
package mirevel.util.editor;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Writer;

import telnenia.util.misc.Alarm;

import mirevel.tools.dialog.ViewRunner;

public final class EditorWriter extends Writer
{
	private final EditorApi editor;
	private final boolean asPrompt;

	public EditorWriter(EditorApi editor, boolean asPrompt)
	{
		this.editor = editor;
		this.asPrompt = asPrompt;
	}

	public EditorApi getEditor()
	{
		return this.editor;
	}

	@Override
	public void close() throws IOException
	{
		// nothing to do
	}

	@Override
	public void flush() throws IOException
	{
		// nothing to do
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException
	{
		EditorModel model = this.editor.getModel();
		try
		{
			model.waitReady();
			int i = LineWriteTask.indexOfChar(cbuf, off, len, '\n');
			while (i != -1)
			{
				// i is relative to off, so i + 1 characters keep the newline. With "ab\ncd" and
				// off 0: i is 2, the piece is "ab\n", then off becomes 3 and len 2.
				String piece = new String(cbuf, off, i + 1);
				LineWriteTask task = new LineWriteTask(this, piece, this.asPrompt);
				ViewRunner.postAndWait(this.editor.getView(), task);
				Alarm.sleep(model.getDelayMillis());
				int idx = i + 1;
				off = off + idx;
				len = len - idx;
				i = LineWriteTask.indexOfChar(cbuf, off, len, '\n');
			}
			// Text after the last newline goes out as a final piece without one.
			if (len > 0)
			{
				String piece = new String(cbuf, off, len);
				LineWriteTask task = new LineWriteTask(this, piece, this.asPrompt);
				ViewRunner.postAndWait(this.editor.getView(), task);
				Alarm.sleep(model.getDelayMillis());
			}
		}
		catch (InterruptedException x)
		{
			throw new InterruptedIOException();
		}
	}

}
