/*
 * Editor model that also filters edits. Changes at or after the input position pass unchanged.
 * Earlier changes are cancelled by returning the replaced text itself.
 */
package mirevel.util.editor;

import android.text.InputFilter;
import android.text.Spanned;

final class PlainFilter extends EditorModel implements InputFilter
{

	public PlainFilter()
	{
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend)
	{
		if (dstart >= getPosition())
			// insertion at edit cursor
			return null;

		return dest.subSequence(dstart, dend);
	}
}
