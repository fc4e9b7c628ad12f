package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.datatype.TimeOrderedMetric;
import edu.zenvero.lgdc.math.Search;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * Container of <code>Capsule</code>s.
 */
public abstract class CapsuleRecordList<E extends TimeOrderedMetric, T extends Capsule<E>>
        extends BasicRecordList<T> {

    /**
     * Returns <code>Capsule</code> created to store given time.
     *
     * @param timeInMinutes to store in
     * @return <code>Capsule</code> created
     */
    public T createCapsule(double timeInMinutes) {
        // The cast is unchecked, so a subclass whose createRecord does not build a T fails only
        // later, where the result is used as T.
        return (T) createRecord(timeInMinutes);
    }

    /**
     * Returns <code>Capsule</code> created to store time of the given time
     * scale.
     *
     * @param time to store in
     * @return <code>Capsule</code> created
     */
    public T createCapsule(TimeScale time) {
        return createCapsule(time.getTimeInMinutes());
    }

    /**
     * Adds the given entry and corresponding data file type into an appropriate
     * record.
     *
     * @param entry to add
     * @param entryType of the entry added
     * @param producerId additional info
     * @return whether an entry is successfully added
     */
    public boolean addEntry(E entry, int entryType, int producerId) {
        boolean result = false;
        // A throwaway capsule at the entry's time, used both as the search key and, if no capsule
        // has that time yet, as the new record.
        T record = createCapsule(entry.getTimeInMinutes());
        // -1 means no suitable position was found, and the new capsule goes at the end. Any other
        // index is where a capsule with the same time already sits, or where the new one is
        // inserted.
        int ind = Search.rightNearest(list, record);
        boolean addIt = true;
        if (ind == -1) {
            ind = list.size();
        } else {
            // Times are compared with exact double equality, so two entries merge into one capsule
            // only when their minute values are identical.
            if (list.get(ind).getTimeInMinutes()
                    == record.getTimeInMinutes()) {
                addIt = false;
            }
        }
        if (addIt) { // creating new record necessary
            // The capsule is stored only if it accepted the entry, so a rejected entry never
            // leaves an empty capsule in the list.
            result = record.add(entry, entryType, producerId);
            if (result) {
                if (ind == list.size()) {
                    add_record(record);
                } else {
                    insert_record(record, ind);
                }
            }
        } else {
            // A capsule for this time already exists, so the entry is added to it instead of
            // creating a duplicate.
            result = addEntry(entry, entryType, producerId, ind);
        }
        return result;
    }

    /**
     * Returns true if entry of the given type is present at the given index.
     *
     * @param index to check
     * @param entryType of entry
     * @return true if entry present at the index
     */
    public boolean isEntryPresent(int index, int entryType) {
        // An index out of range gives false rather than an exception, so callers can probe freely.
        if (index >= 0 && index < totalRecords()) {
            return getCapsule(index).isEntryPresent(entryType);
        } else {
            return false;
        }
    }

    /**
     * Returns entry at the given index.
     *
     * @param index to return entry at
     * @param entryType of entry
     * @return entry at the index
     */
    public E getEntry(int index, int entryType) {
        if (index >= 0 && index < totalRecords()) {
            // -1 is passed through as the second argument unchanged; what it selects is decided by
            // the capsule.
            return getCapsule(index).getEntry(entryType, -1);
        } else {
            return null;
        }
    }

    /**
     * Returns <code>Capsule</code> stored at the given index.
     *
     * @param index to retrieve capsule from
     * @return <code>Capsule</code> stored at the index
     */
    public T getCapsule(int index) {
        return (T) getRecord(index);
    }

    private boolean addEntry(E entry, int entryType, int producerId, int index) {
        // The index is not range-checked here. Only addEntry calls this, and it has already
        // matched this index to an existing capsule.
        T record = (T) list.get(index);
        return record.add(entry, entryType, producerId);
    }

    /**
     * Counts capsules holding the given entry type. This is a linear scan, so it costs one
     * isEntryPresent call per record.
     */
    public int totalRecords(int entryType) {
        int count = 0;
        for (int i = 0; i < totalRecords(); i++) {
            if (isEntryPresent(i, entryType)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the lowest record index holding the entry type, or -1 if none does, including when
     * the list is empty.
     */
    public int getFirstIndex(int entryType) {
        int index = -1;
        for (int i = 0; i < totalRecords(); i++) {
            if (isEntryPresent(i, entryType)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Scans backwards so the first hit is the highest index holding the entry type. Returns -1 if
     * none does.
     */
    public int getLastIndex(int entryType) {
        int index = -1;
        for (int i = (totalRecords() - 1); i >= 0; i--) {
            if (isEntryPresent(i, entryType)) {
                index = i;
                break;
            }
        }
        return index;
    }

}
