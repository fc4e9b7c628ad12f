/*
 * Loads measurement records into a capsule data list grouped by station, and tells listeners about
 * data changes, station changes and read progress. A load starts with initLoad, which either
 * clears the list or only clears the change flag. Each file is read through the scanner, and every
 * accepted record sets dataChanged. When loading ends, fireDataChangedEvent rebuilds the sorted
 * station list and per-station indexes, calls the subclass hook adjustDataForCurrentStation,
 * recreates the all-stations record list and notifies listeners. A separate counter turns start
 * and stop events from navigation owners into one navigating or idle signal. A subclass must set
 * capsuleDataList, scanner and capsuleDesc before any load, since they are used without null
 * checks.
 */
package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.database.DatabaseInputOutput;
import edu.zenvero.lgdc.database.MeasurementQueryFilter;
import edu.zenvero.lgdc.fileio.ExtFilter;
import edu.zenvero.lgdc.fileio.FileRW;
import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.gui.navigation.Navigatable;
import edu.zenvero.lgdc.gui.navigation.NavigatableStateChangeEvent;
import edu.zenvero.lgdc.gui.navigation.NavigatableStateChangeListener;
import edu.zenvero.lgdc.gui.navigation.NavigationOwner;
import edu.zenvero.lgdc.gui.navigation.NavigationStateChange;
import edu.zenvero.lgdc.gui.navigation.NavigationStateChangeEvent;
import edu.zenvero.lgdc.gui.navigation.NavigationStateChangeListener;
import edu.zenvero.lgdc.instrument.AbstractPlatform;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class DataPortal<S extends AbstractPlatform> implements Navigatable {
	/**
	 * These are bit flags for the options argument of openFromFile and are tested with &.
	 * APPEND_TO_LIST is 0 and sets no bit, so for example options 3 both resets the list and
	 * searches for companions.
	 */
	public static final int APPEND_TO_LIST = 0; 
	public static final int RESET_LIST = 1;
	public static final int SEARCH_COMPANIONS = 2;
	
	protected CapsuleDataList capsuleDataList;
	private List<S> allStations;
	protected AbstractRecordScanner scanner;
	protected S currentStation;
	protected int currentStationIndex; // does not makes sense if allStations/currentStation == null

	protected CapsuleRecordList currentStationRecordList;
	protected int currentStationCurrentRecordIndex; 
	
	protected List<Integer> currentRecordIndexesByStation; // currentRecord indexes per Station in list 
	/**
	 * Set to -1 after a data change, and to the old current index just before a station switch, so
	 * adjustDataForCurrentStation can tell whether there was a previous position.
	 */
	private int prevStationCurrentRecordIndex;    
	/**
	 * Null means the feature is unsupported, and the getter then returns null.
	 * fireDataChangedEvent recreates it as an empty list, which getAllStationsRecordList fills on
	 * first use.
	 */
	private CapsuleRecordList allStationsRecordList;	// for clients which need all capsules sorted by time (as records)
	
	protected boolean dataChanged;
	protected CapsuleDesc capsuleDesc;

    protected DatabaseInputOutput databaseReader;
    protected DatabaseInputOutput databaseWriter;
  
    /**
     * Each listener list has its own lock object, so adding, removing and firing on one list are
     * serialized without blocking the other lists.
     */
    private final List<PortalDataChangedListener> dataChangedListeners;
    private final Object syncDataChangedListeners;    
    
    private final List<PortalStationChangedListener> stationChangedListeners;
    private final Object syncStationChangedListeners;
    
    private String progressDescription;
    private double progressValue;
    private final List<PortalOneFileReadListener> oneFileReadListeners;
    private final Object syncOneFileReadListeners;

	private final List<PortalFileSegmentReadListener> fileSegmentReadListeners;
    private final Object syncFileSegmentReadListeners;
   
    public DataPortal() {
    	dataChangedListeners = new ArrayList<PortalDataChangedListener>();
    	syncDataChangedListeners = new Object();
    	
        stationChangedListeners = new ArrayList<PortalStationChangedListener>();
        syncStationChangedListeners = new Object();

        oneFileReadListeners = new ArrayList<PortalOneFileReadListener>();
        syncOneFileReadListeners = new Object();

        fileSegmentReadListeners = new ArrayList<PortalFileSegmentReadListener>();
        syncFileSegmentReadListeners = new Object();

        syncNavigationInProcessCount = new Object();
    }

	//////////////////////////////
	// Navigatable
    //////////////////////////////
    private final transient Set<NavigationOwner> navigationOwners = new HashSet<NavigationOwner>();
    private final transient List<NavigatableStateChangeListener> navigatableStateChangeListeners = new ArrayList<NavigatableStateChangeListener>();
    private final transient Object syncNavigatableStateChangeListeners = new Object();
    private final transient Object syncNavigationInProcessCount; 
    /**
     * Counts navigations in progress across all owners. Listeners are told only when the count
     * goes from 0 to 1 and from 1 to 0.
     */
    private transient int navigationInProcessCount;  
   
    /**
     * These stay -1 until openFromDirectory sets them, and the recursive directory walk shares
     * them so progress and error counts cover the whole tree.
     */
    private transient int totFiles = -1;
    private transient int fileCount = -1;
    private transient int fileWithError = -1;

    @Override
	public void addNavigationOwner(NavigationOwner navigationOwner) {
		// Owners are kept in a set so each owner registers only one listener. A second listener
		// would count every start and stop twice.
		if (!navigationOwners.contains(navigationOwner)) { 
			navigationOwners.add(navigationOwner);
			navigationOwner.addNavigationStateChangeListener(new NavigationStateChangeListener() {
				@Override
				public void stateChanged(NavigationStateChangeEvent event) {
					processNavigationStateChangeEvent(event);
				}
			});   
		}
	}

	private void processNavigationStateChangeEvent(NavigationStateChangeEvent event) {
		NavigationStateChange navigationStateChange = event.getStateChange();
		// Events that are neither a start nor a stop leave the counter unchanged.
		if (navigationStateChange.isStart()) {
			incNavigationInProcessCount();
		} else if (navigationStateChange.isStop()) {
			decNavigationInProcessCount();
		}
	}
	
	private void incNavigationInProcessCount() {
		synchronized (syncNavigationInProcessCount) { 
			++navigationInProcessCount;
			// For example, two owners start: the count goes to 1 and fires true, then to 2 and
			// fires nothing. Only the stop that brings the count back to 0 fires false.
			if (navigationInProcessCount == 1) {
				fireNavigatableStateChange(true);
			}	
		}
	}

	private void decNavigationInProcessCount() {
		synchronized (syncNavigationInProcessCount) { 
			--navigationInProcessCount;
			if (navigationInProcessCount == 0) {
				fireNavigatableStateChange(false);
			}
		}
	}

    @Override
	public void addNavigatableStateChangeListener(NavigatableStateChangeListener l) {
		synchronized (syncNavigatableStateChangeListeners) {
			navigatableStateChangeListeners.add(l);
		}		
	}

    @Override
	public void removeNavigatableStateChangeListener(NavigatableStateChangeListener l) {
		synchronized (syncNavigatableStateChangeListeners) {
			navigatableStateChangeListeners.remove(l);
		}		
	}

	private void fireNavigatableStateChange(boolean isNavigating) {
		// Listeners are called inside the lock and the list is iterated directly, so a callback
		// must not add or remove listeners on the same thread.
		synchronized (syncNavigatableStateChangeListeners) {
			NavigatableStateChangeEvent event = new NavigatableStateChangeEvent(this,isNavigating);
			for (NavigatableStateChangeListener l : navigatableStateChangeListeners) {
				l.stateChanged(event);
			} 
		}			
	}

	//////////////////////////////
	// filtering 
    //////////////////////////////
	public MeasurementQueryFilter getFilter() {
		return null;	
	}

	public void setFilter(MeasurementQueryFilter filter) {
	}	
	
	public void removeFilter() {
	}	

	public boolean isFiltered() {
		return false;
	}

	/**
	 * Called from fireDataChangedEvent after stations and record lists are rebuilt. In this class
	 * it does nothing.
	 */
	protected void applyFilterToChangedData() {
	}

    public List<S> getAllStations() {
    	return allStations;
    }

    public S getCurrentStation() {
    	return currentStation;
    }
    
    public CapsuleRecordList getAllStationsRecordList() {
    	if (allStationsRecordList == null) { return null; } // request for unsupported
    	// A total of 0 triggers the build, so a list with no records is rescanned on every call.
    	// The TreeMap orders all capsules of all stations by time. When two records share a time,
    	// put keeps the later one: a t=10 capsule of station 1 replaces the t=10 capsule of
    	// station 0.
    	if (allStationsRecordList.totalRecords() == 0) { // lazy init and caching
        	SortedMap<TimeScale,Capsule> allStationsMap = new TreeMap<TimeScale,Capsule>();
        	int numberOfStations = capsuleDataList.getStationsQty();
        	for (int i=0;i < numberOfStations; ++i) {
        		BasicRecordList<Capsule> recordList = capsuleDataList.getRecordList(i);
        		int numberOfRecords =  recordList.totalRecords();
        		for (int j=0;j<numberOfRecords;++j) {
        			allStationsMap.put(recordList.getTime(j), recordList.getRecord(j));
        		}
        	}	
        	for (Capsule capsule : allStationsMap.values()) {
        		allStationsRecordList.addRecord(capsule);	
        	}	
    	}		
    	return allStationsRecordList;
    }
    
    public void setCurrentStation(S station) {
    	// station must be non-null because equals is called on it. Selecting the current station
    	// again fires nothing. indexOf yields -1 for a station not in allStations.
    	if (!station.equals(currentStation)) {
    		this.currentStation = station;
       		currentStationIndex = allStations.indexOf(currentStation);
    		fireStationChangedEvent();
    	}	
    }
    
    public CapsuleRecordList getCurrentStationRecordList() {
    	if (currentStationRecordList != null) {
    		return currentStationRecordList;
    	} else {
    		return null;
    	}	
    }
    
    public int getCurrentRecordIndex() {
    	// A -1 index is reported as 0, so callers always get a usable position.
    	if (currentStationCurrentRecordIndex != -1 ) {
    		return currentStationCurrentRecordIndex;
    	} else {
    		return 0;
    	}	
    }

    public void setPrevStationCurrentRecordIndex(int prevStationCurrentRecordIndex) {
    	this.prevStationCurrentRecordIndex = prevStationCurrentRecordIndex;
    }

    public CapsuleDataList getCapsuleDataList() {
        return capsuleDataList;
    }
    
    public boolean isEmpty() {
    	return capsuleDataList.isTotalEmpty();
    }
    
    public int getNumberOfCapsules() {
    	return capsuleDataList.getTotalSize();
    }
	
    private void adjustStations() {
    	allStations = new ArrayList<S>();
		allStations.addAll(capsuleDataList.getStations());
    	// The sort uses the stations' natural ordering. The first station after sorting becomes
    	// current, and every station starts at record index 0.
    	Collections.sort(allStations);
    	if (allStations.size() > 0) {
    		currentStationIndex = 0;
    		currentStation = allStations.get(currentStationIndex);
    	} else {
    		currentStation = null;
    		currentStationIndex = -1;
    	}	
    	currentRecordIndexesByStation = new ArrayList<Integer>();
    	for (int i=0;i < allStations.size();++i) {
    		currentRecordIndexesByStation.add(0); // initial currentRecordIndex for each station    		
    	}
    }

    protected abstract void adjustDataForCurrentStation();
    
 	public void initData() {
		// The flag is captured before clearing. A reset of a non-empty list therefore counts as a
		// change even if no record is then added, and listeners get notified of the now-empty
		// data.
		dataChanged = !capsuleDataList.isTotalEmpty(); // before clearing condition must be saved
    	if (dataChanged) { // speed up; if true then capsuleDataList contains some data to clear
    		capsuleDataList.initData();
    	}	
	}
  
	private void initDataChangedFlags() {
		dataChanged = false;
	}

	public void initLoad(boolean resetList) {
		if (resetList) {
			initData();
		} else {
			// When appending, the flag is cleared so that only newly added records mark a change.
			initDataChangedFlags();
		}
	}
	
    public boolean openFromFile(File inputFile,int options) {
    	return openFromFile(inputFile.getPath(),options);
    }

	public boolean openFromFile(String inputFile,int options) {
		initLoad((options & RESET_LIST) != 0);
		openFromFile_(inputFile,(options & SEARCH_COMPANIONS) != 0); 
		// Returns true only if the load changed the data; a read error with nothing added gives
		// false.
		if (isDataChanged()) {
			fireDataChangedEvent();
			return true;
		} else {
			return false;
		}	
    }	

    // returns true if normal, false if an error occurred
    private boolean openFromFile_(String inputFile,boolean searchCapsuleCompanions) {
		boolean success = openFromFile_(inputFile);
	    if (!searchCapsuleCompanions) {
	    	return success;
	    }
		// The companion list may contain the input file itself. It is skipped by File equality so
		// it is not read twice. File equality compares path strings, so two different spellings of
		// one path still count as different files.
		File file = new File(inputFile); 
	    // search for and add companion files for capsule
		String[] companionsFilenames = capsuleDesc.findCompanions(inputFile);
	    for (String companionsFilename:companionsFilenames) {
	    	if (new File(companionsFilename).equals(file)) {
	    		continue;
	    	}
	    	// The first companion that fails stops the remaining companions.
	    	if (!openFromFile_(companionsFilename)) {
	    		return false;
	    	}
	    }	
	    return true;
    }
    		
    // returns true if normal, false if an error occurred
    private boolean openFromFile_(String inputFile) {
   		boolean isOpened = true;
   		String filenameOnly = new File(inputFile).getName();
   		// The try-with-resources closes the reader even when the scanner throws.
   		try (FileRW r = new FileRW(inputFile,"r")) {
       		long fileLength = FileRW.getLength(inputFile);
       		OneMeasScanResult oneMeasScanResult;
    		// scanner.next returns null when no further record can be read, which ends the loop.
    		while ((oneMeasScanResult = scanner.next(r,false)) != null) {
    			// Progress is the byte position divided by the file length, for example 512 of
    			// 2048 bytes gives 0.25.
    			fireFileSegmentReadEvent("One Record loaded from " + filenameOnly,(double) r.getFilePointer() / fileLength);
       			PersistentEntry record = oneMeasScanResult.getRecord();
       			EntryType entryType =  oneMeasScanResult.getEntryType();
       			AbstractPlatform station = oneMeasScanResult.getStation();
       	        // Only records that addToCapsule accepts set dataChanged, so a file with nothing
       	        // new does not fire a data change.
       	        if (capsuleDataList.addToCapsule(record,entryType.ordinal(),-1,station)) {
       	            dataChanged = true;
       	        }
       		}
   		} catch (IOException | BadFileException | BadStationException ex) {
   			// A failure ends this file, but the records already added from it stay in the list.
   			isOpened = false;
   			issueErrorMessage(inputFile,ex);
   		}	
   		return isOpened;
    }
	
    public void setDataChanged(int opCode) {
    	dataChanged = true;
    }

    public boolean openFromFiles(File[] inputFiles,boolean resetList,boolean searchCapsuleCompanions) {
    	// Null or empty input returns true without touching the list or firing events.
    	if (inputFiles == null || inputFiles.length <= 0) {
    		return true;
    	}	
    	String[] inputFilesPaths = new String[inputFiles.length];
    	for (int i=0;i<inputFiles.length;++i) {
    		inputFilesPaths[i] = inputFiles[i].getPath();
    	}
    	return openFromFiles(inputFilesPaths,resetList,searchCapsuleCompanions);
    }
    	
    public boolean openFromFiles(String[] inputFiles,boolean resetCapsuleList,boolean searchCapsuleCompanions) {
    	if (inputFiles == null || inputFiles.length == 0) {
    		return true;
    	}	
    	initLoad(resetCapsuleList);
    	for (int i = 0;i < inputFiles.length;++i) {
    		// Progress is reported before each file: with 4 files it is 0, 0.25, 0.5 and 0.75.
    		fireOneFileReadEvent("Loading file: " + new File(inputFiles[i]).getName(),(double) i/inputFiles.length);
    		// Loading stops at the first failing file. Records from earlier files stay, and a
    		// change is still fired for them.
    		if (!openFromFile_(inputFiles[i],searchCapsuleCompanions)) {
    			System.out.println("Only " + i + " file(s) was(were) loaded (out of " + inputFiles.length + ") because of previous error");
    			break;
    		}	
    	}
		if (isDataChanged()) {
			fireDataChangedEvent();
			return true;
		} else {
			return false;
		}	
    }	
    
    public boolean openFromDirectory(File dir,String[] exts,boolean resetList,boolean recursive) {
    	return openFromDirectory(dir.getPath(),exts,resetList,recursive);
    }
    
    //for all kinds of converts from directory
    public boolean openFromDirectory(String dirName,String[] exts,boolean resetList,boolean recursive) {
  		initLoad(resetList);
   		fireOneFileReadEvent("Counting files in directory " + dirName,0);
   		// Files are counted first to give a denominator for progress. The counters are reset here
   		// because the recursive walk only increments them.
   		totFiles = FileUtils.countFiles(dirName,true,true,exts,recursive);	
   		fileCount = 0;
   		fileWithError = 0;
   		fireOneFileReadEvent("Loading directory " + dirName + (recursive ? " recursively" : ""),0);
   		boolean result = openAllFilesFromDirectory(dirName,exts,recursive); 
   		// Unlike openFromFiles, a directory load keeps going past failed files. result is false if
   		// any file or directory listing failed.
   		if (!result) {
   			System.out.println("Files with errors: " + fileWithError + " out of " + totFiles);
   		}
		if (isDataChanged()) {
			fireDataChangedEvent();
			return true;
		} else {
			return false;
		}	
    }
    
    // fileCount and fileWithError in common for recursion
    // returns true if normal, false if an error occurred
    private boolean openAllFilesFromDirectory(String dirName,String[] exts,boolean recursive) {
		boolean result = true;
	    FilenameFilter filenameFilter = new ExtFilter(exts,recursive);
	    String[] inputFiles = new File(dirName).list(filenameFilter);
	    // File.list returns null when the path is not a directory or an I/O error occurs.
	    if (inputFiles == null) {
	    	System.out.println("Can't get list of files for directory " + dirName);
			return false;
 	    }	
	    for (String inputFile:inputFiles) {
		    File file = new File(dirName,inputFile);
		    if (!file.isDirectory()) {
		    	// Progress is files done over the total counted, for example the 3rd file of 10
		    	// reports 0.2.
		    	fireOneFileReadEvent("Loading file " + inputFile, (double) fileCount/totFiles);
		    	if (!openFromFile_(file.getPath(),false) ) {
		    		++fileWithError;
	           		result = false;
	           	}	
	    		// Failed files are counted too, so progress still advances past them.
	    		++fileCount;
	    	} else if (recursive) {	// else filtered out directory
	    		if (!openAllFilesFromDirectory(file.getPath(), exts, true)) {
	    			result = false;
	    		}
	    	}	
	    }	
	    return result;
    }
       
    private void issueErrorMessage(String inputFile,Exception ex) {
    	String msg = "Open file " + inputFile + " I/O error";
    	Console.showError(msg);
		Console.printThreadStackTrace(ex);
    }

    public void addDataChangedListener(PortalDataChangedListener dataChangedListener) {
    	synchronized (syncDataChangedListeners) {
    		dataChangedListeners.add(dataChangedListener);
    	}		
    }

    public void removeDataChangedListener(PortalDataChangedListener dataChangedListener) {
    	synchronized (syncDataChangedListeners) {
    		dataChangedListeners.remove(dataChangedListener);
    	}		
    }

    public void addStationChangedListener(PortalStationChangedListener stationChangedListener) {
    	synchronized (syncStationChangedListeners) {
    		if (stationChangedListeners == null) {
    			return;
    		}
    		stationChangedListeners.add(stationChangedListener);
    	}		
    }
    
    public void removeStationChangedListener(PortalStationChangedListener stationChangedListener) {
    	synchronized (syncStationChangedListeners) {
    		if (stationChangedListeners == null) {
    			return;
    		}
    		stationChangedListeners.remove(stationChangedListener);
    	}		
    }
   
    public void addOneFileReadListener(PortalOneFileReadListener oneFileReadListener) {
    	synchronized (syncOneFileReadListeners) {
    		oneFileReadListeners.add(oneFileReadListener);
    	}		
    }
    
    public void removeOneFileReadListener(PortalOneFileReadListener oneFileReadListener) {
    	synchronized (syncOneFileReadListeners) {
    		oneFileReadListeners.remove(oneFileReadListener);
    	}		
    }

    public void addFileSegmentReadListener(PortalFileSegmentReadListener fileSegmentReadListener) {
    	synchronized (syncFileSegmentReadListeners) {
    		fileSegmentReadListeners.add(fileSegmentReadListener);
    	}		
    }
    
    public void removeFileSegmentReadListener(PortalFileSegmentReadListener fileSegmentReadListener) {
    	synchronized (syncFileSegmentReadListeners) {
    		fileSegmentReadListeners.remove(fileSegmentReadListener);
    	}		
    }

    public void fireDataChangedEvent() {	// normally after a procedure of reading records from file(s)
    	if (!isDataChanged()) {				// data could be changed during read from one file (for example file extension)
     		return;  						// so we use dataChanged value, which set after procedure of reading is finished
    	}	
    	synchronized (syncDataChangedListeners) {
 			// The flag is cleared first, so a repeated call before new data arrives returns early.
 			// adjustStations must run before the subclass hook because it picks the current
 			// station.
 			initDataChangedFlags();
 			adjustStations();
 			prevStationCurrentRecordIndex = -1;
 			adjustDataForCurrentStation();
 			// The list is recreated empty here and filled lazily by getAllStationsRecordList from
 			// the new data.
 			allStationsRecordList = (CapsuleRecordList) capsuleDataList.createRecordList(); // built anew as data could change
 			applyFilterToChangedData();
 			
 	    	PortalDataChangedEvent dataChangedEvent = new PortalDataChangedEvent(this); 
 	    	for (PortalDataChangedListener listener : dataChangedListeners) {
 	    		listener.stateChanged(dataChangedEvent);
 	    	}
    	}	
    }
    
    public void fireStationChangedEvent() {
     	synchronized (syncStationChangedListeners) {
    		// The old record index is saved before the subclass adjusts to the new station, and it
    		// is then readable through prevStationCurrentRecordIndex.
    		prevStationCurrentRecordIndex = currentStationCurrentRecordIndex;
    		adjustDataForCurrentStation();
    		    		
	    	if (stationChangedListeners == null) {
	    		return;
	    	}
	        PortalStationChangedEvent stationChangedEvent = new PortalStationChangedEvent(this); 
	        for (PortalStationChangedListener listener : stationChangedListeners) {
	           listener.stateChanged(stationChangedEvent);
	        }
    	}	   
    }

     public void fireOneFileReadEvent(String message, double progressValue) {
     	synchronized (syncOneFileReadListeners) {
	    	// The message and fraction are stored in fields shared with fireFileSegmentReadEvent,
	    	// so the latest progress of either kind overwrites them.
	    	progressDescription = message;
	    	this.progressValue = progressValue;
    
	    	if (stationChangedListeners == null) {		
	    		return;
	    	}
	        PortalOneFileReadEvent oneFileReadEvent = new PortalOneFileReadEvent(this); 
	        for (PortalOneFileReadListener listener : oneFileReadListeners) {
	           listener.stateChanged(oneFileReadEvent);
	        }
     	}
     }

     public void fireFileSegmentReadEvent(String message, double progressValue) {
      	synchronized (syncFileSegmentReadListeners) {
  	    	progressDescription = message;
  	    	this.progressValue = progressValue;

  	    	if (stationChangedListeners == null) {		
  	    		return;
  	    	}
  	    	PortalFileSegmentReadEvent fileSegmentReadEvent = new PortalFileSegmentReadEvent(this); 
  	        for (PortalFileSegmentReadListener listener : fileSegmentReadListeners) {
  	           listener.stateChanged(fileSegmentReadEvent);
  	        }
      	}
      }

     public boolean isDataChanged() {
    	 return dataChanged;
     }
}
