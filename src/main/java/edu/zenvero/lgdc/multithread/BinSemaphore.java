package edu.zenvero.lgdc.multithread;

import java.util.concurrent.TimeUnit;

/**
 * Binary semaphore, free at start: pend takes it (waiting), post frees it; the count never
 * exceeds 1.
 */
public class BinSemaphore {
	private final java.util.concurrent.Semaphore sem = new java.util.concurrent.Semaphore(1);

	public BinSemaphore() {
	}

	/**
	 * Takes the semaphore, waiting at most timeout_ms (0 = wait as long as needed).
	 * @return whether it was taken
	 */
	public boolean pend(int timeout_ms) throws InterruptedException {
		if (timeout_ms == 0) {
			sem.acquire();
			return true;
		}
		return sem.tryAcquire(timeout_ms, TimeUnit.MILLISECONDS);
	}

	/**
	 * Synchronized so two concurrent posts cannot both see zero and release twice, which would
	 * raise the count to 2.
	 */
	public synchronized void post() {
		if (sem.availablePermits() == 0)
			sem.release();
	}
}
