/*
 * A tab widget whose getChildAt never returns null for an out-of-range index; it hands back one
 * shared empty placeholder view instead.
 */
package mirevel.tools.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TabWidget;

public final class SafeTabWidget extends TabWidget {
	private final View placeholder;

	public SafeTabWidget (final Context context) {
		super(context);
		placeholder = new View(context);
	}
	@Override
	public View getChildAt (final int index) {
		return index < 0 || index >= getChildCount() ?
				placeholder : super.getChildAt(index);
	}
}
