package quaneto.platform.headless;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.io.IOException;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import derek.server.LicenseServerStub;

import quaneto.util.ui.ConsoleView;

/**
 * <p>Host part: drives the real main activity as a user would, for the tests and the start.</p>
 */
public final class ConsoleDriver {
    private static final long TIMEOUT_MILLIS = 30000;

    public static ConsoleActivity start() {
        try {
            LicenseServerStub.startOnce();
        } catch (IOException x) {
            throw new AssertionError(x);
        }
        ConsoleActivity activity = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        idle(activity);
        return activity;
    }

    public static ConsoleView console(ConsoleActivity activity) {
        View view = activity.getWindow().getDecorView().findFocus();
        return (view instanceof ConsoleView ? (ConsoleView) view : null);
    }

    public static String text(ConsoleActivity activity) {
        return console(activity).getText().toString();
    }

    /**
     * <p>Type a line into the focused console and press Enter.</p>
     */
    public static void type(ConsoleActivity activity, String line) {
        ConsoleView view = console(activity);
        view.setInput(line);
        view.commitLine();
        idle(activity);
    }

    /**
     * <p>Select the options-menu item with the title, as a user's tap; false when it is
     * disabled or missing.</p>
     */
    public static boolean menu(ConsoleActivity activity, String title) {
        shadowOf(activity).setCurrentFocus(console(activity));
        Menu menu = shadowOf(activity).getOptionsMenu();
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                if (!item.isEnabled())
                    return false;
                activity.onOptionsItemSelected(item);
                idle(activity);
                return true;
            }
        }
        return false;
    }

    /**
     * <p>Act on the next dialog of the type once it shows (a modal dialog blocks in its nested
     * loop, so the answer is posted before the dialog opens).</p>
     */
    public static <T extends Dialog> void whenShown(Class<T> type, Consumer<T> action) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (type.isInstance(dialog) && dialog.isShowing())
                    action.accept(type.cast(dialog));
                else
                    handler.postDelayed(this, 10);
            }
        });
    }

    /**
     * <p>Run the main looper until the focused console waits for input (or no console is
     * left).</p>
     */
    public static void idle(ConsoleActivity activity) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        int quiet = 0;
        while (quiet < 3) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("console does not wait for input");
            shadowOf(Looper.getMainLooper()).idle();
            ConsoleView view = console(activity);
            // Robolectric's activity reports only the focus a test sets; the window's is the real one.
            shadowOf(activity).setCurrentFocus(view);
            Thread worker = (view == null ? null : view.getThread());
            quiet = (worker == null || !worker.isAlive() || readsInput(worker) ? quiet + 1 : 0);
            try {
                Thread.sleep(5);
            } catch (InterruptedException x) {
                throw new AssertionError(x);
            }
        }
    }

    private static boolean readsInput(Thread worker) {
        if (worker.getState() != Thread.State.WAITING)
            return false;
        for (StackTraceElement e : worker.getStackTrace()) {
            if (e.getClassName().equals("mirevel.util.editor.EditorReader"))
                return true;
        }
        return false;
    }
}
