/*
 * A button that shows a palette color as both its background and its text color, so its
 * placeholder text blends in. It remembers the chosen palette index.
 */
package mirevel.util.widget;

import android.content.Context;
import android.widget.Button;

import mirevel.util.editor.StyledEditText;

public final class ColorButton extends Button {
	private int colorIndex;

	public ColorButton (final Context context) {
		super(context);
		setText("...");
	}
	public int getColorIndex() {
		return colorIndex;
	}
	/**
	 * An index outside StyledEditText.palette.colors throws before colorIndex changes.
	 */
	public void setColorIndex (final int index) {
		setBackgroundColor(StyledEditText.palette.colors[index]);
		setTextColor(StyledEditText.palette.colors[index]);
		colorIndex = index;
	}
}
