/*
 * Supplies one square cell per palette color for a grid, taking the colors from the shared
 * StyledEditText.palette. The cell at the selected position shows the color with a centered dot,
 * black on bright colors and white on dark ones; the other cells are plain color. The selection is
 * stored here and read by the picker dialog, which must redraw the grid after changing it.
 */
package mirevel.util.widget;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import mirevel.util.editor.StyledEditText;

class ColorGridAdapter extends BaseAdapter {

	private int selected;
	private final Path circle;

	/**
	 * Rounded mean of the three channels: red 200, green 100 and blue 0 give 301 / 3 = 100.
	 */
	static private int brightness (final int color) {
		return (Color.red(color) + Color.green(color) + Color.blue(color) + 1)/3;
	}
	ColorGridAdapter() {
		super();
		circle = new Path();
		// The circle sits in a 100 by 100 box that PathShape scales to the cell's bounds, so the
		// dot's diameter is half the cell's width.
		circle.addCircle(50.0f, 50.0f, 25.0f, Path.Direction.CW);
	}
	public int getSelected() {
		return selected;
	}
	@Override
	public int getCount() {
		// Uses size, so the transparent entry stored after the 64 colors gets no cell.
		return StyledEditText.palette.size;
	}
	@Override
	public Object getItem (final int position) {
		return StyledEditText.palette.colors[position];
	}
	@Override
	public long getItemId (final int position) {
		return position;
	}
	@Override
	public View getView (final int position, final View convertView,
			final ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = new View(parent.getContext());
		} else {
			view = convertView;
		}
		// Sizes cells for 8 columns with 4 pixel gaps: a parent 404 pixels wide gives 408 / 8 - 4
		// = 47.
		final int side = ((parent.getWidth() + 4) / 8) - 4;
		view.setMinimumHeight(side);
		view.setMinimumWidth(side);
		int color = StyledEditText.palette.colors[position];
		if (position == selected) {
			final PathShape shape = new PathShape(circle, 100.0f, 100.0f);
			final ShapeDrawable dot = new ShapeDrawable(shape);
			// Colors whose mean channel is 64 or more count as bright and get a black dot.
			if ( brightness (color) >= 64) {
				dot.getPaint().setColor(Color.BLACK);
			} else {
				dot.getPaint().setColor(Color.WHITE);
			}
			final Drawable[] drawables = new Drawable[] {
				new ColorDrawable(color),
				dot
			};
			final LayerDrawable both = new LayerDrawable(drawables);
			view.setBackgroundDrawable(both);
		} else {
			view.setBackgroundColor(color);
		}
		return view;
	}
	@Override
	public boolean isEnabled (final int position) {
		return true;
	}
	public void setSelected (final int selected) {
		this.selected = selected;
	}
}
