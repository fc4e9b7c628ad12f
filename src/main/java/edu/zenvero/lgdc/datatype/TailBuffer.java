package edu.zenvero.lgdc.datatype;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Keeps the last capacity items added; older ones are dropped. Tails are copies, oldest first.
 */
public class TailBuffer<T> {
	private final int capacity;
	private final Deque<T> items = new ArrayDeque<>();

	public TailBuffer(int capacity) {
		this.capacity = capacity;
	}

	public synchronized void add(T item) {
		// A capacity of zero or less keeps nothing.
		if (capacity <= 0)
			return;
		if (items.size() >= capacity)
			items.pollFirst();
		items.addLast(item);
	}

	public synchronized List<T> getTail() {
		return new ArrayList<>(items);
	}

	/** the last maxLines items at most, oldest first */
	public synchronized List<T> getTail(int maxLines) {
		List<T> all = new ArrayList<>(items);
		// A negative maxLines gives an empty list. For example, with 5 items and maxLines 3, from
		// is 2 and the last 3 items are returned.
		int from = Math.max(0, all.size() - Math.max(0, maxLines));
		return new ArrayList<>(all.subList(from, all.size()));
	}
}
