package mirevel.util.editor;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * A mutable color span. updateDrawState reads the field at draw time, so a color change affects
 * all text using this instance.
 */
class ColorStyle extends CharacterStyle implements UpdateAppearance
{
	private int color;

	public ColorStyle()
	{
	}

	/**
	 * Set the color.
	 * 
	 * @param color the new color
	 */
	public void setColor(int color)
	{
		this.color = color;
	}

	/**
	 * Get the color.
	 * 
	 * @return The color.
	 */
	public int getColor()
	{
		return this.color;
	}

	@Override
	public void updateDrawState(TextPaint ds)
	{
		ds.setColor(this.color);
	}
}
