package edu.zenvero.lgdc.project.cadence;

import edu.zenvero.lgdc.time.TimeScale;

import java.util.SortedSet;
import java.util.TreeSet;

/** The accumulator of a particular application kind should have a single point of interface, namely
 * the method 'add'
 */
public interface CadenceAccumulator<E> {

	/**
	 * Returns the recalculated cadences, or null when the time was already present.
	 */
	SortedSet<Cadence<E>> add(TimeScale timeScale, E meas);

	boolean isEmpty();

	/**
	 * Drops data outside the inclusive window [startTime, endTime].
	 */
	void leaveWindow(TimeScale startTime, TimeScale endTime);

	void setLegalCadences(TreeSet<Integer> legalCadences_sec);


}
