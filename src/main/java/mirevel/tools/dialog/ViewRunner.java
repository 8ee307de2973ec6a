/*
 * Posts runnables to a view's message queue and can block the calling thread until the posted work
 * has run.
 */
package mirevel.tools.dialog;

import android.view.View;

public final class ViewRunner {
	public static void post (final View view, final Runnable run) {
		// View.post returns false when it could not queue the runnable.
		if ( !view.post(run)) {
			throw new RuntimeException("looper missing");
		}
	}
	/**
	 * Must not be called on the view's own thread, since await would block the thread that has to
	 * run the task.
	 */
	public static void postAndWait (final View view, final Runnable run)
			throws InterruptedException {
		final CompletionLatch latch = new CompletionLatch(run);
		post(view, latch);
		latch.await();
	}
}
