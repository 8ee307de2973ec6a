/*
 * A non-focusable button that marks its selected state with a bold typeface and an unfiltered
 * background, and applies a color filter to the background while unselected. Its static helpers
 * find and load image resources for a screen density. They prefer a variant whose directory name
 * carries the high-density suffix, and they scale the decoded bitmap to match.
 */
package mirevel.util.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class BoldToggleButton extends Button {
	private static final String HIGH_DPI_SUFFIX = "_hi";
	private static final char SEPARATOR = '/';
	private Typeface normalTypeface;
	private Typeface boldTypeface;

	public BoldToggleButton(final Context context) {
		super(context);
		setFocusable(false);
		// The typeface present at construction is kept as the unselected face, and a bold version
		// of it serves as the selected face.
		normalTypeface = getTypeface();
		boldTypeface = Typeface.create(normalTypeface, Typeface.BOLD);
		getBackground().setColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);
	}
	/**
	 * A URL whose last directory ends in the suffix holds an image drawn at double size, so it is
	 * scaled by half the density. At density 2.0, "img_hi/icon.png" is decoded unscaled, and at
	 * 1.5 it is scaled by 0.75. Any other URL is scaled by the full density.
	 */
	public static Bitmap loadBitmap (final URL url, final float density) {
		if (density >= 1.5f) {
			final String text = url.toString();
			final int index = text.lastIndexOf(SEPARATOR);
			if (index != -1 &&
			text.startsWith(HIGH_DPI_SUFFIX, index - HIGH_DPI_SUFFIX.length())) {
				return decodeScaled(url, density / 2);
			}
		}
		return decodeScaled(url, density);
	}
	/**
	 * At density 1.5 or more, "img/icon.png" is first tried as "img_hi/icon.png". If that is
	 * missing, or the name has no '/', the plain name is used. Names resolve as Class.getResource
	 * does, relative to the class's package unless they start with '/'.
	 */
	public static URL findResource (final Class base, final String name,
			final float density) {
		URL url;
		if (density >= 1.5f) {
			final int index = name.lastIndexOf(SEPARATOR);
			if (index != -1) {
				url = base.getResource(name.substring(0, index) +
						HIGH_DPI_SUFFIX + name.substring(index));
				if (url != null) {
					return url;
				}
			}
		}
		return base.getResource(name);
	}
	/**
	 * Same lookup through a ClassLoader, whose resource names are always absolute.
	 */
	public static URL findResource (final ClassLoader loader, final String name,
			final float density) {
		URL url;
		if (density >= 1.5f) {
			final int index = name.lastIndexOf(SEPARATOR);
			if (index != -1) {
				url = loader.getResource(name.substring(0, index) +
						HIGH_DPI_SUFFIX + name.substring(index));
				if (url != null) {
					return url;
				}
			}
		}
		return loader.getResource(name);
	}
	/**
	 * Scales both sides by density and rounds. A 15 pixel side at 1.5 gives 22.5 + 0.5, which
	 * truncates to 23. A density of exactly 1.0 keeps the decoded bitmap. Read failures surface as
	 * unchecked exceptions.
	 */
	private static Bitmap decodeScaled (final URL url, final float density) {
		try {
			final InputStream stream = url.openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			if (density != 1.0f) {
				bitmap = Bitmap.createScaledBitmap(bitmap,
					(int) (bitmap.getWidth() * density + 0.5f),
					(int) (bitmap.getHeight() * density + 0.5f),
						false);
			}
			return bitmap;
		} catch (final IOException e) {
			throw new RuntimeException (e);
		}
	}
	@Override
	public void dispatchSetSelected (final boolean selected) {
		super.dispatchSetSelected(selected);
		if (selected) {
			setTypeface(boldTypeface);
			getBackground().clearColorFilter();
		} else {
			setTypeface(normalTypeface);
			getBackground().setColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);
		}
	}
}
