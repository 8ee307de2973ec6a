/*
 * Opens the settings dialog through the menu of the real start and checks what its answers change:
 * the font size reaching the console, the restart toast after a path change, Cancel leaving
 * everything as it was, and the first start offering a library folder from the assets. The dialog
 * is modal, so each answer is queued with whenShown before the menu item or the start that opens
 * it.
 */
package quaneto.util.capability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowToast;

import quaneto.platform.headless.ConsoleActivity;
import quaneto.platform.headless.ConsoleDriver;
import quaneto.platform.headless.ConsoleEnvironment;

/**
 * <p>Issue 4: the settings menu and dialog from the real start, and the first start's offer.</p>
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Title of the options-menu item that opens the dialog.
     */
    private static final String MENU = "Settings...";

    /**
     * <p>Host part for the first-start test: the assets hold one library folder, lib/demo, which
     * the app itself does not ship.</p>
     */
    @Implements(AssetManager.class)
    public static class LibraryAssets extends ShadowArscAssetManager14 {
        /**
         * Listings pass through from the stock shadow, except that "lib" gains one extra entry.
         */
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            String[] names = ShadowArscAssetManager10.nativeList(ptr, path);
            if (!"lib".equals(path))
                return names;
            // copyOf grows the listing by one slot, and "demo" fills the last.
            String[] more = Arrays.copyOf(names, names.length + 1);
            more[names.length] = "demo";
            return more;
        }
    }

    /**
     * <p>Answers the settings dialog once it shows: edits it, then taps the button.</p>
     */
    private static void answer(Consumer<Dialog> edit, String button) {
        // The answer runs inside the dialog's modal loop: the edits come first, then the closing
        // button.
        ConsoleDriver.whenShown(ConfigState.class, d -> {
            edit.accept(d);
            tap(d, button);
        });
    }

    /**
     * findViewsWithText matches text contained in a view, ignoring case, so the exact text, a
     * Button type and visibility are checked before clicking. The first such view wins, and the
     * test fails if none matches.
     */
    private static void tap(Dialog d, String text) {
        ArrayList<View> found = new ArrayList<View>();
        d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button && v.isShown() && text.contentEquals(((Button) v).getText())) {
                v.performClick();
                return;
            }
        }
        fail("no button " + text);
    }

    @SuppressWarnings("unchecked")
    private static void selectSize22(Dialog d) {
        // The Text page is opened first, so the size spinner, view id 501, is on screen when its
        // selection is set to the adapter position of 22.
        tap(d, "Text");
        Spinner size = (Spinner) d.findViewById(501); // TextPanel's size spinner
        size.setSelection(((ArrayAdapter<Integer>) size.getAdapter()).getPosition(22));
    }

    private static Preferences config(ConsoleActivity a) {
        return ((ConsoleEnvironment) a.getEnvironment()).getConfig();
    }

    @Test
    public void fontSizeReachesTheConsole() {
        ConsoleActivity a = ConsoleDriver.start();
        answer(SettingsTest::selectSize22, "OK");
        assertTrue(ConsoleDriver.menu(a, MENU));
        assertEquals(22, config(a).size);
        // 22 sp is converted with the display metrics, and the console's pixel size must match
        // within 0.01.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                a.getResources().getDisplayMetrics());
        assertEquals(px, ConsoleDriver.console(a).getTextSize(), 0.01f);
    }

    @Test
    public void pathChangeShowsTheRestartToast() {
        ConsoleActivity a = ConsoleDriver.start();
        // Tapping "+" adds one path entry, "xxx", which OK saves and which triggers the restart
        // toast.
        answer(d -> tap(d, "+"), "OK");
        assertTrue(ConsoleDriver.menu(a, MENU));
        assertEquals("The change takes effect at the next start.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("xxx"), config(a).lists);
    }

    @Test
    public void cancelChangesNothing() {
        ConsoleActivity a = ConsoleDriver.start();
        float px = ConsoleDriver.console(a).getTextSize();
        // Both a path and a size change are made, then Cancel.
        answer(d -> { tap(d, "+"); selectSize22(d); }, "Cancel");
        assertTrue(ConsoleDriver.menu(a, MENU));
        assertTrue(config(a).lists.isEmpty());
        // The size stays at 14, the value this setup starts with, and no toast appears.
        assertEquals(14, config(a).size);
        assertEquals(px, ConsoleDriver.console(a).getTextSize(), 0.01f);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    @Config(shadows = LibraryAssets.class)
    public void firstStartOffersTheShippedLibrary() {
        // A one-element array lets the lambda record its result. A dialog without
        // android.R.id.tabs shows only the path page.
        boolean[] pathsOnly = new boolean[1];
        answer(d -> pathsOnly[0] = d.findViewById(android.R.id.tabs) == null, "OK");
        // The dialog opens during start itself, so the answer was queued first; OK keeps the
        // offered asset folder as the only list entry.
        ConsoleActivity a = ConsoleDriver.start();
        assertTrue(pathsOnly[0]);
        assertEquals(Collections.singletonList("file:///android_asset/lib/demo/"),
                config(a).lists);
    }
}
