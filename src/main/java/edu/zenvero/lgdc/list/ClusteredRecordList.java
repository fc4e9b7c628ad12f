package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.datatype.TimeOrderedMetric;

/**
 * Container of <code>ClusteredRecord</code>s, one record per time.
 */
public abstract class ClusteredRecordList<E extends TimeOrderedMetric, T extends ClusteredRecord<E>>
        extends BasicRecordList<T> {

    /**
     * Adds the entry to the record of its time, creating the record if there is none.
     * @return whether the entry was added
     */
    public boolean addEntry(E entry, int entryType) {
        // The new record is a probe for indexOf; when a record of that time is found, the probe is
        // dropped and the entry goes to the existing record.
        T record = createRecord(entry.getTimeInMinutes());
        int ind = indexOf(record);
        if (ind >= 0) {
            return list.get(ind).add(entry, entryType);
        }
        // A new record joins the list only after it has accepted the entry, so a refused entry
        // leaves no empty record behind.
        if (!record.add(entry, entryType)) {
            return false;
        }
        return addRecord(record) >= 0;
    }

    /**
     * An index out of range gives false instead of throwing.
     */
    public boolean isEntryPresent(int index, int entryType) {
        return index >= 0 && index < totalRecords() && list.get(index).isEntryPresent(entryType);
    }

    /** lowest index of a record holding the entry type, or -1 */
    public int getFirstIndex(int entryType) {
        for (int i = 0; i < totalRecords(); i++) {
            if (isEntryPresent(i, entryType)) {
                return i;
            }
        }
        return -1;
    }

    /** highest index of a record holding the entry type, or -1 */
    public int getLastIndex(int entryType) {
        for (int i = totalRecords() - 1; i >= 0; i--) {
            if (isEntryPresent(i, entryType)) {
                return i;
            }
        }
        return -1;
    }
}
