/*
 * Robolectric tests that start the headless console app and drive its Registration, Activation and
 * Error dialogs, putting what each dialog shows into the shared log and comparing the whole log at
 * the end. The call that opens a dialog does not return until that dialog closes, so every
 * reaction is queued in advance with when. Each handler queues the next one before it clicks the
 * button that raises the next dialog, which keeps the steps in the order written.
 */
package quaneto.util.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import quaneto.platform.headless.ConsoleActivity;
import quaneto.platform.headless.ConsoleDriver;
import quaneto.platform.headless.ConsoleEnvironment;
import quaneto.tools.call.Toolkit;

/**
 * <p>Issue 5: the Register and activation dialogs and the engine's licence callbacks, from the
 * real start; every licence is refused.</p>
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    /**
     * Text of the Error alert each time an activation attempt is refused; the second test expects
     * it three times.
     */
    private static final String REFUSED = "License error: invalid_format";

    /**
     * Events in the order the handlers saw them. JUnit makes a new instance for each test, so each
     * test starts with an empty log.
     */
    private final List<String> log = new ArrayList<String>();

    /**
     * <p>Acts once the topmost showing dialog has the title (set up before the modal dialog
     * blocks).</p>
     */
    private static void when(String title, Consumer<Dialog> action) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Dialog top = null;
                // Closed dialogs stay in the shown list, as the last check of the first test
                // relies on, so only showing ones count and the last of them is taken as the one
                // on top.
                for (Dialog d : ShadowDialog.getShownDialogs())
                    top = (d.isShowing() ? d : top);
                // With no match yet, the same runnable is posted again 10 ms later, so the action
                // runs at most once and only while the dialog is on top.
                if (top != null && title.contentEquals(shadowOf(top).getTitle()))
                    action.accept(top);
                else
                    handler.postDelayed(this, 10);
            }
        });
    }

    /**
     * <p>Logs the next error alert's message, taps its OK, then goes on.</p>
     */
    private void alert(Runnable next) {
        when("Error", d -> {
            // The message is read before OK is clicked, and next runs only after the click, so the
            // following when waits for whatever comes after the alert.
            log.add(shadowOf((AlertDialog) d).getMessage().toString());
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            next.run();
        });
    }

    /**
     * A dialog with no tab widget counts as one tab. The view with id 101, logged as Activate,
     * gives none when absent and otherwise whether it is enabled; the free capability's Activation
     * dialog gives "1 tabs, Activate none".
     */
    private static String state(Dialog d) {
        TabWidget tabs = (TabWidget) d.findViewById(android.R.id.tabs);
        return (tabs == null ? 1 : tabs.getTabCount()) + " tabs, Activate " +
                (d.findViewById(101) == null ? "none" : d.findViewById(101).isEnabled());
    }

    private static void tapItem(Dialog d, int pos) {
        ListView list = (ListView) d.findViewById(1);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    private static String entry(Dialog d, int pos) {
        return ((ListEntry) ((ListView) d.findViewById(1)).getAdapter().getItem(pos)).getText();
    }

    /**
     * <p>Adds the capability that needs activation in the settings and quits.</p>
     */
    private static void configureSWI() {
        // Quits after changing the settings, so the test's next start reads them.
        ConsoleActivity a = ConsoleDriver.start();
        ((ConsoleEnvironment) a.getEnvironment()).getConfig().dirs.add(
                "quaneto.tools.bundle.CapabilitySWI");
        assertTrue(ConsoleDriver.menu(a, "Quit"));
    }

    private static int capabilities(ConsoleActivity a) {
        return Toolkit.getCapabilities(
                ((ConsoleEnvironment) a.getEnvironment()).getKnowledgebase()).length;
    }

    @Test
    public void registerListsTheFreeCapabilityWithItsInfoOnly() {
        ConsoleActivity a = ConsoleDriver.start();
        when("Registration", reg -> {
            log.add(((ListView) reg.findViewById(1)).getCount() + " " + entry(reg, 0));
            // Queued before the click on 101 that opens the Activation dialog. The handler closes
            // that dialog through view 100.
            when("Activation", d -> {
                log.add(state(d) + ", " + ((TextView) d.findViewById(302)).getText());
                d.findViewById(100).performClick();
            });
            tapItem(reg, 0);
            reg.findViewById(101).performClick();
        });
        // Returns once the queued handlers have closed every dialog.
        assertTrue(ConsoleDriver.menu(a, "Register"));
        assertEquals(Arrays.asList(
                "1 Prolog core 1.0 (Projog 0.10.0), Jan 15, 2025<br>Engine: Projog, Apache License 2.0",
                "1 tabs, Activate none, Prolog core 1.0 (Projog 0.10.0), Jan 15, 2025"), log);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void startAsksActivationWhichRefusesKeyAndText() {
        configureSWI();
        // At start a refusal alert comes first, then the Activation dialog, where a key and then
        // text on tab 2 are tried; each attempt is answered by another refusal alert.
        alert(() -> when("Activation", d -> {
            log.add(state(d) + ", key shown " + d.findViewById(107).isShown());
            ((TextView) d.findViewById(107)).setText("ABCD-1234");
            // d2 and d3 only wait until Activation is on top again after the alert; the steps keep
            // acting on d.
            alert(() -> when("Activation", d2 -> {
                ((TabWidget) d.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
                log.add(state(d));
                ((TextView) d.findViewById(210)).setText("AAAA\nBBBB");
                alert(() -> when("Activation", d3 -> {
                    ((TabWidget) d.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
                    log.add(state(d));
                    // Closing Activation leads to Registration, so its handler is queued just
                    // before that close.
                    when("Registration", reg -> reg.findViewById(100).performClick());
                    d.findViewById(100).performClick();
                }));
                d.findViewById(101).performClick();
            }));
            d.findViewById(101).performClick();
        }));
        ConsoleActivity a = ConsoleDriver.start();
        assertEquals(Arrays.asList(REFUSED, "3 tabs, Activate true, key shown true",
                REFUSED, "3 tabs, Activate true", REFUSED, "3 tabs, Activate false"), log);
        assertTrue(ConsoleDriver.text(a).startsWith("Prolog console"));
        // After every refusal, one capability stays loaded and the console still starts.
        assertEquals(1, capabilities(a));
    }

    @Test
    public void declinedActivationLeavesTheCapabilityUnlicensed() {
        configureSWI();
        // The refusal alert at start and the Activation dialog, declined by closing it; the
        // Registration dialog that follows is handled next.
        alert(() -> when("Activation", d -> d.findViewById(100).performClick()));
        when("Registration", reg -> {
            log.add(entry(reg, 0).startsWith("<font") + " " + entry(reg, 1).startsWith("<font color='#DA110D'>"));
            alert(() -> when("Activation", d -> {
                log.add(state(d));
                d.findViewById(100).performClick();
            }));
            tapItem(reg, 1);
            // A second waiter for Error alerts, so that both alerts raised by the click on 101 are
            // logged and dismissed.
            alert(() -> { });
            reg.findViewById(101).performClick();
            // The click returned with Registration still showing; it is closed next.
            log.add("open " + reg.isShowing());
            reg.findViewById(100).performClick();
        });
        ConsoleActivity a = ConsoleDriver.start();
        assertEquals(Arrays.asList(REFUSED, "false true", REFUSED,
                "3 tabs, Activate false", "License error: not_activated", "open true"), log);
        assertEquals(1, capabilities(a));
    }
}
