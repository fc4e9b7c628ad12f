/*
 * Pairs a cadence in seconds with a non-empty, time-ordered map of measurements, and orders such
 * pairs by their earliest time.
 */
package edu.zenvero.lgdc.project.cadence;

import edu.zenvero.lgdc.time.TimeScale;

import java.util.TreeMap;

public class Cadence<E> implements Comparable<Cadence<E>> {

	private final int cadence_sec;
	/** The corresponding to the cadence sequence of measurements containing no gaps */
	private final TreeMap<TimeScale, E> time2MeasMap;

	public Cadence(int cadence_sec, TreeMap<TimeScale, E> time2MeasMap) {
		assert cadence_sec > 0;
		assert time2MeasMap != null && time2MeasMap.size() > 0;
		this.cadence_sec = cadence_sec;
		this.time2MeasMap = time2MeasMap;
	}

	public int getCadence_sec() {
		return(cadence_sec);
	}

	public TreeMap<TimeScale, E> getTime2MeasMap() {
		return(time2MeasMap);
	}

	/** Cadences are ordered by their start time.
	 */
	@Override
	public int compareTo(Cadence<E> o) {
		// Copies each key set into an array only to read its first, earliest key; a null argument
		// throws IllegalArgumentException.
		if(o != null) {
			return(((TimeScale [])this.time2MeasMap.keySet().toArray(new TimeScale [0]))[0].compareTo(
					((TimeScale [])o.time2MeasMap.keySet().toArray(new TimeScale [0]))[0]));
		}
		throw new IllegalArgumentException("o is null");
	}
}
