package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.datatype.TimeOrderedMetric;
import edu.zenvero.lgdc.instrument.AbstractPlatform;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;
import edu.zenvero.lgdc.time.TimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Class is intended to store data from given platform and
 * classify it according to his location
 * 
 *
 * @param <S> - Station metadata class - i.e. class that store
 * station metadata (SID, geographic coordinates).
 * 
 * @param <E> - individual record metadata class, that is stored in
 * record list one by one.
 */
public abstract class BasicDataList<S extends AbstractPlatform, E extends TimeOrderedMetric> {
	
	/**
	 * List of locations - stations, points, etc. from which data was obtained
	 */
	protected List<S>  stations = new ArrayList<S>();
	
	/**
	 * This field contains records - maybe actual data for each station, maybe just references
	 * or file descriptors. On the BasicRecordList level there is no difference how information
	 * is stored and loaded.
	 */
	protected List<BasicRecordList<E>> recordLists = new ArrayList<BasicRecordList<E>>();
	
	/**
	 * stations and recordLists are parallel lists: index i in one always belongs to index i in the
	 * other, and every add and remove changes both together.
	 */
	private List<CRB<S,E>> vCRB = new ArrayList<CRB<S,E>>();
	
	private DataChangedEventProducer dataChangedEventProducer;
	
	public BasicDataList() {
		// Calls an overridable method from the constructor, so subclass fields are not yet
		// initialised when an override runs.
		initData();
	}
	
	/**
	 * Reinitializes lists - station list and record lists. This method can/should be
	 * overridden in derived classes.
	 */
	public void initData() {
		// Selections are saved before the lists are replaced, so registered CRB objects can
		// restore them afterwards.
		saveCurrents();
		stations = new ArrayList<S>();
		recordLists = new ArrayList<BasicRecordList<E>>();
	}
	
	/**
	 * Set data change listeners producer
	 * @param dataChangedEventProducer event producer
	 */
	public void setDataChangedEventProducer(DataChangedEventProducer dataChangedEventProducer) {
		this.dataChangedEventProducer = dataChangedEventProducer;
	}

	/**
	 * Add data change listener
	 * @param listener
	 */
	public void addDataChangedListener(DataChangedListener listener) {
		if (dataChangedEventProducer == null) {
			throw new RuntimeException("DataChangedEventProducer was not set");
		}
		dataChangedEventProducer.add(listener);
	}

	/**
	 * Remove data change listener
	 * @param listener
	 */
	public void removeDataChangedListener(DataChangedListener listener) {
		if (dataChangedEventProducer == null) {
			throw new RuntimeException("DataChangedEventProducer was not set");
		}
		dataChangedEventProducer.remove(listener);
	}

	/**
	 * @return A single record used in measurement list
	 * @param timeInMinutes
	 */
	public abstract E createRecord(double timeInMinutes);
	
	/**
	 * @return Appropriate RecordList instance
	 */
	public abstract BasicRecordList<E> createRecordList();
	
	/**
	 * @return Quantity type mnemonic in the individual file names
	 */
	public abstract String getDataTypeMnemonic();
	
	/**
	 * @return A single record used in measurement list
	 * @param time
	 */
	public E createRecord(TimeScale time){
		return createRecord(time.getTimeInMinutes());
	}
	
	/**
	 * Registers an object able to save/restore the currently selected
	 * station and record while the lists change. Its saved state is
	 * restored immediately.
	 * 
	 * @param crb - object to add 
	 */
	public void addCRB(CRB<S,E> crb) {
		vCRB.add(crb);
		// The new object's saved state is applied at once against the current lists.
		crb.restore();
	}
	
	/**
	 * Removes selector-recordList pair from internal list. 
	 */
	public void removeCRB(CRB<S,E> crb) {
		vCRB.remove(crb);
	}

	/**
	 * Saving currently selected station and records in corresponding lists.
	 */
	public void saveCurrents() {
		for (int i=0; i<vCRB.size(); i++) {
			vCRB.get(i).save();
		}
	}

	/**
	 * Restoring previously saved/currently selected entities in corresponding lists.
	 */
	public void restoreCurrents() {
		for (int i=0; i<vCRB.size(); i++) {
			vCRB.get(i).restore();
		}
	}



	/* Data management - stations, records, etc. */
	
	/**
	 * Subclasses can override this
	 * @return Stations list
	 */
	public List<S> getStations(){
		return stations;
	}
	
	/**
	 * Subclasses can override this
	 * @return Quantity of stations
	 */
	public int getStationsQty(){
		return stations.size();
	}
	
	/**
	 * @return Needed records list for the station with index 
	 */
	public BasicRecordList<E> getRecordList(int stInd) {
		if (stInd < 0 || stInd >= stations.size()) {
			return null;
		}
		return recordLists.get(stInd);
	}
	
	/**
	 * Return size for the particular recordlist
	 */
	public int getSize(int stInd) {
		if (stInd < 0 || stInd >= stations.size()) {
			return 0;
		}
		// The bounds check runs against stations, which relies on recordLists having the same
		// length.
		return recordLists.get(stInd).totalRecords();
	}
	
	/**
	 * Returns total size of all record lists for all stations
	 */
	public int getTotalSize() {
		int qty = 0;
		for (int i=0; i<getStationsQty(); i++) {
			qty += getSize(i);
		}
		return qty;
	}
	
	public double getTimeInMinutes(int stInd, int index){
		if (stInd < 0 || stInd >= getStationsQty()) {
			return Double.NaN;
		}
		return getRecordList(stInd).getTimeInMinutes(index);
	}
	
	public TimeScale getTime(int stInd, int index){
		if (stInd < 0 || stInd >= getStationsQty()) {
			return null;
		}
		return getRecordList(stInd).getTime(index);
	}
	
	public int delete(S station, double timeInMinutes) {
		int stInd = getStationIndex(station);
		return delete(stInd, indexOf(stInd, timeInMinutes));
	}
	
	/**
	 * Delete particular record in particular station
	 */
	public int delete(int stInd, int index) {
		int deleteCode = 0;
		if (stInd < 0 || stInd >= getStationsQty()) {
			return deleteCode;
		}
		BasicRecordList<E> recordList = getRecordList(stInd); 
		deleteCode = recordList.delete(index);
		// A code of 2 from the record list means its last record was removed, so the station and
		// its list are dropped as well.
		if (deleteCode == 2) {
			deleteStation(stInd);
		}
		return deleteCode;
	}
	
	public int deleteStation(int stInd){
		// Selections are saved before the index shift that removal causes, and each CRB then
		// adjusts for the removed index.
		saveCurrents();
		int deleteCode = 0;
		if (stInd < 0 || stInd >= getStationsQty()) {
			return deleteCode;
		}
		// Return codes: 0 means invalid index, 1 means other stations remain, 2 means none are
		// left.
		deleteCode = 1; //if this code is returned, other stations remain
		stations.remove(stInd);
		recordLists.remove(stInd);
		if (stations.size() == 0) {
			//no stations left
			deleteCode = 2;
		}
		for (int i=0; i<vCRB.size(); i++) {
			vCRB.get(i).remove_Station(stInd);
		}
		return deleteCode;
	}

	
	/* Time sections management */

	public double getFirstTimeInMinutes(int stInd){
		if (stInd < 0 || stInd >= getStationsQty()) {
			return Double.NaN;
		}
		return getRecordList(stInd).getFirstTimeInMinutes();
	}
		
	public TimeScale getFirstTime(int stInd){
		if (stInd < 0 || stInd >= getStationsQty()) {
			return null;
		}
		return getRecordList(stInd).getFirstTime();
	}
	
	public double getLastTimeInMinutes(int stInd){
		if (stInd < 0 || stInd >= getStationsQty()) {
			return Double.NaN;
		}
		return getRecordList(stInd).getLastTimeInMinutes();
	}
	
	public TimeScale getLastTime(int stInd){
		if (stInd < 0 || stInd >= getStationsQty()) {
			return null;
		}
		return getRecordList(stInd).getLastTime();
	}

	
	/**
	 * @return Index of the next information piece
	 */
	public int getRightNearest(int stInd, TimeScale time){
		// Returns -1 for an invalid station index or an empty station, without calling the record
		// list.
		if (stInd < 0 || stInd >= stations.size() || getSize(stInd) == 0) {
			return -1;
		}
		return recordLists.get(stInd).getRightNearest(time);
	}

	/**
	 * @return Index of the previous information piece
	 */
	public int getLeftNearest(int stInd, TimeScale time){
		if (stInd < 0 || stInd >= stations.size() || getSize(stInd) == 0) {
			return -1;
		}
		return recordLists.get(stInd).getLeftNearest(time);
	}

	/**
	 * @return Index of the nearest information piece
	 */
	public int getClosest(int stInd, TimeScale time){
		if (stInd < 0 || stInd >= stations.size() || getSize(stInd) == 0) {
			return -1;
		}
		return recordLists.get(stInd).getClosest(time);
	}
	
	/**
	 * @return Index of the information piece
	 */
	public int indexOf(int stInd, E record) {
		// A null record also yields -1.
		if (stInd < 0 || stInd >= stations.size() || getSize(stInd) == 0 || record == null) {
			return -1;
		}
		return recordLists.get(stInd).indexOf(record);
	}
	
	/**
	 * @return Index of the information piece
	 */
	public int indexOf(int stInd, E record, int startInd, int endInd) {
		if (stInd < 0 || stInd >= stations.size() || getSize(stInd) == 0 || record == null) {
			return -1;
		}
		return recordLists.get(stInd).indexOf(record,startInd,endInd);
	}

	/**
	 * No bounds check here: an invalid stInd gives a null list and a NullPointerException.
	 */
	public double getMostProbableInterval(int stInd){
		return getMostProbableInterval(getRecordList(stInd));
	}

	public double getMostProbableInterval(int stInd, int ind1, int ind2){
		return getMostProbableInterval(getRecordList(stInd), ind1, ind2);
	}
	
	public double getMostProbableInterval(int stInd, TimeScale t1, TimeScale t2){
		return getMostProbableInterval(getRecordList(stInd), t1, t2);
	}

	public static <E extends TimeOrderedMetric> double getMostProbableInterval(BasicRecordList<E> recordList) {
		return recordList.getMostProbableInterval();
	}

	/**
	 * works with the given record list between two indices
	 */
	public static <E extends TimeOrderedMetric> double getMostProbableInterval(BasicRecordList<E> recordList, int ind1, int ind2) {
		return recordList.getMostProbableInterval(ind1, ind2);
	}

	/**
	 * works with the given record list between two times
	 */
	public static <E extends TimeOrderedMetric> double getMostProbableInterval(BasicRecordList<E> recordList, TimeScale t1, TimeScale t2) {
		return recordList.getMostProbableInterval(t1, t2);
	}

	
	public boolean isEmpty(int stInd){
		// An invalid index has size 0, so it is reported as empty.
		if (getSize(stInd) == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isTotalEmpty(){
		// Emptiness is judged by stations alone; a station is normally removed once its records
		// run out.
		if (stations.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	
	/* Station management */
	
	public S getStation(int ind){
		S station = null;
		if (ind >= 0 && ind < stations.size()) {
			station = stations.get(ind);
		}
		return station;
	}
	
	public double getLocalTimeShiftInMin(int stInd, TimeType LocalTimeType){
		double shift = 0.0;
		if (stInd >= 0 && stInd < stations.size()) {
			// An invalid index gives a shift of 0 minutes, not an error.
			shift = stations.get(stInd).getLocalTimeShiftInMin(LocalTimeType);
		}
		return shift;
	}
	
	/**
	 * Finds the station with the given unique name in the stations list.
	 * @return Station index in the stations list
	 */
	public int getStationIndex(String uniqueName){
		if (uniqueName == null) {
			return -1;
		}
		int index = -1;
		for (int i=0; i<stations.size(); i++) {
			// Compares a station object with a String, which relies on the station's equals
			// accepting a name.
			if (stations.get(i).equals(uniqueName)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	public int getStationIndex(S station){
		if (station != null) {
			return stations.indexOf(station);
		}
		return -1;
	}
	
	/* Main information piece management functionalities */
	
	public E getRecord(String station, int ind){
		return getRecord(getStationIndex(station),ind);
	}
	
	/**
	 * Returns the information piece corresponding to the given station and time
	 */
	public E getRecord(int stInd, String timeStr) {
		return getRecord(stInd, new TimeScale(timeStr));
	}
	
	/**
	 * Returns the information piece corresponding to the given station and time
	 */
	public E getRecord(int stInd, TimeScale time) {
		return getRecord(stInd, indexOf(stInd, time));
	}
	
	/**
	 * Return the index for the information piece corresponding to the given station and time
	 */
	public int indexOf(int stInd, String timeStr) {
		return indexOf(stInd, new TimeScale(timeStr));
	}
	
	/**
	 * Return the index for the information piece corresponding to the given station and time
	 */
	public int indexOf(int stInd, double timeInMinutes) {
		// A probe record built from the time is used to search, so matching depends on how records
		// compare by time.
		return indexOf(stInd, createRecord(timeInMinutes));
	}
	
	/**
	 * Return the index for the information piece corresponding to the given station and time
	 */
	public int indexOf(int stInd, TimeScale time) {
		return indexOf(stInd, createRecord(time));
	}
	
	public E getRecord(int stInd, int ind){
		// An index past the end is passed through to the record list.
		if (stInd < 0 || stInd >= stations.size() || ind < 0) {
			return null;
		} else {
			return recordLists.get(stInd).getRecord(ind);
		}
	}

	public void leaveElements(int stInd, TimeScale start, TimeScale end, int offsetInSeconds, int stepInSeconds, int windowInSeconds){
		if (stInd >= 0 && stInd < stations.size()) {
			BasicRecordList<E> recordList = recordLists.get(stInd); 
			recordList.leaveElements(start, end, offsetInSeconds, stepInSeconds, windowInSeconds);
			// A station left with no records after filtering is removed entirely, shifting the
			// indices of later stations.
			if (recordList.totalRecords() == 0) {
				deleteStation(stInd);
			}
		}
	}
	
    public boolean add(E record,S station){
    	boolean added = false;
    	int index = getStationIndex(station);
    	boolean newStation = false;
    	BasicRecordList<E> recordList;
    	if (index >= 0) {
    		recordList = recordLists.get(index);
    		//add uniqueCode if needed (-1 means not set)
    		S masterCopyStation = getStation(index);
    		// A unique code of -1 means unset. The stored station takes the first real code it
    		// meets, and a later conflicting code is only logged.
    		if (masterCopyStation.getUniqueCode() == -1) {
    			if (station.getUniqueCode() != -1) {
    				masterCopyStation.setUniqueCode(station.getUniqueCode());
    			}
    		} else {
    			if (station.getUniqueCode() != -1 && 
    					station.getUniqueCode() != masterCopyStation.getUniqueCode()) {
    				System.out.println("The same station ("+masterCopyStation.getUniqueName()+") with different SID encountered!");
    			}
    		}
    	} else {
    		//station is added to the list in the appropriate place below
    		newStation = true;
    		recordList = createRecordList();
    	}
    	// A negative result from addRecord means the record was rejected. A new station is still
    	// inserted, even with an empty list.
    	added = recordList.addRecord(record) >= 0;
    	if (newStation) {
    		// The station is inserted only after the record is added, so the list is never placed
    		// without a record attempt.
    		addNewStation(station,recordList);
    	}
    	return added;
	}
	
    
	@SuppressWarnings("unchecked")
	protected int addNewStation(S station, BasicRecordList<E> recordList) {
		// Insert station before the first station that sorts after it
		int pos = -1;
			for (int i=0; i<stations.size(); i++) {
				// Keeps stations sorted by compareTo. A station equal to an existing one goes
				// after it.
				if (station.compareTo(stations.get(i)) < 0) {
					pos = i;
					break;
				}
			}
			if (pos >= 0) {
				stations.add(pos, station);
				recordLists.add(pos, recordList);
			} else { //station goes to the end of the list 
				stations.add(station);
				recordLists.add(recordList);
			}
			// Returns the insertion index, or -1 when the station was appended at the end.
			return pos;
	}
	

	/* Data storing */
	
	/**
	 * Generates name based on the time and station title 
	 * of the particular information piece 
	 * @return Name of the given information piece 
	 */
	public String createFullFileName(int stInd, int ind){
		String name = createFileName(stInd, ind);
		if (name != null) {
			// The name is placed in the temporary directory, and null passes through when no name
			// can be made.
			name = new File(CommonConst.getTempDir(), name).getPath();
		}
		return name;
	}
	
	/**
	 * Generates name based on the time and station title 
	 * of the particular information piece 
	 * @return Name of the given information piece 
	 */
	public String createFullTempFileName(int stInd, int ind){
		String name = createTempFileName(stInd, ind);
		if (name != null) {
			name = new File(CommonConst.getTempDir(), name).getPath();
		}
		return name;
	}

	/**
	 * Generates name based on the time and station title 
	 * of the particular information piece
	 * @return Name of the given information piece 
	 */
	public String createName(int stInd, int ind) {
		if (stInd >= 0 && stInd < stations.size() && ind >= 0) {
			return recordLists.get(stInd).createName(ind);
		} else {
			return null;
		}
	}
	
	/**
	 * Generates name based on the time and station title 
	 * of the particular information piece
	 * @return Name of the given information piece 
	 */
	public String createTempName(int stInd, int ind){
		if (stInd >= 0 && stInd < stations.size() && ind >= 0) {
			return recordLists.get(stInd).createTempName(ind);
		} else {
			return null;
		}
	}

	/**
	 * Generates name based on the time and station title 
	 * of the particular information piece
	 * @return Name of the file where the given information piece is saved 
	 */
	public String createFileName(int stInd, int ind) {
		if (stInd >= 0 && stInd < stations.size() && ind >= 0) {
			return recordLists.get(stInd).createFileName(ind);
		} else {
			return null;
		}
	}
	
	/**
	 * Generates name based on the time and station title 
	 * of the particular information piece
	 * @return Name of the file where the given information piece is saved 
	 */
	public String createTempFileName(int stInd, int ind){
		if (stInd >= 0 && stInd < stations.size() && ind >= 0) {
			return recordLists.get(stInd).createTempFileName(ind);
		} else {
			return null;
		}
	}

	
	/**
	 * Generates name based on the time and station title 
	 * of the particular information piece 
	 * @return Name of the given information piece 
	 */
	public String createFullFileName(int stInd, int ind1, int ind2){
		String name = createFileName(stInd, ind1, ind2);
		if (name != null) {
			name = new File(CommonConst.getTempDir(), name).getPath();
		}
		return name;
	}
	
	/**
	 * Generates name based on the time and station title 
	 * of the particular information piece 
	 * @return Name of the given information piece 
	 */
	public String createFullTempFileName(int stInd, int ind1, int ind2){
		String name = createTempFileName(stInd, ind1, ind2);
		if (name != null) {
			name = new File(CommonConst.getTempDir(), name).getPath();
		}
		return name;
	}

	/**
	 * Generates name based on the time and station title 
	 * of the particular information piece
	 * @return Name of the given information piece 
	 */
	public String createName(int stInd, int ind1, int ind2){
		// Names for a range use the same method whether or not they are temporary, so the
		// temporary and normal variants give identical results.
		return create_Name(stInd, ind1, ind2);
	}
	
	/**
	 * Generates name based on the time and station title 
	 * of the particular information piece
	 * @return Name of the given information piece 
	 */
	public String createTempName(int stInd, int ind1, int ind2){
		return create_Name(stInd, ind1, ind2);
	}

	/**
	 * Generates name based on the time and station title 
	 * of the particular information piece
	 * @return Name of the file where the given information piece is saved 
	 */
	public String createFileName(int stInd, int ind1, int ind2){
		return create_FileName(stInd, ind1, ind2);
	}
	
	/**
	 * Generates name based on the time and station title 
	 * of the particular information piece
	 * @return Name of the file where the given information piece is saved 
	 */
	public String createTempFileName(int stInd, int ind1, int ind2){
		return create_FileName(stInd, ind1, ind2);
	}

	private String create_Name(int stInd, int ind1, int ind2) {
		// A one-record range falls back to the single-record name, without the station prefix and
		// mnemonic.
		if (ind1 == ind2)
			return createName(stInd, ind1);
		String name = null;
		if (stInd >= 0 && stInd < stations.size() && ind1 >= 0 && ind2 >= 0) {
			String recName = recordLists.get(stInd).createName(ind1, ind2);
			if (recName != null) {
				String mn = getDataTypeMnemonic();
				// Layout is station URSI, underscore, range name, then "_" and the mnemonic if it
				// is non-empty; for example "XX_range_MN". The mnemonic must not be null.
				name = getStation(stInd).getUrsi()+"_"+recName+(mn.length() > 0 ? ("_"+mn) : "");
			}
		}
		return name;
	}
	
	private String create_FileName(int stInd, int ind1, int ind2){
		if (ind1 == ind2) {
			return createFileName(stInd, ind1);
		}
		String name = null;
		if (stInd >= 0 && stInd < stations.size() && ind1 >= 0 && ind2 >= 0) {
			String recName = recordLists.get(stInd).createFileName(ind1, ind2);
			if (recName != null) {
				String mn = getDataTypeMnemonic();
				// Unlike create_Name, the mnemonic is joined with "." so it becomes the file
				// extension, as in "XX_range.MN".
				name = getStation(stInd).getUrsi()+"_"+recName+(mn.length() > 0 ? ("."+mn) : "");
			}
		}
		return name;
	}
	
	/**
	 * Generates name of whole measurements set belonged to the 
	 * given station  
	 * @return Name of the given station 
	 */
	public String createFullFileName(int stationIndex){
		String name = createFileName(stationIndex);
		if (name != null) {
			name = new File(CommonConst.getTempDir(), name).getPath();
		}
		return name;
	}
	
	/**
	 * Generates name of whole measurements set belonged to the 
	 * given station  
	 * @return Name of the given station 
	 */
	public String createFullTempFileName(int stationIndex){
		String name = createTempFileName(stationIndex);
		if (name != null) {
			name = new File(CommonConst.getTempDir(), name).getPath();
		}
		return name;
	}
		
	/**
	 * Generates name of whole measurements set belonged to the 
	 * given station  
	 * @return Name of the given station 
	 */
	public String createName(int stationIndex){
		return create_Name(stationIndex);
	}
		
	/**
	 * Generates name of whole measurements set belonged to the 
	 * given station  
	 * @return Name of the given station 
	 */
	public String createTempName(int stationIndex){
		return create_Name(stationIndex);
	}
		
	/**
	 * Generates name of whole measurements set belonged to the 
	 * given station
	 * @return Name of the file where the given station  data is saved 
	 */
	public String createFileName(int stationIndex){
		return create_FileName(stationIndex);
	}
		
	/**
	 * Generates name of whole measurements set belonged to the 
	 * given station
	 * @return Name of the file where the given station  data is saved 
	 */
	public String createTempFileName(int stationIndex){
		return create_FileName(stationIndex);
	}

	private String create_Name(int stationIndex){
		String name = null;
		if (stationIndex >= 0 && stationIndex < stations.size()) {
			BasicRecordList<E> recordList = recordLists.get(stationIndex);
			if (recordList.totalRecords() > 0) {
				// Covers the station's full range, from record 0 to totalRecords()-1. With one
				// record this becomes the single-record name; with no records the result is null.
				name = createName(stationIndex, 0, recordList.totalRecords()-1);
			}
		}
		return name;
	}
	
	private String create_FileName(int stationIndex) {
		String name = null;
		if (stationIndex >= 0 && stationIndex < stations.size()) {
			BasicRecordList<E> recordList = recordLists.get(stationIndex);
			if (recordList.totalRecords() > 0) {
				name = createFileName(stationIndex, 0, recordList.totalRecords()-1);
			}
		}
		return name;
	}
	
}
