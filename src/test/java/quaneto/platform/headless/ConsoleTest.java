/*
 * Drives the real console activity end to end through ConsoleDriver, typing goals and picking menu
 * items as a user would. It covers the welcome text and answers, input history across tabs,
 * trimming output past the buffer size, tabs sharing one knowledge base, closing and quitting,
 * loading a picked file, Make, adding a path, aborting a goal and an error that ends the start.
 * Where a test changes settings, it does so before ConsoleDriver.start so the new activity sees
 * them. Modal alerts block the main thread, so whenShown queues each answer before the action that
 * opens the alert.
 */
package quaneto.platform.headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quaneto.platform.headless.ConsoleDriver.console;
import static quaneto.platform.headless.ConsoleDriver.menu;
import static quaneto.platform.headless.ConsoleDriver.text;
import static quaneto.platform.headless.ConsoleDriver.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TabHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quaneto.util.capability.Preferences;
import quaneto.util.ui.ConsoleView;

@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {
    /**
     * The settings live on the application's environment, so changing a field here changes what
     * the next started activity uses.
     */
    private static Preferences config() {
        return ((ConsoleApplication) RuntimeEnvironment.getApplication()).getEnvironment().getConfig();
    }

    /**
     * Sends a key-down to the focused console and returns the text after the last "?- " prompt,
     * the current input; +3 skips the three prompt characters.
     */
    private static String key(ConsoleActivity activity, int keyCode) {
        ConsoleView view = console(activity);
        view.onKey(view, keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return view.getText().toString().substring(view.getText().toString().lastIndexOf("?- ") + 3);
    }

    /**
     * Message text of the most recent dialog, which must be an AlertDialog.
     */
    private static String lastDialogMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void startWelcomesAndAnswersGoals() {
        ConsoleActivity activity = ConsoleDriver.start();
        assertTrue(text(activity).startsWith("Prolog console"));
        type(activity, "X is 6*7.");
        // type waits until the console asks for input again, so the answer and the new prompt are
        // already there.
        assertTrue(text(activity).endsWith("X = 42\nyes\n?- "));
        type(activity, "X is 6*.");
        type(activity, "fail.");
        String text = text(activity);
        // (?s) lets .* span lines. The text must hold the echoed bad goal, a later line with
        // "rror", then "fail." answered "no" and a fresh prompt.
        assertTrue(text, text.matches("(?s).*X is 6\\*\\.\n.*rror.*\n\\?- fail\\.\nno\n\\?- "));
    }

    @Test
    public void historyRecallsLinesAlsoOfAClosedTab() {
        // With historySize 2 and four lines typed, only the last two, "X = 1." and "Z = 3.", can
        // be recalled; Up stays at the oldest.
        config().historySize = 2;
        ConsoleActivity activity = ConsoleDriver.start();
        type(activity, "X = 1.");
        type(activity, "Y = 2.");
        type(activity, "X = 1.");
        type(activity, "Z = 3.");
        assertEquals("Z = 3.", key(activity, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("X = 1.", key(activity, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("X = 1.", key(activity, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("Z = 3.", key(activity, KeyEvent.KEYCODE_DPAD_DOWN));
        // Down past the newest entry clears the input.
        assertEquals("", key(activity, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(menu(activity, "New tab"));
        TabHost tabs = (TabHost) activity.getContentView();
        // The first tab is selected by tapping its indicator so that "Close tab" closes it, the
        // tab where the lines were typed.
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        assertTrue(menu(activity, "Close tab"));
        assertTrue(menu(activity, "New tab"));
        assertEquals(2, activity.getTabCount());
        // The new tab still recalls "Z = 3.", so history outlives the tab where it was typed.
        assertEquals("Z = 3.", key(activity, KeyEvent.KEYCODE_DPAD_UP));
    }

    @Test
    public void outputPastBufferSizeIsTrimmedFromTheTop() {
        // With bufferSize 5, the 30 printed numbers push the welcome text out, while the end of
        // the output stays and the text has at most 7 lines.
        config().bufferSize = 5;
        ConsoleActivity activity = ConsoleDriver.start();
        type(activity, "between(1, 30, X), write(X), nl, fail.");
        String text = text(activity);
        assertFalse(text, text.contains("Prolog console"));
        assertTrue(text, text.endsWith("29\n30\nno\n?- "));
        assertTrue(text, text.split("\n").length <= 7);
    }

    @Test
    public void tabsShareTheKnowledgeBaseAndClosingTheLastClosesTheActivity() {
        ConsoleActivity activity = ConsoleDriver.start();
        type(activity, "assertz(p(7)).");
        assertTrue(menu(activity, "New tab"));
        type(activity, "p(X).");
        // The fact asserted in the first tab answers the goal in the second.
        assertTrue(text(activity).endsWith("X = 7\nyes\n?- "));
        assertTrue(menu(activity, "Close tab"));
        assertEquals(1, activity.getTabCount());
        // Closing the only remaining tab finishes the activity.
        assertTrue(menu(activity, "Close tab"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quitClosesTheActivityAndItsConsoles() {
        ConsoleActivity activity = ConsoleDriver.start();
        assertTrue(menu(activity, "New tab"));
        // Quit ends both tabs at once and finishes the activity.
        assertTrue(menu(activity, "Quit"));
        assertEquals(0, activity.getTabCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addPathLoadAndMakeTypeTheirGoals() throws Exception {
        File file = File.createTempFile("load", ".pl");
        Files.writeString(file.toPath(), "q(1).\n");
        ConsoleActivity activity = ConsoleDriver.start();
        assertTrue(menu(activity, "Load..."));
        // Load asks for a file with ACTION_GET_CONTENT for a result; the test feeds back the
        // temporary file's URI.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ConsoleDriver.idle(activity);
        type(activity, "q(X).");
        // Loading shows up as an ensure_loaded goal typed into the console with the file's URL.
        assertTrue(text(activity), text(activity).contains("?- ensure_loaded('file://" + file.getPath() + "').\nyes\n"));
        assertTrue(text(activity).endsWith("X = 1\nyes\n?- "));

        Files.writeString(file.toPath(), "q(2).\n");
        // The rewritten file is made to look newer, so Make picks up the change and q(X) now
        // answers 2.
        assertTrue(file.setLastModified(file.lastModified() + 5000));
        assertTrue(menu(activity, "Make"));
        type(activity, "q(X).");
        assertTrue(text(activity).endsWith("X = 2\nyes\n?- "));

        assertTrue(menu(activity, "Add path..."));
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file.getParentFile())));
        ConsoleDriver.idle(activity);
        // Add path types a sys_add_path goal with the directory's URL.
        assertTrue(text(activity).endsWith("?- sys_add_path('file://" + file.getParent() + "').\nyes\n?- "));

        String before = text(activity);
        assertTrue(menu(activity, "Load..."));
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled pick types nothing; the text stays as before.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        ConsoleDriver.idle(activity);
        assertEquals(before, text(activity));
        assertTrue(menu(activity, "Load..."));
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A "content:" URI with no path is refused with a toast instead of a goal.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content:")));
        assertEquals("The chosen file has a malformed address.", ShadowToast.getTextOfLatestToast());

        // No activity now resolves the chooser intent, so a toast is shown and no request is
        // recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(menu(activity, "Add path..."));
        assertEquals("No file chooser is installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void abortStopsARunningGoalAndASecondPendingAbortAlerts() {
        ConsoleActivity activity = ConsoleDriver.start();
        ConsoleView view = console(activity);
        // The goal is committed directly because type would wait for input, and "repeat, fail."
        // never ends on its own.
        view.setInput("repeat, fail.");
        view.commitLine();
        assertTrue(menu(activity, "Abort"));
        assertTrue(text(activity).endsWith("repeat, fail.\n% Execution aborted\n?- "));

        // An Abort issued at the idle prompt has nothing to stop and stays pending. The third
        // Abort then raises the alert, whose OK is queued first because the alert is modal.
        assertTrue(menu(activity, "Abort"));
        ConsoleDriver.whenShown(AlertDialog.class,
                d -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertTrue(menu(activity, "Abort"));
        assertEquals("An abort is still pending for this console.", lastDialogMessage());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anErrorThatEndsTheStartIsShownInAnAlert() {
        // An unknown capability name makes the start fail. The alert's OK is queued before start
        // because the alert blocks during startup, and the activity finishes once it is dismissed.
        config().dirs.add("no.such.Capability");
        ConsoleDriver.whenShown(AlertDialog.class,
                d -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        ConsoleActivity activity = ConsoleDriver.start();
        assertTrue(lastDialogMessage(), lastDialogMessage().contains("no.such.Capability"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
    }
}
