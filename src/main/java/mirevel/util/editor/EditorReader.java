/*
 * Adapts the editor's queued input to a Reader. read blocks on the model's monitor until at least
 * one entry exists. It then copies characters from the first entry's span, which ends at the next
 * entry's start or else at the model's input position. The model's commitLine and insertLine call
 * notifyAll on that same monitor.
 */
package mirevel.util.editor;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Reader;

public class EditorReader extends Reader
{
	private final EditorApi editor;

	public EditorReader(EditorApi editor)
	{
		this.editor = editor;
	}

	@Override
	public void close() throws IOException
	{
		// nothing to do
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException
	{
		EditorModel model = this.editor.getModel();
		synchronized (model)
		{

			while (model.getEntryCount() == 0)
			{
				try
				{
					model.wait();
				}
				catch (InterruptedException x)
				{
					throw new InterruptedIOException();
				}
			}

			int start = model.getEntryPosition(0);
			int end;
			if (model.getEntryCount() == 1)
				end = model.getPosition();
			else
				end = model.getEntryPosition(1);

			// An inserted entry's span includes the newline that insertLine appended, so that
			// newline is dropped here; an empty inserted line gives end equal to start.
			if (model.isEntryInserted(0))
				end--;
			if (len > end - start)
				len = end - start;

			String sub = this.editor.getSubstring(start, len);
			sub.getChars(0, len, cbuf, off);

			int newStart = start + len;
			if (newStart == end)
				model.removeFirstEntry();
			else
				model.setEntryPosition(0, newStart);

			// A zero-length read returns -1, the Reader end-of-stream value. For example, an empty
			// inserted line has its entry removed above and reads as end of stream.
			if (len == 0)
				len = -1;
			return len;
		}
	}
}
