package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.datatype.TimeOrderedMetric;
import edu.zenvero.lgdc.instrument.AbstractPlatform;

public abstract class CapsuleDataList
  <S extends AbstractPlatform, E extends TimeOrderedMetric>
    extends BasicDataList<S,E>
{
	@Override
	public final String getDataTypeMnemonic() {
	  // Final, so subclasses cannot give a capsule list its own mnemonic.
	  return "";
	}


	public boolean addToCapsule( E entry, int entryType, int producerId, S station)
	{
	  boolean added = false;
	  CapsuleRecordList< E, Capsule< E>> stationRecordList;
	  int index = getStationIndex( station);
	  boolean newStation = false;
	  if ( index >= 0 ) {
	    // An unchecked cast: the list must have been made by this class's createRecordList().
	    stationRecordList = ( CapsuleRecordList< E, Capsule< E>>) recordLists.get( index);
	    
	    // -1 is the undefined unique code; keep the known one on the master copy
	    S masterCopyStation = getStation( index);
	    // The unique code is copied onto the stored station only when that station has none; a
	    // conflicting code is only reported and never overwrites it.
	    if ( masterCopyStation.getUniqueCode() == -1 ) {
	    	if ( station.getUniqueCode() != -1 ) {
	    		masterCopyStation.setUniqueCode( station.getUniqueCode());
	    	}
	    } else if ( station.getUniqueCode() != -1
	    		&&
	    		station.getUniqueCode() != masterCopyStation.getUniqueCode() ) {
	    	System.out.println( "The same station (" + masterCopyStation.getUrsi() + ") with different SID encountered");
	    }
	  } else {
	    newStation = true;
	    stationRecordList = ( CapsuleRecordList< E, Capsule< E>>) createRecordList();
	  }
	  // The entry is added before a new station is registered, so a station only joins the list
	  // together with its first entry.
	  added = stationRecordList.addEntry( entry, entryType, producerId);
	  if ( newStation ) {
	    addNewStation( station, (BasicRecordList) stationRecordList);
	  }
	  return added;
	}

	/**
	 * 
	 * @param stInd - index of the station
	 * @param entryType
	 * @return the first index for the indicated element type in 
	 * the record station; -1 if the station index is out of range
	 */
	public int getFirstIndex( int stInd, int entryType) {
	  int index = -1;
	  // A station index out of range gives -1 without calling the record list.
	  if ( stInd >= 0 && stInd < getStationsQty() ) {
	    CapsuleRecordList< E, Capsule<E>> recordList =
	    ( CapsuleRecordList< E, Capsule< E>>) getRecordList( stInd);
	    index = recordList.getFirstIndex( entryType);
	  }
	  return index;
	}

	/**
	 * 
	 * @param stInd - index of the station
	 * @param entryType
	 * @return the last index for the indicated element type in 
	 * the record station; -1 if the station index is out of range
	 */
	public int getLastIndex( int stInd, int entryType) {
	  int index = -1;
	  if ( stInd >= 0 && stInd < getStationsQty() ) {
	    CapsuleRecordList< E, Capsule< E>> recordList =
	      ( CapsuleRecordList< E, Capsule< E>>) getRecordList( stInd);
	    index = recordList.getLastIndex( entryType);
	  }
	  return index;
	}

	public E getRawestEntry( int stInd, int recordInd) {
	  // Throws NullPointerException when no record is at those indices.
	  Capsule< E> capsule = ( Capsule< E>) getRecord( stInd, recordInd);
	  return capsule.getRawestEntry();
	}

}
