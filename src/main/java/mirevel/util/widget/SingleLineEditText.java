package mirevel.util.widget;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import mirevel.util.env.EnvironmentHolder;

public class SingleLineEditText extends EditText implements EditableField {
	private EnvironmentHolder environment;

	public SingleLineEditText (final Context context) {
		super(context);
		configure();
	}
	public SingleLineEditText (final int nc, final Context context) {
		super(context);
		configure();
		final int width = (int) (getPaint().measureText("#") * nc) +
				getTotalPaddingLeft() + getTotalPaddingRight();
		setWidth(width);
	}
	private void configure() {
		setInputType(
				EditorInfo.TYPE_CLASS_TEXT |
				EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
				EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		setImeOptions(0x0B000005);
		((EditText) this).setFocusable(true);
	}
	@Override
	public EnvironmentHolder getEnvironment2() {
		return environment;
	}
	@Override
	public void setEnvironment2 (final EnvironmentHolder environment) {
		this.environment = environment;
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
	public String getSubstring (final int index, final int count) {
		return getText().subSequence(index, index + count).
				toString();
	}
	@Override
	public void setText2 (final String value) {
		setText(value);
	}
}
