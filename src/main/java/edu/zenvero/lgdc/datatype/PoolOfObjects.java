/*
 * Hands out reusable objects, creating them through createInstanceOfObject until
 * maxNumberOfObjects exist; get and free share the free list and the count under the pool's lock,
 * and each get should be matched by one free of the returned descriptor.
 */
package edu.zenvero.lgdc.datatype;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A thread-safe pool of at most maxNumberOfObjects reusable objects, created on demand. get waits
 * while all objects are in use.
 */
public abstract class PoolOfObjects<T> {
	private final int maxNumberOfObjects;
	private final Deque<PoolObjectDesc<T>> freeObjects = new ArrayDeque<>();
	private int numberOfObjects;

	protected PoolOfObjects(int maxNumberOfObjects) {
		this.maxNumberOfObjects = maxNumberOfObjects;
	}

	protected abstract T createInstanceOfObject();

	public synchronized PoolObjectDesc<T> get() {
		// Loops rather than checking once, because after a wake-up another caller may already have
		// taken the freed object.
		while (freeObjects.isEmpty() && numberOfObjects >= maxNumberOfObjects) {
			try {
				wait();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException("Interrupted while waiting for a pool object", ex);
			}
		}
		PoolObjectDesc<T> desc = freeObjects.pollFirst();
		if (desc == null) {
			desc = new PoolObjectDesc<>(createInstanceOfObject());
			numberOfObjects++;
		}
		desc.inUse = true;
		return desc;
	}

	public synchronized void free(PoolObjectDesc<T> desc) {
		// A second free of the same descriptor is ignored.
		if (!desc.inUse)
			return;
		desc.inUse = false;
		freeObjects.addFirst(desc);
		notify();
	}
}
