/*
 * Keeps a list of data-change listeners, each registered at most once.
 */
package edu.zenvero.lgdc.list;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners to be told of data changes.
 */
public class DataChangedEventProducer
{
	private final List<DataChangedListener> listeners = new CopyOnWriteArrayList<DataChangedListener>();

	public void add(DataChangedListener listener)
	{
		// Duplicates are skipped, so one remove call takes a listener out entirely.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void remove(DataChangedListener listener)
	{
		listeners.remove(listener);
	}
}
