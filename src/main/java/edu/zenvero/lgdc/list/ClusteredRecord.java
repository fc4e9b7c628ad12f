package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.datatype.TimeOrderedMetric;

/**
 * Entries of one time, at most one per entry type of the descriptor; the types are related as
 * raw data and the products derived from them (ClusteredRecordDesc parent indexes).
 */
public abstract class ClusteredRecord<E extends TimeOrderedMetric> extends TimeOrderedMetric {

	protected final ClusteredRecordDesc dsc;
	protected final Object[] entries;
	protected final double timeInMin;

	protected ClusteredRecord(ClusteredRecordDesc dsc, double timeInMin) {
		this.dsc = dsc;
		this.timeInMin = timeInMin;
		// One slot per entry type of the descriptor, fixed at construction; a slot stays null
		// until add stores an entry.
		this.entries = new Object[dsc.getQtyOfEntryTypes()];
	}

	@Override
	public double getTimeInMinutes() {
		return timeInMin;
	}

	/**
	 * Stores the entry under its type, replacing an earlier one.
	 * @return false if the entry is not of the type's class
	 */
	public boolean add(E entry, int type) {
		// A null entry fails isInstance, so add(null, type) returns false and leaves the slot as
		// it was.
		if (!dsc.getClass(type).isInstance(entry))
			return false;
		entries[type] = entry;
		return true;
	}

	public boolean isEntryPresent(int type) {
		return entries[type] != null;
	}

	@SuppressWarnings("unchecked")
	public E getEntry(int type) {
		return (E) entries[type];
	}

	/**
	 * @return the entry nearest to the raw data: of the present types, the one with the fewest
	 * parents (the first such in descriptor order); null if the record is empty
	 */
	public E getRawestEntry() {
		int best = -1, bestDepth = Integer.MAX_VALUE;
		for (int i = 0; i < entries.length; i++) {
			if (entries[i] == null)
				continue;
			int depth = 0;
			// Ends because the descriptor rejects parent loops; for parents {-1,0,1} the depths
			// are 0, 1 and 2.
			for (int p = dsc.getParentIndex(i); p >= 0; p = dsc.getParentIndex(p))
				depth++;
			if (depth < bestDepth) {
				best = i;
				bestDepth = depth;
			}
		}
		return best < 0 ? null : getEntry(best);
	}
}
