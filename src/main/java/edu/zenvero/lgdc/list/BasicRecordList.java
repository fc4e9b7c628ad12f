package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.datatype.TimeOrderedMetric;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List of records of one station, kept in ascending time order.
 */
public abstract class BasicRecordList<E extends TimeOrderedMetric> {

	/** steps are compared in whole seconds when looking for the most probable interval */
	private static final double MINUTES_PER_SECOND = 1. / 60;

	protected List<E> list = new ArrayList<E>();

	/**
	 * @return a new record holding the given time
	 */
	public abstract E createRecord(double timeInMinutes);

	public void add_record(E record) {
		list.add(record);
	}

	public void insert_record(E record, int index) {
		list.add(index, record);
	}

	/**
	 * Inserts the record in time order, after records of the same time.
	 * @return index of the record, negative if it was not added
	 */
	public int addRecord(E record) {
		if (record == null)
			return -1;
		// Searching strictly past the time puts a new record after any records already at that
		// time, so records with equal times keep the order in which they were added.
		int ind = getIndexAfter(record.getTimeInMinutes());
		// No later record, which includes an empty list, so the record goes at the end.
		if (ind < 0) {
			ind = list.size();
			add_record(record);
		} else {
			insert_record(record, ind);
		}
		return ind;
	}

	/** index of the first record later than the time, or -1 */
	private int getIndexAfter(double timeInMinutes) {
		return search(timeInMinutes, true);
	}

	/** index of the first record at or later than (later than, if strict) the time, or -1 */
	private int search(double timeInMinutes, boolean strict) {
		int lo = 0, hi = list.size();
		while (lo < hi) {
			int mid = (lo + hi) >>> 1;
			double t = list.get(mid).getTimeInMinutes();
			// In strict mode an equal time counts as earlier, so lo ends past the whole run of
			// equal times; otherwise it stops at the first of them.
			if (t < timeInMinutes || (strict && t == timeInMinutes))
				lo = mid + 1;
			else
				hi = mid;
		}
		// lo equal to the size means every record is earlier, and that is reported as -1 rather
		// than as an index past the end.
		return lo < list.size() ? lo : -1;
	}

	public int totalRecords() {
		return list.size();
	}

	public E getRecord(int index) {
		if (index < 0 || index >= list.size())
			return null;
		return list.get(index);
	}

	public double getTimeInMinutes(int index) {
		return list.get(index).getTimeInMinutes();
	}

	public TimeScale getTime(int index) {
		return new TimeScale(getTimeInMinutes(index));
	}

	/**
	 * @return 0 if nothing was deleted, 1 if the record was deleted and others remain, 2 if the
	 * list is empty after deleting it
	 */
	public int delete(int index) {
		if (index < 0 || index >= list.size())
			return 0;
		list.remove(index);
		return list.isEmpty() ? 2 : 1;
	}

	public double getFirstTimeInMinutes() {
		// On an empty list this throws, since the list is read directly; getRecord is the form
		// that returns null instead.
		return getTimeInMinutes(0);
	}

	public TimeScale getFirstTime() {
		return getTime(0);
	}

	public double getLastTimeInMinutes() {
		return getTimeInMinutes(list.size() - 1);
	}

	public TimeScale getLastTime() {
		return getTime(list.size() - 1);
	}

	/** index of the first record at or after the time, or -1 */
	public int getRightNearest(TimeScale time) {
		return search(time.getTimeInMinutes(), false);
	}

	/** index of the last record at or before the time, or -1 */
	public int getLeftNearest(TimeScale time) {
		int ind = getIndexAfter(time.getTimeInMinutes());
		// One before the first later record is the last record at or before the time; with none
		// later it is the last index, and on an empty list -1.
		return (ind < 0 ? list.size() : ind) - 1;
	}

	/** index of the record nearest in time, or -1 if the list is empty */
	public int getClosest(TimeScale time) {
		int left = getLeftNearest(time);
		int right = getRightNearest(time);
		if (left < 0)
			return right;
		if (right < 0)
			return left;
		double t = time.getTimeInMinutes();
		// A tie goes to the earlier record: with records at 10 and 12 and a time of 11, the one at
		// 10 is chosen.
		return t - getTimeInMinutes(left) <= getTimeInMinutes(right) - t ? left : right;
	}

	/** index of the record with the same time, or -1 */
	public int indexOf(E record) {
		return indexOf(record, 0, list.size() - 1);
	}

	/** index of the record with the same time within [startInd, endInd], or -1 */
	public int indexOf(E record, int startInd, int endInd) {
		double t = record.getTimeInMinutes();
		for (int i = Math.max(0, startInd); i <= endInd && i < list.size(); i++) {
			// Times are compared exactly, so a time that differs by any rounding does not match.
			if (list.get(i).getTimeInMinutes() == t)
				return i;
		}
		return -1;
	}

	public double getMostProbableInterval() {
		return getMostProbableInterval(0, list.size() - 1);
	}

	public double getMostProbableInterval(TimeScale t1, TimeScale t2) {
		int ind1 = getRightNearest(t1);
		int ind2 = getLeftNearest(t2);
		if (ind1 < 0 || ind2 < 0)
			return 0;
		return getMostProbableInterval(ind1, ind2);
	}

	/**
	 * The most frequent step (in minutes, to whole seconds) between neighbouring records in
	 * [ind1, ind2]; the smaller step on a tie; 0 if there are fewer than two records.
	 */
	public double getMostProbableInterval(int ind1, int ind2) {
		Map<Long, Integer> counts = new HashMap<>();
		// Pairs (i, i+1) stay inside [ind1, ind2] and inside the list; ind2 at or below ind1 gives
		// no pairs and a result of 0.
		for (int i = Math.max(0, ind1); i < ind2 && i + 1 < list.size(); i++) {
			// Steps are rounded to whole seconds so nearly equal steps count together: 4.9999 and
			// 5.0001 minutes both give 300. Equal or out-of-order neighbours give 0 or less and
			// are not counted.
			long step = Math.round((getTimeInMinutes(i + 1) - getTimeInMinutes(i)) * 60);
			if (step > 0)
				counts.merge(step, 1, Integer::sum);
		}
		long best = 0;
		int bestCount = 0;
		for (Map.Entry<Long, Integer> e : counts.entrySet()) {
			if (e.getValue() > bestCount || (e.getValue() == bestCount && e.getKey() < best)) {
				best = e.getKey();
				bestCount = e.getValue();
			}
		}
		// For example, 300 seconds becomes 5.0 minutes; with no counted step best stays 0.
		return best * MINUTES_PER_SECOND;
	}

	/**
	 * Keeps only the records in [start, end] that lie within windowSec of one of the times
	 * start + offsetSec + k * stepSec.
	 */
	public void leaveElements(TimeScale start, TimeScale end, int offsetSec, int stepSec, int windowSec) {
		double t0 = start.getTimeInMinutes(), t1 = end.getTimeInMinutes();
		double first = t0 + offsetSec / 60.;
		List<E> kept = new ArrayList<E>();
		for (E record : list) {
			double t = record.getTimeInMinutes();
			if (t < t0 || t > t1)
				continue;
			double sec = (t - first) * 60;
			// Seconds from the nearest node: with offset 0, step 600 and a record 605 s after
			// start, this is 5, so a window of 10 keeps it. A step of 0 or less leaves only the
			// single node at start + offset.
			double fromNode = stepSec > 0 ? sec - Math.round(sec / stepSec) * (double) stepSec : sec;
			if (Math.abs(fromNode) <= windowSec)
				kept.add(record);
		}
		// Records outside [start, end] are dropped as well, and the list object is replaced rather
		// than changed in place.
		list = kept;
	}

	public String createName(int index) {
		return list.get(index).createName();
	}

	public String createTempName(int index) {
		return list.get(index).createTempName();
	}

	public String createFileName(int index) {
		return list.get(index).createFileName();
	}

	public String createTempFileName(int index) {
		return list.get(index).createTempFileName();
	}

	/** name of the range of records: the names of the first and the last joined by '-' */
	public String createName(int ind1, int ind2) {
		return createName(ind1) + "-" + createName(ind2);
	}

	public String createFileName(int ind1, int ind2) {
		return createFileName(ind1) + "-" + createFileName(ind2);
	}
}
