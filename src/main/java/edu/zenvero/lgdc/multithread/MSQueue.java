package edu.zenvero.lgdc.multithread;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Message queue between threads: pend waits for the first message.
 */
public class MSQueue {
	/**
	 * The deque is unbounded, so post and postToHead do not block in practice.
	 */
	private final LinkedBlockingDeque<Object> queue = new LinkedBlockingDeque<>();

	public MSQueue() {
	}

	public Object pend() throws InterruptedException {
		return queue.takeFirst();
	}

	public void post(Object msg) throws InterruptedException {
		queue.putLast(msg);
	}

	/** puts the message before all waiting ones */
	public void postToHead(Object msg) throws InterruptedException {
		// Successive head posts come out last-in first-out.
		queue.putFirst(msg);
	}
}
