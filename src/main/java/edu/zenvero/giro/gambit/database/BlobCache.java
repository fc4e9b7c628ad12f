package edu.zenvero.giro.gambit.database;

import edu.zenvero.lgdc.time.TimeScale;

/**
 * Cache of downloaded BLOB contents keyed by time of validity. The nodes form a doubly linked
 * list, most recently used first; when more than the capacity are held, the least recently
 * used entry is dropped.
 */
public class BlobCache {
	private final int capacity;
	/**
	 * size counts the linked nodes and is brought back to capacity at the end of every put; a
	 * capacity of 0 keeps nothing.
	 */
	private int size = 0;
	private BlobCacheNode head, tail;

	public BlobCache(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * Returns the content cached for this time (and marks it as the most recently used), or null.
	 */
	public BlobContent get(TimeScale key) {
		final BlobCacheNode node = find(key);
		if (node == null)
			return null;
		unlink(node);
		addFirst(node);
		return node.value;
	}

	/**
	 * Stores the content for this time, replacing one already held for the same time.
	 */
	public void put(TimeScale key, BlobContent value) {
		BlobCacheNode node = find(key);
		if (node != null) {
			node.value = value;
			unlink(node);
		} else {
			node = new BlobCacheNode(key, value);
			size++;
		}
		addFirst(node);
		if (size > capacity) {
			// The tail is the least recently used node, because get and put move every touched
			// node to the head.
			unlink(tail);
			size--;
		}
	}

	private BlobCacheNode find(TimeScale key) {
		// Linear scan comparing milliseconds, so distinct TimeScale objects for the same instant
		// hit the same entry.
		for (BlobCacheNode node = head; node != null; node = node.next)
			if (node.key.getTimeInMillis() == key.getTimeInMillis())
				return node;
		return null;
	}

	private void unlink(BlobCacheNode node) {
		if (node.prev != null) node.prev.next = node.next; else head = node.next;
		if (node.next != null) node.next.prev = node.prev; else tail = node.prev;
		// Cleared links let addFirst reuse the node without stale pointers.
		node.prev = node.next = null;
	}

	private void addFirst(BlobCacheNode node) {
		node.next = head;
		if (head != null) head.prev = node;
		head = node;
		if (tail == null) tail = node;
	}
}
