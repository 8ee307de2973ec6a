package telnenia.util.misc;

/**
Pauses the current thread.
*/
public final class Alarm {

    /** Sleeps the given milliseconds; zero or less returns at once. */
    public static void sleep(int millis) throws InterruptedException {
	if (millis > 0)
	    Thread.sleep(millis);
    }

} // CLASS
