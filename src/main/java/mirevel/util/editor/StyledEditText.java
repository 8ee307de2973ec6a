/*
 * Styled console edit text. A StyleFilter is both its only input filter and its EditorModel, so
 * protection of text before the input position, history, pending entries, limits and readiness all
 * live there. The filter colors typed input with the normal style. Programmatic replacements
 * attach the normal, output or prompt style to the inserted range while the filters are lifted.
 * Default colors come from three entries of a static palette and can be changed later through the
 * setters. Up and down keys browse history, and Enter or Done commits the line.
 */
package mirevel.util.editor;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.ArrayList;

import mirevel.util.widget.ColorPalette;
import mirevel.util.widget.SpannableEditText;

public class StyledEditText extends SpannableEditText implements
		View.OnKeyListener, TextView.OnEditorActionListener, EditorApi
{
	private StyleFilter styleFilter = new StyleFilter();

	/**
	 * One palette shared by all instances. The three default colors below are read from it once,
	 * when the class is initialized.
	 */
	public static ColorPalette palette = new ColorPalette(true);

	/**
	 * These copies are fixed at class initialization, so later changes to the palette array do not
	 * alter them.
	 */
	private static final int normalColor = palette.colors[35];
	private static final int outputColor = palette.colors[0];
	private static final int promptColor = palette.colors[32];

	public StyledEditText(Context context)
	{
		super(context);
		setupListeners();
	}

	/**
	 * Style objects are created per instance, so the color setters affect only this view's text.
	 */
	private void setupListeners()
	{
		// setup filters
		ColorStyle normalColorStyle = new ColorStyle();
		normalColorStyle.setColor(normalColor);
		this.styleFilter.setNormalStyle(normalColorStyle);
		ColorStyle outputColorStyle = new ColorStyle();
		outputColorStyle.setColor(outputColor);
		this.styleFilter.setOutputStyle(outputColorStyle);
		ColorStyle promptColorStyle = new ColorStyle();
		promptColorStyle.setColor(promptColor);
		this.styleFilter.setPromptStyle(promptColorStyle);

		InputFilter[] filters = new InputFilter[1];
		filters[0] = this.styleFilter;
		// setFilters replaces the whole filter array, leaving the style filter as the only filter.
		setFilters(filters);
		setOnKeyListener(this);
		setOnEditorActionListener(this);
	}

	@Override
	public void setMaxLineCount(int n)
	{
		this.styleFilter.setMaxLines(n);
	}

	@Override
	public void replaceText(String text, int start, int end)
	{
		// Filters are lifted so that the protection and the normal-style wrapping leave
		// programmatic edits alone; the old array is put back afterwards.
		InputFilter[] oldFilters = getFilters();
		setFilters(EditorModel.NO_FILTERS);

		Editable edit = getEditableText();
		edit.replace(start, end, text);
		CharacterStyle cs = CharacterStyle.wrap(this.styleFilter.getNormalStyle());
		// The span covers exactly the inserted text, from start to start plus its length.
		// Exclusive bounds keep it from growing over text typed at either edge.
		edit.setSpan(cs, start, text.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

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
		return this.styleFilter;
	}

	@Override
	public void commitLine()
	{
		// The model appends a newline, records the line in history and queues an entry for
		// EditorReader.
		this.styleFilter.commitLine(this);
	}

	@Override
	public boolean isAtEnd()
	{
		return this.styleFilter.getPosition() == getLength();
	}

	@Override
	public void insertLine()
	{
		this.styleFilter.insertLine(this);
	}

	@Override
	public boolean hasPrevious()
	{
		// The index counts down to 0 through the history list.
		return this.styleFilter.getHistoryIndex() > 0;
	}

	@Override
	public void showPrevious()
	{
		this.styleFilter.showPrevious(this);
	}

	@Override
	public boolean hasNext()
	{
		// The index equals the size when the input line is not a history line, so there is nothing
		// further down.
		return this.styleFilter.getHistoryIndex() < this.styleFilter.getHistory().size();
	}

	@Override
	public void showNext()
	{
		this.styleFilter.showNext(this);
	}

	@Override
	public boolean isEnabled2()
	{
		return isEnabled();
	}

	@Override
	public ArrayList<String> getHistory()
	{
		return this.styleFilter.getHistory();
	}

	@Override
	public void replaceAsOutput(String text, int rangeStart, int rangeEnd)
	{
		InputFilter[] oldFilters = getFilters();
		setFilters(EditorModel.NO_FILTERS);

		Editable edit = getEditableText();
		edit.replace(rangeStart, rangeEnd, text);
		CharacterStyle cs = CharacterStyle.wrap(this.styleFilter.getOutputStyle());
		// Output and prompt replacement differ from replaceText only in the style that is wrapped.
		edit.setSpan(cs, rangeStart, text.length() + rangeStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		setFilters(oldFilters);
	}

	@Override
	public void replaceAsPrompt(String text, int rangeStart, int rangeEnd)
	{
		InputFilter[] oldFilters = getFilters();
		setFilters(EditorModel.NO_FILTERS);

		Editable edit = getEditableText();
		edit.replace(rangeStart, rangeEnd, text);
		CharacterStyle cs = CharacterStyle.wrap(this.styleFilter.getPromptStyle());
		edit.setSpan(cs, rangeStart, text.length() + rangeStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		setFilters(oldFilters);
	}

	public void setNormalColor(int color)
	{
		// Mutates the shared style object, so text already wrapped with it takes the new color
		// when redrawn.
		this.styleFilter.getNormalStyle().setColor(color);
	}

	public void setOutputColor(int color)
	{
		this.styleFilter.getOutputStyle().setColor(color);
	}

	public void setPromptColor(int color)
	{
		this.styleFilter.getPromptStyle().setColor(color);
	}

	@Override
	public void setInput(String text)
	{
		this.styleFilter.replaceInput(this, text);
	}

	@Override
	public void setDelay(int n)
	{
		this.styleFilter.setDelayMillis(n);
	}

	@Override
	public void setHostView(View view)
	{
		this.styleFilter.setView(view);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Wakes writers blocked in waitReady.
		this.styleFilter.setReady(true);
	}

	@Override
	public void onDetachedFromWindow()
	{
		// Cleared first, so writes started after this block until the view is attached again.
		this.styleFilter.setReady(false);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		if (view != this)
			throw new IllegalArgumentException("illegal text");

		// A null event means an IME action, and only Done commits. A key event commits only on the
		// down action with IME_NULL, as sent for Enter.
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
				// Up and down are consumed even with nothing to show, so they are not passed on.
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
		this.styleFilter.setMaxHistory(n);
	}

	@Override
	public int getLineStart(int line)
	{
		// getLayout can be null before the first layout pass.
		return getLayout().getLineStart(line);
	}

	@Override
	public View getView()
	{
		return this.styleFilter.getView();
	}

	@Override
	public void setHistoryIndex(int index)
	{
		this.styleFilter.setHistoryIndex(index);
	}
}
