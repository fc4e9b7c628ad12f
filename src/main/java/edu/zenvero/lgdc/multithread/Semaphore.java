package edu.zenvero.lgdc.multithread;

import java.util.concurrent.TimeUnit;

/**
 * Counting semaphore: pend takes a unit (waiting for one), post gives one back.
 */
public class Semaphore {
	private final java.util.concurrent.Semaphore sem;

	/**
	 * A negative initial count is allowed; pend then waits until enough posts bring it above zero.
	 */
	public Semaphore(int initialCount) {
		sem = new java.util.concurrent.Semaphore(initialCount);
	}

	/**
	 * Takes a unit, waiting at most timeout_ms (0 = wait as long as needed).
	 * @return whether a unit was taken
	 */
	public boolean pend(int timeout_ms) throws InterruptedException {
		if (timeout_ms == 0) {
			sem.acquire();
			return true;
		}
		return sem.tryAcquire(timeout_ms, TimeUnit.MILLISECONDS);
	}

	public void post() {
		// No upper bound: each post adds one, even beyond the initial count.
		sem.release();
	}

	/** current count, without taking anything */
	public int ask() {
		return sem.availablePermits();
	}
}
