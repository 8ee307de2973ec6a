/*
 * Builds a table of 64 colors plus a transparent entry at index 64. It holds 16 grays from black
 * to white, then 48 hue colors whose saturation and value depend on whether the palette is for
 * backgrounds or for text.
 */
package mirevel.util.widget;

import android.graphics.Color;

public final class ColorPalette {
	public int size = 64;
	public int[] colors = new int[size + 1];

	public ColorPalette (final boolean background) {
		for (int w = 0; w < 16; w++) {
			final float white = w / 15.0f;
			colors[w] = Color.HSVToColor(new float[] { 0.0f, 0.0f, white });
		}
		for (int hue = 0; hue < 8; hue++) {
			for (int v = 0; v < 3; v++) {
				for (int s = 0; s < 2; s++) {
					// Hues step by 45 degrees and are shifted by (2 - v) quarter steps: hue 1 with
					// v 0 gives 1.5 × 45 = 67.5 degrees.
					final float h = (hue + (2 - v) / 4.0f) * 45.0f;
					float saturation, value;
					if (background) {
						saturation = (v * 3 + 1) / 8.0f;
						value = (s + 1) / 2.0f;
					} else {
						saturation = (v + 1) / 3.0f;
						value = (s + 2) / 3.0f;
					}
					// the colors follow the 16 grays, eight hues per row
					colors[(s * 3 + v) * 8 + hue + 16] = Color.HSVToColor(
							new float[] { h, saturation, value });
				}
			}
		}
		colors[size] = Color.argb(0, 0, 0, 0);
	}
}
