package quaneto.platform.headless;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {
    @Test
    public void startWelcomesAndAnswersGoals() {
        ConsoleActivity activity = ConsoleDriver.start();
        assertTrue(ConsoleDriver.text(activity).startsWith("Prolog console"));
        ConsoleDriver.type(activity, "X is 6*7.");
        assertTrue(ConsoleDriver.text(activity).endsWith("X = 42\nyes\n?- "));
        ConsoleDriver.type(activity, "X is 6*.");
        ConsoleDriver.type(activity, "fail.");
        String text = ConsoleDriver.text(activity);
        assertTrue(text, text.matches("(?s).*X is 6\\*\\.\n.*rror.*\n\\?- fail\\.\nno\n\\?- "));
    }
}
