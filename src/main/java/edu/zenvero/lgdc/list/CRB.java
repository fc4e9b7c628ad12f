package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.datatype.TimeOrderedMetric;
import edu.zenvero.lgdc.instrument.AbstractPlatform;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.ArrayList;
import java.util.List;

/**
 * This class serves to manipulate the BasicDataList's content via "Current Record Bookmark"
 * Each record of the station record list may be indicated like name-index or index 
 * Also, each station may be indicated like name-index method or index only  
 * NOTE: you see there are three groups of methods in the class:
 * 1) init(), save(), restore() - these operation needed for
 *    keeping the current records indices persistent even if some elements in the underneath 
 *    data structures deleted, added or inserted  
 * 2) get-set-delete stationIndex/recordIndex
 * 3) get data operations do not use the methods of group (2)
 *    set-get-delete operations with the elements (stations, records)
 *    
 *    one additional note: all get() methods assume the "local platform" stationIndex
 *    in spite of various setStationIndex(int) & setRecordIndex(int) requests
 */

public class CRB < S extends AbstractPlatform, E extends TimeOrderedMetric> {
	private BasicDataList< S, E> dl;
	/**
	 * Minus one means no current station; every call that takes no station index passes this value
	 * through unchanged.
	 */
	private int stationIndex = -1;
	/**
	 * One slot per station, each holding that station's current record index or -1; sized only by
	 * restore() and shrunk by remove_Station().
	 */
	private int[] recordIndex = new int [0];
	
	/**
	 * Counts stations as of the last restore(); it stays zero until restore() runs, so the range
	 * checks reject every station index before then.
	 */
	private int stQty; 
	private S bookmarkedStation; 
	/**
	 * Kept in step with bookmarkedRecords: entry i of the two lists describes one station and its
	 * current record.
	 */
	private List< S> bookmarkedStations = new ArrayList< S>();
	private List< E> bookmarkedRecords = new ArrayList< E>();
	
	public CRB( BasicDataList< S, E> dl) {
		this.dl = dl;
		init();
	}
	
	/**
	 * Perhaps, any station data list operations inside current dl shall use CRB.
	 * There where we must re-init the CRB when underneath dl was changed
	 */
	public void init() {
		save();
		stationIndex = -1;
	}
	
	/**
	 *  Reminds where the indices are
	 */
	public void save() { 
		// Reads the station at stationIndex before init() sets it to -1, so the current station
		// survives a re-init.
		bookmarkedStation = dl.getStation( stationIndex);
		int stInd = -1;
		// Walks only the stQty stations known when restore() last ran, so recordIndex[i] stays
		// inside the array.
		for ( int i = 0; i < stQty; i++ ) {
			E record = dl.getRecord( i, recordIndex[ i]);
			// Stations that have no current record are left out, and restore() gives them -1.
			if ( record == null ) {
				continue;
			}
			S station = dl.getStation( i);
			stInd = bookmarkedStations.indexOf( station);
			// A station seen for the first time goes at the end of both lists; one already
			// bookmarked has its record replaced in place, so each station keeps a single entry.
			if ( stInd < 0 ) {
				bookmarkedStations.add( station);
				bookmarkedRecords.add( record);
			} else {
				bookmarkedRecords.set( stInd, record);
			}
		}
	}
	
	/**
	 * Kinda re-finds where the indices were
	 * This is particularly helpful for keeping next/previous iterations/jumps  in sync  
	 */
	public void restore() {
		// The station is matched by identity or equality, not by position, so inserts or deletes
		// before it in dl do not move the bookmark.
		stationIndex = dl.getStationIndex( bookmarkedStation);
		stQty = dl.getStationsQty();
		// Sized by the live station count, so later range checks follow the current dl.
		recordIndex = new int [stQty];
		// by default all elements are not defined
		for ( int i = 0; i < stQty; i++ ) {
			recordIndex[ i] = -1;
		}
		E record = null;
		// Goes in list order, so when one station appears twice the later entry wins.
		for ( int i = 0; i < bookmarkedStations.size(); i++ ) {
			int stInd = dl.getStationIndex( bookmarkedStations.get( i));
			// A bookmarked station that has since left dl is skipped.
			if ( stInd < 0 ) {
				continue;
			}
			record = bookmarkedRecords.get( i);
			int recInd = dl.indexOf( stInd, record);
			// A record that can no longer be found keeps the default -1.
			if ( recInd >= 0 ) {
				recordIndex[ stInd] = recInd;
			}
		}
	}
	
	public BasicDataList< S, E> getDataList() {
		return dl;
	}
	
	public int getStationIndex() {
		return stationIndex;
	}
	
	public void setStationIndex( int stInd) {
		// Out-of-range values are ignored silently and the previous station stays current.
		if ( stInd >= 0 && stInd < stQty ) {
			this.stationIndex = stInd; 
		}
	}
	
	/**
	 * 
	 * @return - the current record index in the current station's record array
	 */
	public int getRecordIndex() {
		return getRecordIndex( stationIndex);
	}

	/**
	 * 
	 * @param stInd - the index of the station in a stations array
	 * @return - the current record index in the station's record array
	 */
	public int getRecordIndex( int stInd) {
		if ( stInd >= 0 && stInd < stQty ) {
			return recordIndex[ stInd];
		} else {
			return -1;
		}
	}

	/**
	 * 
	 * @param index - the record index in the current station's record array
	 */
	public void setRecordIndex( int index) {
		setRecordIndex( stationIndex, index);
	}
	
	/**
	 * 
	 * @param stInd - the index of the station in a stations array
	 * @param recInd - the record index in the indicated station's record array
	 */
	public void setRecordIndex( int stInd, int recInd) {
		// Only the station index is checked; recInd is stored as given, even if negative or past
		// the end.
		if ( stInd >= 0 && stInd < stQty ) {
			recordIndex[ stInd] = recInd;
		}
	}
	
	public void delete() {
		// With no current station this indexes recordIndex[-1] and throws
		// ArrayIndexOutOfBoundsException.
		delete( stationIndex, recordIndex[ stationIndex]);
	}

	public void delete( int stInd, int index) {
		int deleteCode = dl.delete( stInd, index);
		// 1 - a record deleted, 2 - the station's last record deleted
		if ( deleteCode == 1 ) { 
			// Clamps the cursor after a removal at the tail; for example, 5 records with the
			// cursor at 4: deleting one leaves size 4, so the cursor moves to 3.
			if ( recordIndex[ stInd] >= dl.getSize( stInd)) {
				recordIndex[ stInd] = dl.getSize( stInd) - 1;
			}
		} else if ( deleteCode == 2 && stQty > dl.getStationsQty() ) {
			// The station's last record is gone, so its slot is dropped and the indices after it
			// move down, unless dl already did so because this CRB is registered with it.
			remove_Station( stInd);
		}
	}
	
	public void deleteStation() {
		int stInd = stationIndex;
		// The station's slot is dropped as in delete(), unless dl already did so because this CRB
		// is registered with it.
		if ( dl.deleteStation( stInd) != 0 && stQty > dl.getStationsQty() ) {
			remove_Station( stInd);
		}
	}
	
	public void deleteAll() {
		dl.initData(); // cleans up stations information either
		dl.restoreCurrents();
	}
	
	void remove_Station( int stInd) {
		// The loop runs up to the old count (new stQty + 1 entries) and copies every slot except
		// stInd.
		stQty--;
		int[] newRecordIndex = new int [stQty];
		for ( int i = 0, j = 0; i <= stQty; i++ ) {
			if ( i != stInd ) {
				newRecordIndex[ j] = recordIndex[ i];
				j++;
			}
		}
		recordIndex = newRecordIndex;
		// Stations after the removed one move down by one, so a current index past stInd has to
		// follow them.
		if ( stationIndex > stInd ) {
			stationIndex--;
		} else if ( stationIndex == stInd ) {
			// When the removed station was the current one and also the last, the cursor goes to
			// the new last station, or to -1 if none are left.
			if ( stationIndex >= stQty ) {
				stationIndex--;
			}
		}
		
	}

	public List< S> getStations() {
		return dl.getStations();
	}
	
	public int getStationsQty() {
		return stQty;
	}
	
	public BasicRecordList< E> getRecordList() {
		return getRecordList( stationIndex);
	}

	public BasicRecordList< E> getRecordList( int stInd) {
		return dl.getRecordList( stInd);
	}
	
	public int getSize() {
		return getSize( stationIndex);
	}

	public int getSize( int stInd) {
		return dl.getSize( stInd);
	}

	/** 
	 * CRB countable:
	 * cumulative records size, across all stations
	 */
	public int getTotalSize() {
		return dl.getTotalSize();
	}

	// Time action staff
	public double getFirstTimeInMinutes() {
		return getFirstTimeInMinutes( stationIndex);
	}
	public TimeScale getFirstTime() {
		return getFirstTime( stationIndex);
	}
	public double getFirstTimeInMinutes( int stInd) {
		return dl.getFirstTimeInMinutes( stInd);
	}
	public TimeScale getFirstTime( int stInd) {
		return dl.getFirstTime( stInd);
	}

	public double getLastTimeInMinutes() {
		return getLastTimeInMinutes( stationIndex);
	}
	public TimeScale getLastTime() {
		return getLastTime( stationIndex);
	}
	public double getLastTimeInMinutes( int stInd) {
		return dl.getLastTimeInMinutes( stInd);
	}
	public TimeScale getLastTime( int stInd) {
		return dl.getLastTime( stInd);
	}

	public int getRightNearest( TimeScale time) {
		return getRightNearest( stationIndex, time);
	}
	public int getRightNearest( int stInd, TimeScale time) {
		return dl.getRightNearest( stInd, time);
	}

	public int getLeftNearest( TimeScale time) {
		return getLeftNearest( stationIndex, time);
	}
	public int getLeftNearest( int stInd, TimeScale time) {
		return dl.getLeftNearest( stInd, time);
	}
	
	public int getClosest( TimeScale time) {
		return getClosest( stationIndex, time);
	}
	
	public int getClosest( int stInd, TimeScale time) {
		return dl.getClosest( stInd, time);
	}
	
	public int indexOf( E record, int startInd, int endInd) {
		return indexOf( stationIndex, record, startInd, endInd);
	}
	
	public int indexOf( int stInd, E record, int startInd, int endInd) {
		return dl.indexOf( stInd, record, startInd, endInd);
	}
	
	public double getMostProbableInterval() {
		return getMostProbableInterval( stationIndex);
	}
	
	public double getMostProbableInterval( int  stInd) {
		return dl.getMostProbableInterval( stInd);
	}
	
	public boolean isEmpty() {
		return isEmpty( stationIndex);
	}
	
	public boolean isEmpty( int stInd) {
		return dl.isEmpty( stInd);
	}
	
	public boolean isTotalEmpty() {
		return dl.isTotalEmpty();
	}
	
	public AbstractPlatform getStation() {
		return getStation( stationIndex);
	}

	public AbstractPlatform getStation( int stInd) {
		return dl.getStation( stInd);
	}

	public void leaveElements( TimeScale start, TimeScale end, int offsetInSeconds, int stepInSeconds, int windowInSeconds) {
		leaveElements( stationIndex, start, end, offsetInSeconds, stepInSeconds, windowInSeconds);
	}
	
	public double getSolarTimeShiftInMin() {
		return getSolarTimeShiftInMin( stationIndex);
	}
	
	public double getSolarTimeShiftInMin( int stInd) { 
		// Always throws, for every station index, including through the no-argument form.
		throw new RuntimeException( "not implemented");
	}
	
	// - CRB record action staff
	
	public int getStationIndex( String ursi) {
		return dl.getStationIndex( ursi);
	}
	
	public int getStationIndex( S station) {
		return dl.getStationIndex( station);  
	}
	
	/**
	 * @param ursi - ursi of the station to be searched of
	 * @param ind - index of the record in the station's record array
	 * @return-- the record at the index in the station element described by ursi param 
	 */
	public TimeOrderedMetric getRecord( String ursi, int ind) {
		// An unknown ursi gives a negative index, so the range check below returns null.
		return getRecord( getStationIndex( ursi), ind); 
	}
	/**
	 * 
	 * @param timeStr
	 * @return - search for a record with timestr time in the current record array 
	 */
	public TimeOrderedMetric getRecord( String timeStr) {
		return getRecord( stationIndex, timeStr); 
	}
	/**
	 * 
	 * @param stInd
	 * @param timeStr
	 * @return - search for a record with timestr time in the indicated station's record array 
	 */
	public TimeOrderedMetric getRecord( int stInd, String timeStr) {
		return getRecord( stInd, new TimeScale( timeStr)); 
	}
	
	/**
	 * 
	 * @param time
	 * @return - search for a record with time in the current record array
	 */
	public TimeOrderedMetric getRecord( TimeScale time) {
		return getRecord( stationIndex, time); 
	}

	/**
	 * WARNING: creation of a new record in the TOTE record array if any!
	 * 
	 * @param stInd
	 * @param time - time of a record ?? to be founded or to be created in the record list
	 * @return -- see param conditions
	 */
	public TimeOrderedMetric getRecord( int stInd, TimeScale time) {
		return getRecord( stInd, getRecordIndex( stInd, time)); 
	}

	public int getRecordIndex( String timeStr) {
		return getRecordIndex( stationIndex, timeStr);
	}

	public int getRecordIndex( int stInd, String timeStr) {
		return getRecordIndex( stInd, new TimeScale( timeStr));
	}

	public int getRecordIndex( TimeScale time) {
		return getRecordIndex( stationIndex, time);
	}
	
	/**
	 * WARNING: creation of a new record in the TOTE record array if any!
	 * <br>
	 * @param stInd
	 * @param time
	 * @return - zero based number, so -1 is the indication of fail search 
	 */
	public int getRecordIndex( int stInd, TimeScale time) {
		// The record built from the time is used only as a search key; whether a match exists
		// depends on dl.indexOf.
		return getRecordIndex( stInd, dl.createRecord( time));
	}
	
	/**
	 * WARNING: creation of a new record in the TOTE record array if any!
	 * 
	 * @param record
	 * @return
	 */
	public int getRecordIndex( E record) {
		return getRecordIndex( stationIndex, record);
	}
	
	/**
	*  WARNING: creation of a new record in the TOTE record array if any!
	 * 
	 * @param stInd
	 * @param record 
	 * @return - record's index in the indicated station's record array 
	 */
	public int getRecordIndex( int stInd, E record) {
	    return dl.indexOf( stInd, record);
	}
	
		
	/**
	 * @return-- the current record in the current station's record array 
	 */
	public TimeOrderedMetric getRecord() {
		return getRecord( stationIndex);
	}
	
		
	/**
	 * @param stInd - index to record array choosen by 
	 * @return-- the current record in the indicated (by stInd) station's record array
	 */
	public TimeOrderedMetric getRecord( int stInd) {
		// Invalid indices, including the -1 "no station", give null instead of throwing.
		if ( stInd >= 0 && stInd < stQty ) {
			return getRecord( stInd, recordIndex[ stInd]);
		} else {
			return null;
		}
	}
	
	public TimeOrderedMetric getRecord( int stInd , int ind) {
		if ( stInd >= 0 && stInd < stQty ) {
		  return dl.getRecord( stInd, ind);
		} else {
			return null;
		}
	}

	public void leaveElements( int stInd, TimeScale start, TimeScale end, int offsetInSeconds, int stepInSeconds, int windowInSeconds) {
		dl.leaveElements( stInd, start, end, offsetInSeconds, stepInSeconds, windowInSeconds);
	}
	

	public String createName( int entryType) {
		// Checks stationIndex before reading recordIndex, so the -1 station is never used as an
		// array index.
		if ( stationIndex < 0 || recordIndex[ stationIndex] < 0 ) return null;
		return createName( stationIndex, recordIndex[ stationIndex], entryType);
		
	}
	
	public String createTempName( int entryType) {
		if ( stationIndex < 0 || recordIndex[ stationIndex] < 0 ) return null;
		return createTempName( stationIndex, recordIndex[ stationIndex], entryType);
	}

	public String createFileName( int entryType) {
		if ( stationIndex < 0 || recordIndex[ stationIndex] < 0 ) return null;
		return createFileName( stationIndex, recordIndex[ stationIndex], entryType);
	}
	
	public String createTempFileName( int entryType) {
		if ( stationIndex < 0 || recordIndex[ stationIndex] < 0 ) return null;
		return createTempFileName( stationIndex, recordIndex[ stationIndex], entryType);
	}

	public String createName( int stInd, int index, int entryType) {
		// Returns null only when both indices are negative; a single negative index is passed to
		// dl.
		if ( stInd < 0 && index < 0 ) return null;
		return dl.createName( stInd, index, entryType);
		
	}
	
	public String createTempName( int stInd, int index, int entryType) {
		if ( stInd < 0 && index < 0 ) return null;
		return dl.createTempName( stInd, index, entryType);
	}
	
	public String createFileName( int stInd, int index, int entryType) {
		if ( stInd < 0 && index < 0 ) return null;
		return dl.createFileName( stInd, index, entryType);
	}
	
	public String createTempFileName( int stInd, int index, int entryType) {
		if ( stInd < 0 && index < 0 ) return null;
		return dl.createTempFileName( stInd, index, entryType);
	}
	
}
