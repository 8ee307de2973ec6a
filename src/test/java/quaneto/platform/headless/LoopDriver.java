package quaneto.platform.headless;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.invoke.MethodHandle;
import java.time.Duration;

import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * <p>Host part: a nested main loop under Robolectric. It runs the main looper's tasks until one of
 * them throws (a dialog's dismiss signal leaves the loop that way), letting delayed tasks come due
 * and other threads post, and fails instead of hanging after a minute.</p>
 */
public final class LoopDriver {
    private static final long DEADLINE_MILLIS = 60000;

    public static void loop(MethodHandle original) throws Throwable {
        Looper main = Looper.getMainLooper();
        if (Looper.myLooper() != main || ShadowLooper.looperMode() != LooperMode.Mode.PAUSED) {
            original.invoke();
            return;
        }
        long deadline = System.currentTimeMillis() + DEADLINE_MILLIS;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(main).idle();
            shadowOf(main).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
        throw new IllegalStateException("nested loop not left");
    }
}
