/*
 * Editor model whose input filter also colors text. Typed text at or after the input position is
 * wrapped in the normal color style. Changes before that position are cancelled by returning the
 * replaced text with its color spans copied. Spans it creates wrap the three shared ColorStyle
 * objects that StyledEditText sets, so a style's new color reaches existing text.
 */
package mirevel.util.editor;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

final class StyleFilter extends EditorModel implements InputFilter
{
	private ColorStyle normalStyle;
	private ColorStyle outputStyle;
	private ColorStyle promptStyle;

	public StyleFilter()
	{
	}

	public void setNormalStyle(ColorStyle cs)
	{
		this.normalStyle = cs;
	}

	public ColorStyle getNormalStyle()
	{
		return this.normalStyle;
	}

	public ColorStyle getOutputStyle()
	{
		return this.outputStyle;
	}

	public ColorStyle getPromptStyle()
	{
		return this.promptStyle;
	}

	public void setOutputStyle(ColorStyle cs)
	{
		this.outputStyle = cs;
	}

	public void setPromptStyle(ColorStyle cs)
	{
		this.promptStyle = cs;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend)
	{
		if (dstart >= getPosition())
		{
			// insertion at edit cursor
			if (start == end)
			{
				// An empty source is a deletion, and returning null accepts it unchanged.
				return null;
			}
			else
			{
				// Each span wraps the shared style in its own object, since a Spannable holds a
				// given span object only once.
				SpannableString ss = new SpannableString(source.subSequence(
						start, end));

				CharacterStyle cs = CharacterStyle
						.wrap(getNormalStyle());
				ss.setSpan(cs, 0, end - start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				return ss;
			}

		}

		SpannableString ss;
		// The kept text is the whole of dest or just the replaced range. Spans are re-based to
		// dstart, e.g. a span 5..12 over range 8..10 becomes 0..2.
		if (dstart == 0 && dend == dest.length())
			ss = new SpannableString(dest.toString());
		else
			ss = new SpannableString(dest.toString().substring(dstart, dend));
		if (dstart != dend)
		{
			CharacterStyle[] css = dest.getSpans(dstart, dend, CharacterStyle.class);
			for (int i = 0; i < css.length; i++)
			{
				CharacterStyle cs = css[i];
				CharacterStyle underlying = cs.getUnderlying();
				// Only color spans are copied into the kept text; other span types are not.
				if (underlying instanceof ColorStyle)
				{
					int spanstart = Math.max(dest.getSpanStart(cs), dstart);
					int spanend = Math.min(dest.getSpanEnd(cs), dend);
					int spanflags = dest.getSpanFlags(cs);
					ss.setSpan(CharacterStyle.wrap(underlying), spanstart - dstart, spanend - dstart,
							spanflags);
				}
			}
		}

		return ss;
	}
}
