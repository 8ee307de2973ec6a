/*
 * A modal color picker: an 8 column grid of palette colors above OK and Cancel buttons. showFor
 * borrows the environment of another holder dialog, localizes the title and buttons, and shows the
 * picker. It then blocks in a nested message loop until a button or Back posts a dismiss, and
 * detaches the environment afterwards. isClicked then tells whether OK closed the picker, and
 * getSelectedColor gives the selected palette index. Tapping a cell only moves the selection and
 * redraws the grid.
 */
package mirevel.util.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.Properties;

import telnenia.util.wire.LangProperties;

import mirevel.util.env.AppEnvironment;
import mirevel.util.env.EnvironmentDialog;
import mirevel.util.env.EnvironmentHolder;

public final class ColorPickerDialog extends EnvironmentDialog
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ColorGridAdapter adapter;
	private Button cancelButton;
	private GridView grid;
	private Button okButton;
	/**
	 * True only when OK dismissed the dialog; showFor resets it on each call.
	 */
	private boolean clicked;

	public ColorPickerDialog (final Context context) {
		super(context);
		final LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		okButton = new Button(context);
		okButton.setId(101);
		okButton.setOnClickListener(this);
		buttons.addView(okButton, new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		cancelButton = new Button(context);
		cancelButton.setId(100);
		cancelButton.setOnClickListener(this);
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		adapter = new ColorGridAdapter();
		grid = new GridView(context);
		grid.setId(1);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		grid.setNumColumns(8);
		grid.setHorizontalSpacing(4);
		grid.setVerticalSpacing(4);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		final LinearLayout all = new LinearLayout(context);
		all.setOrientation(LinearLayout.VERTICAL);
		// Zero height with weight 1 lets the grid take whatever height the buttons leave.
		all.addView(grid, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
		all.addView(buttons, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(all);
	}
	private void updateTitles() {
		final Properties lang = LangProperties.getLang(ColorPickerDialog.class, "comp",
				getEnvironment().getLocale());
		setTitle(lang.getProperty("color.title"));
		okButton.setText(lang.getProperty("color.ok"));
		cancelButton.setText(lang.getProperty("color.cancel"));
	}
	/**
	 * The dialog passed must implement EnvironmentHolder. If its environment is null, the title
	 * and button texts are not set.
	 */
	public void showFor (final Dialog dialog) {
		setEnvironment(((EnvironmentHolder) dialog).getEnvironment());
		clicked = false;
		show();
		// Blocks until a posted DialogDismisser throws out of the loop, so this must run on a
		// thread with a Looper.
		DialogDismisser.runLoop();
		setEnvironment(null);
	}
	public int getSelectedColor() {
		return adapter.getSelected();
	}
	@Override
	public void onBackPressed() {
		// Back goes through the same posted signal as Cancel, so runLoop returns. A plain dismiss
		// would close the dialog but leave the nested loop running.
		DialogDismisser.postDismiss(getContentView(), this);
	}
	@Override
	public void onClick (final View view) {
		if (view == okButton) {
			clicked = true;
			DialogDismisser.postDismiss(getContentView(), this);
		} else if (view == cancelButton) {
			DialogDismisser.postDismiss(getContentView(), this);
		} else {
			// Only the two buttons are registered with this listener.
			throw new IllegalArgumentException("illegal button");
		}
	}
	@Override
	public void onItemClick (final AdapterView<?> parent, final View view,
			final int position, final long id) {
		adapter.setSelected(position);
		// The adapter only stores the index; invalidateViews makes the grid rebuild its cells so
		// the dot moves.
		grid.invalidateViews();
	}
	@Override
	public boolean onTouchEvent (final MotionEvent event) {
		// Touches are not passed to Dialog's default handling, which can cancel the dialog without
		// posting the dismiss that ends the nested loop.
		return false;
	}
	@Override
	public void setEnvironment (final AppEnvironment environment) {
		if (getEnvironment() != null) {
		}
		super.setEnvironment(environment);
		if (getEnvironment() != null) {
			updateTitles();
		}
	}

	public boolean isClicked() {
		return clicked;
	}
	public void selectColor (final int selected) {
		// Scrolls the grid to the index and records it as selected; getSelectedColor returns it
		// unless the user taps another cell.
		grid.setSelection(selected);
		adapter.setSelected(selected);
	}
}
