package edu.zenvero.lgdc.project.cadence;

import edu.zenvero.lgdc.time.TimeScale;

import java.util.Iterator;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/** A base class for classes implementing CadenceAccumulator
 *
 */
public abstract class AbstractCadenceAccumulator<E> implements CadenceAccumulator<E> {

	/** A list of logically valid cadences; set by setLegalCadences */
	protected TreeSet<Integer> legalCadences_sec;

	/** Time to measurement map, into which an accumulator puts arriving data */
	protected final TreeMap<TimeScale, E> times = new TreeMap<>();

	/** The result of cadence calculations:
	 * A sequence of cadences with uninterrupted time slots.
	 * A sequence might content only one cadence.
	 * The result of last actual calculations
	 */
	private SortedSet<Cadence<E>> cadences = null;

	/** Takes a measurement corresponding to a TimeScale and recalculates the cadences.
	 * @param timeScale is unique for every accumulator
	 * @param meas corresponds to the TimeScale and is used for the calculations
	 * @return the newly calculated cadences; null if the TimeScale was already registered
	 * @throws NullPointerException timeScale is null
	 * @throws RuntimeException if cadences were already calculated
	 */
	@Override
	public SortedSet<Cadence<E>> add(TimeScale timeScale, E meas) {
		// Only one calculation is allowed per accumulator; after the first new time, further adds
		// throw.
		Objects.requireNonNull(timeScale);
		if(cadences != null)
			throw new RuntimeException("Cadence Accumulator already calculated a cadence");
		// A repeated time replaces the stored measurement but triggers no recalculation and
		// returns null.
		if(times.put(timeScale, meas) == null) { // new time
			cadences = calcCadences();
			return cadences;
		}
		return null;
	}

	/** Calculates cadences from the accumulated times.
	 * @return the calculated cadences
	 */
	protected abstract SortedSet<Cadence<E>> calcCadences();

	/** There is no any TimeScale registered.
	 * @return true if no TimeScale is registered
	 */
	@Override
	public boolean isEmpty() {
		if(times.size() == 0)
			return true;
		return false;
	}

	/** Forget all data which do not correspond to a given time window including endpoints.
	 * A null bound leaves the window open on that side.
	 * The cadences are recalculated if any data were removed.
	 * @param startTime indicates when to start to retain TimeScales
	 * @param endTime indicates when to stop retaining TimeScales
	 */
	@Override
	public void leaveWindow(TimeScale startTime, TimeScale endTime) {
		// Both bounds are inclusive; null means unbounded on that side.
		assert startTime == null || endTime == null || !endTime.before(startTime);

		/* Remove times outside of [startTime, endTime] */
		TimeScale timeScale;
		boolean reduced = false;
		// Removal goes through the iterator, which is required to avoid
		// ConcurrentModificationException while scanning the map.
		Iterator<TimeScale> itTimeScales = times.keySet().iterator();
		while(itTimeScales.hasNext() == true) {
			timeScale = itTimeScales.next();
			if(isInTimeWindow(timeScale, startTime, endTime) == false) {
				itTimeScales.remove();
				reduced = true;
			}
		}

		// Recalculation happens only when something was dropped, keeping the previous result
		// otherwise.
		if(reduced == true) {
			cadences = calcCadences();
		}
	}

	@Override
	public void setLegalCadences (TreeSet<Integer> legalCadences_sec) {
		Objects.requireNonNull(legalCadences_sec);
		// Subclasses read this set in calcCadences, so it must be set before the first add.
		assert legalCadences_sec.size() > 0;
		this.legalCadences_sec = legalCadences_sec;
	}

	/** Checks, if a given TimeScale takes place within a given time window including bounds.
	 * @param timeScale
	 * @param startTime left bound of the window, or null if open
	 * @param endTime right bound of the window, or null if open
	 * @return true if timeScale lies within the window
	 */
	private boolean isInTimeWindow(TimeScale timeScale, TimeScale startTime, TimeScale endTime) {
		if(startTime != null) {
			if(endTime != null) {
				if(timeScale.before(startTime) || endTime.before(timeScale)) {
					return false;
				}
			}
			else if(timeScale.before(startTime)) {
				return false;
			}
		}
		else if(endTime != null) {
			if(endTime.before(timeScale)) {
				return false;
			}
		}
		return true;
	}

}
