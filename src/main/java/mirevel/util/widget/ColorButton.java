package mirevel.util.widget;

import android.content.Context;
import android.widget.Button;

import mirevel.util.style.BaseColors;

public final class ColorButton extends Button {
	private int colorIndex;

	public ColorButton (final Context context) {
		super(context);
		setText("...");
	}
	public int getColorIndex() {
		return colorIndex;
	}
	public void setColorIndex (final int index) {
		setBackgroundColor(BaseColors.palette.colors[index]);
		setTextColor(BaseColors.palette.colors[index]);
		colorIndex = index;
	}
}
