/*
 * Console-style edit text. Text before the model's input position is protected by a PlainFilter,
 * set as its only input filter. Up and down keys browse the line history, and Enter or Done
 * commits the current line. The same filter is also the EditorModel, so input position, entries,
 * history, limits and readiness are all kept there, and these EditorApi calls delegate to it.
 * Output and prompt text are inserted with the filters lifted and carry no styling. Readiness
 * follows attachment to a window, which lets blocked writers proceed.
 */
package mirevel.util.editor;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.ArrayList;

import mirevel.util.widget.MinLinesEditText;

public class PlainEditText extends MinLinesEditText implements
		View.OnKeyListener, TextView.OnEditorActionListener, EditorApi
{
	/**
	 * Serves as both input filter and model; EditorReader and LineWriteTask synchronize on this
	 * object.
	 */
	private PlainFilter filter = new PlainFilter();

	public PlainEditText(Context context)
	{
		super(context);
		setupListeners();
	}

	private void setupListeners()
	{
		InputFilter[] filters = new InputFilter[1];
		filters[0] = this.filter;
		setFilters(filters);
		setOnKeyListener(this);
		setOnEditorActionListener(this);
	}

	@Override
	public void setMaxLineCount(int n)
	{
		// Kept in the model, where LineWriteTask reads it when trimming old lines.
		this.filter.setMaxLines(n);
	}

	@Override
	public void replaceText(String text, int rangeStart, int rangeEnd)
	{
		// Filters are lifted so that the protection of text before the input position does not
		// cancel programmatic edits there; they are restored afterwards.
		InputFilter[] oldFilters = getFilters();
		setFilters(EditorModel.NO_FILTERS);

		Editable edit = getEditableText();
		edit.replace(rangeStart, rangeEnd, text);

		setFilters(oldFilters);
	}

	@Override
	public int getLength()
	{
		return getText().length();
	}

	@Override
	public EditorModel getModel()
	{
		return filter;
	}

	@Override
	public void commitLine()
	{
		this.filter.commitLine(this);
	}

	@Override
	public boolean isAtEnd()
	{
		// True when nothing has been typed after the protected region.
		return this.filter.getPosition() == getLength();
	}

	@Override
	public void insertLine()
	{
		this.filter.insertLine(this);
	}

	@Override
	public boolean hasPrevious()
	{
		// The history index counts down to 0; an index equal to the history size means no history
		// line is shown.
		return this.filter.getHistoryIndex() > 0;
	}

	@Override
	public void showPrevious()
	{
		this.filter.showPrevious(this);
	}

	@Override
	public boolean hasNext()
	{
		// Returns false once the index reaches the history size, where showNext would show an
		// empty input line.
		return this.filter.getHistoryIndex() < this.filter.getHistory().size();
	}

	@Override
	public void showNext()
	{
		this.filter.showNext(this);
	}

	@Override
	public boolean isEnabled2()
	{
		return isEnabled();
	}

	@Override
	public ArrayList<String> getHistory()
	{
		return this.filter.getHistory();
	}

	@Override
	public void replaceAsOutput(String text, int rangeStart, int rangeEnd)
	{
		InputFilter[] oldFilters = getFilters();
		setFilters(EditorModel.NO_FILTERS);

		Editable edit = getEditableText();
		edit.replace(rangeStart, rangeEnd, text);

		setFilters(oldFilters);
	}

	@Override
	public void replaceAsPrompt(String text, int rangeStart, int rangeEnd)
	{
		InputFilter[] oldFilters = getFilters();
		setFilters(EditorModel.NO_FILTERS);

		Editable edit = getEditableText();
		edit.replace(rangeStart, rangeEnd, text);

		setFilters(oldFilters);
	}

	@Override
	public void setInput(String text)
	{
		this.filter.replaceInput(this, text);
	}

	@Override
	public void setDelay(int n)
	{
		this.filter.setDelayMillis(n);
	}

	@Override
	public void setHostView(View view)
	{
		this.filter.setView(view);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Setting ready wakes any EditorWriter blocked in waitReady.
		this.filter.setReady(true);
	}

	@Override
	public void onDetachedFromWindow()
	{
		// Cleared before detaching, so writes that start afterwards block until the view is
		// attached again.
		this.filter.setReady(false);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		if (view != this)
			throw new IllegalArgumentException("illegal text");

		// A null event comes from an IME action, and only Done commits. With a key event, only the
		// down action carrying IME_NULL, as sent for the Enter key, commits.
		if (event == null)
		{
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{
				commitLine();
				return true;
			}
		}
		else
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if (actionId == EditorInfo.IME_NULL)
				{
					commitLine();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		if (view != this)
			throw new IllegalArgumentException("illegal view");

		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
			{
				if (hasPrevious())
					showPrevious();
				// Up and down are consumed even when there is no history to move to, so they are
				// not passed on.
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
			{
				if (hasNext())
					showNext();
				return true;
			}
		}
		return false;
	}

	@Override
	public void setMaxHistory(int n)
	{
		this.filter.setMaxHistory(n);
	}

	@Override
	public int getLineStart(int line)
	{
		// Depends on the layout, which getLayout can return as null before the view is first laid
		// out.
		return getLayout().getLineStart(line);
	}

	@Override
	public View getView()
	{
		return this.filter.getView();
	}

	@Override
	public void setHistoryIndex(int index)
	{
		this.filter.setHistoryIndex(index);
	}
}
