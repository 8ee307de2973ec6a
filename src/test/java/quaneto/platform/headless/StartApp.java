package quaneto.platform.headless;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quaneto.util.ui.ConsoleView;

/**
 * <p>The start: launches the real main activity under Robolectric, types each line of the file
 * named by -Dstart.file into the focused console (a line ":menu TITLE" selects that menu item
 * instead) and prints at the end the text of the console it last used, also when the file has
 * closed the app.</p>
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("start.file")),
                StandardCharsets.UTF_8);
        ConsoleActivity activity = ConsoleDriver.start();
        ConsoleView last = ConsoleDriver.console(activity);
        for (String line : lines) {
            ConsoleView view = ConsoleDriver.console(activity);
            if (activity.isFinishing() || view == null)
                break; // the app has closed: the rest is not typed
            last = view;
            try {
                if (line.startsWith(":menu "))
                    ConsoleDriver.menu(activity, line.substring(6));
                else
                    ConsoleDriver.type(activity, line);
            } catch (AssertionError x) {
                // The goal still runs after the wait; the next line goes in as a user's would.
            }
        }
        System.out.println(last.getText());
    }
}
