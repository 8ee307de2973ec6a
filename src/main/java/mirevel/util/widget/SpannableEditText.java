/*
 * A multi-line text field set up like MinLinesEditText: no suggestions, no fullscreen editing, a
 * Done action, and an optional column width and minimum line count. It implements EditableField
 * and stores the holder it is given. setText2 passes the spannable buffer type with the text.
 */
package mirevel.util.widget;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import mirevel.util.env.EnvironmentHolder;

public class SpannableEditText extends EditText implements EditableField {
	private EnvironmentHolder activity;

	public SpannableEditText (final Context context) {
		super (context);
		configure();
	}
	public SpannableEditText (final int minLines, final int columns, final Context context) {
		super(context);
		configure();
		// Width is the column count times the width of '#', truncated, plus the padding. Twenty
		// columns of a 9.5 pixel '#' give 190, plus the padding.
		final int width = (int) (getPaint().measureText("#") * columns) +
				getTotalPaddingLeft() + getTotalPaddingRight();
		setWidth(width);
		setMinLines(minLines);
	}
	private void configure() {
		setInputType(
				EditorInfo.TYPE_CLASS_TEXT |
						EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
						EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE |
						EditorInfo.TYPE_TEXT_FLAG_IME_MULTI_LINE |
						EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN |
				EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING | EditorInfo.IME_ACTION_DONE);
		setFocusable(true);
	}
	@Override
	public EnvironmentHolder getActivity() {
		return activity;
	}
	@Override
	public void setActivity (final EnvironmentHolder activity) {
		this.activity = activity;
	}
	@Override
	public String getText2() {
		return getText().toString();
	}
	@Override
	public void select (final int start, final int end) {
		setSelection(start, end);
	}
	@Override
	public String getSubstring(final int index, final int count) {
		// count is a length, so the end is index + count; a range past the text's end throws.
		return getText().subSequence(index, index + count).
				toString();
	}
	@Override
	public void setText2(final String value) {
		setText(value, TextView.BufferType.SPANNABLE);
	}
	@Override
	public InputConnection onCreateInputConnection (final EditorInfo outAttrs) {
		final InputConnection connection = super.onCreateInputConnection(
				outAttrs);
		// The superclass fills outAttrs and adds the no-enter-action flag for multi-line text, so
		// the flag is cleared only afterwards to keep the Done action.
		outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		return connection;
	}
}
