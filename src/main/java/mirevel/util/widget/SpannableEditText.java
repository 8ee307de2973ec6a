package mirevel.util.widget;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import mirevel.util.env.EnvironmentHolder;

public class SpannableEditText extends EditText implements EditableField {
	private EnvironmentHolder environment;

	public SpannableEditText (final Context context) {
		super (context);
		configure();
	}
	public SpannableEditText (final int nl, final int nc, final Context context) {
		super(context);
		configure();
		final int width = (int) (getPaint().measureText("#") * nc) +
				getTotalPaddingLeft() + getTotalPaddingRight();
		setWidth(width);
		setMinLines(nl);
	}
	private void configure() {
		setInputType(
				EditorInfo.TYPE_CLASS_TEXT |
						EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
						EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE |
						EditorInfo.TYPE_TEXT_FLAG_IME_MULTI_LINE |
						EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		setImeOptions(0x03000006);
		setFocusable(true);
	}
	@Override
	public EnvironmentHolder getEnvironment2() {
		return environment;
	}
	@Override
	public void setEnvironment2 (final EnvironmentHolder fiat_environment) {
		environment = fiat_environment;
	}
	@Override
	public String getText2() {
		return getText().toString();
	}
	@Override
	public void select (final int index, final int count) {
		setSelection(index, count);
	}
	@Override
	public String getSubstring(final int index, final int count) {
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
		outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		return connection;
	}
}
