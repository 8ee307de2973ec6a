/*
 * Runs library widgets under Robolectric on a bare activity: a modal colour picker and its colour
 * button, a plain editor whose committed lines are read back, recalled with the arrow keys and
 * written to from another thread, and opening a web address with or without a browser. Modal
 * dialogs block the main thread, so answers are posted to the main looper before the dialog opens.
 */
package mirevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;

import java.io.Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mirevel.util.editor.EditorReader;
import mirevel.util.editor.EditorWriter;
import mirevel.util.editor.PlainEditText;
import mirevel.util.editor.StyledEditText;
import mirevel.util.env.AppEnvironment;
import mirevel.util.env.EnvironmentDialog;
import mirevel.util.widget.ColorButton;
import mirevel.util.widget.ColorPickerDialog;
import quaneto.platform.headless.ConsoleActivity;
import quaneto.platform.headless.ConsoleApplication;
import quaneto.platform.headless.ConsoleDriver;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void colorPickerReturnsTappedColor() {
		// The owner's environment comes from the test application cast to ConsoleApplication, so
		// the test depends on Robolectric running that application class.
		final EnvironmentDialog owner = new EnvironmentDialog(activity);
		owner.setEnvironment(((ConsoleApplication) RuntimeEnvironment.getApplication()).getEnvironment());
		// Button id 101 leaves the picker clicked with colour 5. Button 100, or Back (id 0),
		// leaves it unclicked, even on a picker clicked before.
		final ColorPickerDialog ok = pick(new ColorPickerDialog(activity), owner, 101);
		assertTrue(ok.isClicked());
		assertEquals(5, ok.getSelectedColor());
		assertFalse(pick(ok, owner, 100).isClicked());
		assertFalse(pick(new ColorPickerDialog(activity), owner, 0).isClicked());
		final ColorButton button = new ColorButton(activity);
		button.setColorIndex(5);
		// The button's background is a ColorDrawable holding the palette entry at its index.
		assertEquals(StyledEditText.palette.colors[5], ((ColorDrawable) button.getBackground()).getColor());
	}

	/** Taps colour 5, then the button with the id (0: Back), in the picker's modal loop. */
	private ColorPickerDialog pick (final ColorPickerDialog picker, final EnvironmentDialog owner,
			final int buttonId) {
		// showFor does not return until the dialog is left, so the taps are queued 50 ms ahead and
		// run inside its modal loop.
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			// View id 1 is the picker's grid; item 5 is clicked with position and id both 5.
			final GridView grid = picker.findViewById(1);
			grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
			if (buttonId == 0) {
				picker.onBackPressed();
			} else {
				picker.findViewById(buttonId).performClick();
			}
		}, 50);
		picker.showFor(owner);
		return picker;
	}

	@Test
	public void plainEditorReadsRefusesRecallsAndWrites() throws Exception {
		final PlainEditText editor = new PlainEditText(activity);
		activity.setContentView(editor);
		editor.setHostView(editor);
		editor.setDelay(0);
		// The committed line reads back with its newline; the 20-char buffer holds all of it.
		editor.setInput("X is 1.");
		editor.commitLine();
		final char[] buf = new char[20];
		assertEquals("X is 1.\n", new String(buf, 0, new EditorReader(editor).read(buf, 0, 20)));
		// A "%" inserted at offset 0 does not appear in getText2 afterwards, as the next assertion
		// shows.
		editor.getText().insert(0, "%");
		editor.setInput("Y is 2.");
		editor.commitLine();
		assertEquals("X is 1.\nY is 2.\n", editor.getText2());
		// Up, Up, Down steps to "Y is 2.", then "X is 1.", then back to "Y is 2." as the input,
		// which "!" extends.
		key(editor, KeyEvent.KEYCODE_DPAD_UP);
		key(editor, KeyEvent.KEYCODE_DPAD_UP);
		key(editor, KeyEvent.KEYCODE_DPAD_DOWN);
		editor.getText().append("!");
		assertEquals("X is 1.\nY is 2.\nY is 2.!", editor.getText2());
		// The write runs on its own thread while the main looper is idled. The loop polls up to
		// 2000 times with 5 ms joins. The output "yes" lands before the committed but unread "Y is
		// 2." line and the open input.
		final Thread writer = new Thread(() -> {
			try (Writer out = new EditorWriter(editor, false)) {
				out.write("yes\n");
			} catch (final Exception e) {
				throw new RuntimeException(e);
			}
		});
		writer.start();
		for (int i = 0; i < 2000 && writer.isAlive(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			writer.join(5);
		}
		assertEquals("X is 1.\nyes\nY is 2.\nY is 2.!", editor.getText2());
		// The reader then returns the second committed line, which no earlier read consumed.
		assertEquals("Y is 2.\n", new String(buf, 0, new EditorReader(editor).read(buf, 0, 20)));
	}

	private static void key (final PlainEditText editor, final int code) {
		// Fails unless the editor reports the key as handled.
		assertTrue(editor.onKey(editor, code, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
	}

	@Test
	public void openUrlStartsBrowserOrToasts() {
		final ConsoleActivity console = ConsoleDriver.start();
		// The first call starts an ACTION_VIEW intent carrying the address.
		AppEnvironment.openUrl(console, "http://example.org/");
		final Intent intent = shadowOf(console).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.org/", intent.getDataString());
		// From here an intent that no installed activity resolves cannot be started, so openUrl
		// shows the toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		AppEnvironment.openUrl(console, "http://example.org/");
		assertEquals("No browser is installed.", ShadowToast.getTextOfLatestToast());
	}
}
