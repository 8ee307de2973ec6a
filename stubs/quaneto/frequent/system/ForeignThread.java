/* Stand-in for the engine's thread signals: a signal posted to a console thread waits there until
 * the engine takes it between two steps of a goal. */
package quaneto.frequent.system;

import java.util.concurrent.ConcurrentHashMap;

import quaneto.tools.term.TermCompound;

public final class ForeignThread {
    private static final ConcurrentHashMap<Thread, TermCompound> PENDING =
            new ConcurrentHashMap<Thread, TermCompound>();

    /**
     * Posts the signal to the thread; false, posting nothing, while one is still pending there.
     */
    public static boolean sysThreadDown(Thread thread, TermCompound signal) {
        return thread != null && PENDING.putIfAbsent(thread, signal) == null;
    }

    /**
     * Takes the signal pending for the thread, or null (the stand-in's engine calls it).
     */
    public static TermCompound sysThreadTake(Thread thread) {
        return PENDING.isEmpty() ? null : PENDING.remove(thread);
    }
}
