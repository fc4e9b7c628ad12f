package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.datatype.TimeOrderedMetric;
import edu.zenvero.lgdc.instrument.AbstractPlatform;

/**
 * This object manages data lists for all the stations known. For every station
 * a list of records is maintained.
 */
public abstract class ClusteredDataList<S extends AbstractPlatform, E extends TimeOrderedMetric>
        extends BasicDataList<S, E> {

    /**
     * Always empty, and final, so subclasses cannot supply a mnemonic for this list.
     */
    @Override
    public final String getDataTypeMnemonic() {
        return "";
    }

    /**
     * Adds new entry of certain data type for the given station.
     * @param entry new data entry
     * @param entryType data type for the entry
     * @param station for which the entry is reported
     * @return whether the entry added
     */
    public boolean add(E entry, int entryType, S station) {
        boolean added = false;
        // A negative index means the station is not yet known, and a new record list is made for
        // it.
        int index = getStationIndex(station);
        ClusteredRecordList stationRecordList;
        boolean newStation = false;
        if (index >= 0) {
            stationRecordList = (ClusteredRecordList) recordLists.get(index);
            
            // Stored stations are master copies. When the master copy is created it may or may
            // not have filled unique station id (SID). Here it is updated if necessary.
            S masterCopyStation = getStation(index);
            // -1 marks an unknown unique code. The stored station takes the first known code it
            // sees and keeps it afterwards.
            if (masterCopyStation.getUniqueCode() == -1) {
                if (station.getUniqueCode() != -1) {
                    masterCopyStation.setUniqueCode(station.getUniqueCode());
                }
            } else {
                // A conflicting code is only reported. The stored station keeps its original code
                // and the entry is still added.
                if ((station.getUniqueCode() != -1) &&
                        (station.getUniqueCode() != masterCopyStation.getUniqueCode())) {
                    System.out.println("The same station (" + masterCopyStation.getUrsi() +
                            ") with different SID encountered");
                }
            }
        } else {
            newStation = true;
            stationRecordList = (ClusteredRecordList) createRecordList();
        }
        // For a new station the entry is added before the list is registered, so the list is
        // registered even if the entry was rejected.
        added = stationRecordList.addEntry(entry, entryType);
        if (newStation) {
            addNewStation(station, stationRecordList);
        }
        return added;
    }

    public int getFirstIndex(int stInd, int entryType) {
        int index = -1;
        // A station index out of range gives -1, the same as a station with no entry of that type.
        if (stInd >= 0 && stInd < getStationsQty()) {
            ClusteredRecordList recordList = (ClusteredRecordList) getRecordList(stInd);
            index = recordList.getFirstIndex(entryType);
        }
        return index;
    }

    public int getLastIndex(int stInd, int entryType) {
        int index = -1;
        if (stInd >= 0 && stInd < getStationsQty()) {
            ClusteredRecordList<E, ClusteredRecord<E>> recordList = (ClusteredRecordList) getRecordList(stInd);
            index = recordList.getLastIndex(entryType);
        }
        return index;
    }

    public E getRawestEntry(int stInd, int recordInd) {
        // No range check here: an invalid station or record index fails in getRecord or with a
        // ClassCastException.
        ClusteredRecord<E> cluster = (ClusteredRecord<E>) getRecord(stInd, recordInd);
        return cluster.getRawestEntry();
    }

}
