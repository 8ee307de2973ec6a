/*
 * Runs a wrapped task and lets other threads block in await until that task has finished, using a
 * private monitor and a done flag.
 */
package mirevel.tools.dialog;

final class CompletionLatch implements Runnable {
	private final Object lock = new Object();
	private volatile boolean done;
	private Runnable task;

	CompletionLatch (final Runnable _task) {
		task = _task;
	}
	void await() throws InterruptedException {
		synchronized (lock) {
			// The loop returns at once if run already finished before await was called, and it
			// waits again after a wakeup that came without done being set.
			while ( !done) {
				lock.wait();
			}
		}
	}
	@Override
	public void run() {
		task.run();
		synchronized (lock) {
			done = true;
			lock.notifyAll();
		}
	}
}
