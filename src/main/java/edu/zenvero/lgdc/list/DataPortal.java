/*
 * Loads measurement records from files, file lists or directory trees into a CapsuleDataList and
 * tells listeners about load progress, data changes and station changes. Each file is read through
 * a PushbackInputStream by the AbstractRecordScanner, and every record it yields is added to a
 * capsule for its station and entry type while a flag records whether anything changed. After a
 * load, fireDataChangedEvent rebuilds the sorted station list, selects the first station, lets the
 * subclass prepare its data and notifies listeners. The portal also counts navigations started and
 * stopped by its navigation owners and reports when it becomes busy and idle.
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
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class DataPortal<S extends AbstractPlatform> implements Navigatable {
	
	/**
	 * Bit flags combined into the mode of openFromFile; APPEND_TO_LIST is the absence of
	 * RESET_LIST, so mode 3 resets the list and also scans companion files.
	 */
	public static final int APPEND_TO_LIST = 0;
	public static final int RESET_LIST 		 = 1;
	public static final int SEARCH_COMPANIONS	= 2;

	/**
	 * Pushback buffer size in bytes, which bounds how many bytes the scanner can unread at once.
	 */
	private static final int MAX_RECORD_LENGTH = 6000000;
  /**
   * Holds every loaded capsule grouped by station; each load adds into it and the station list is
   * rebuilt from it.
   */
  protected CapsuleDataList capsuleDataList;
  
	/**
	 * Sorted copy of the stations in capsuleDataList, rebuilt on each data-changed event.
	 */
	private List<S> allStations;
  protected AbstractRecordScanner scanner;
  protected S currentStation;
  /**
   * Position of currentStation in allStations, or -1 when there are no stations.
   */
  protected int currentStationIndex;
  protected CapsuleRecordList currentStationRecordList;
  protected int currentStationCurrentRecordIndex;
	/**
	 * One saved record index per entry of allStations, all reset to 0 whenever the stations are
	 * rebuilt.
	 */
	protected List<Integer> currentRecordIndexesByStation;
	/**
	 * Record index of the station that was current before a station change, or -1 right after a
	 * data change.
	 */
	private int prevStationCurrentRecordIndex;
  /**
   * Replaced by an empty list on each data-changed event and filled on first demand by
   * getAllStationsRecordList.
   */
  private CapsuleRecordList allStationsRecordList;
  /**
   * Set when a load adds a record or clears a non-empty list; cleared when the data-changed event
   * is fired.
   */
  protected boolean dataChanged;
  protected CapsuleDesc capsuleDesc;
	protected DatabaseInputOutput databaseReader;
	protected DatabaseInputOutput databaseWriter;
  
 	/**
 	 * Each listener list has its own lock object, and notification iterates the list while holding
 	 * that lock.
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

 	/**
 	 * The navigation fields declared further down are set by their initializers before this body
 	 * runs, whatever their position in the class.
 	 */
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
	
	@Override
	public void addNavigationOwner(
		NavigationOwner navigationOwner
	) {
		// Registering the same owner twice would attach a second state listener and count each of
		// its navigations twice.
		if(navigationOwners.contains(navigationOwner)) {
			return;
		}
		
		navigationOwners.add(navigationOwner);
		
		navigationOwner.addNavigationStateChangeListener
			(new NavigationStateChangeListener(){
				@Override
				public void stateChanged(NavigationStateChangeEvent navigationStateChangeEvent) {
					processNavigationStateChangeEvent(navigationStateChangeEvent);
				}
				
			});
	}
	
	private void processNavigationStateChangeEvent(
		NavigationStateChangeEvent navigationStateChangeEvent
	) {
		NavigationStateChange navigationStateChange = navigationStateChangeEvent.getStateChange();
		
		// Events that are neither start nor stop leave the count unchanged.
		if(navigationStateChange.isStart()) {
			incNavigationInProcessCount();
		} else if(navigationStateChange.isStop()) {
			decNavigationInProcessCount();
		}
		
	}
	
	private void incNavigationInProcessCount() {
		synchronized (syncNavigationInProcessCount) {
			navigationInProcessCount++;
			
			// Only the first of overlapping navigations fires, so starts from several owners
			// report busy once.
			if(navigationInProcessCount == 1) {
				fireNavigatableStateChange(true);
			}
		}
	}
	
	private void decNavigationInProcessCount() {
		synchronized (syncNavigationInProcessCount) {
			navigationInProcessCount--;
			
			// Fires not-busy only when the last running navigation has stopped.
			if(navigationInProcessCount == 0) {
				fireNavigatableStateChange(false);
			}
		}
	}

	
	
	@Override
	public void addNavigatableStateChangeListener(
		NavigatableStateChangeListener navigatableStateChangeListener
	) {
		synchronized (syncNavigatableStateChangeListeners) {
			
			navigatableStateChangeListeners.add
				(navigatableStateChangeListener);
			
		}
	}
	
	@Override
	public void removeNavigatableStateChangeListener(
		NavigatableStateChangeListener navigatableStateChangeListener
	) {
		synchronized (syncNavigatableStateChangeListeners) {
			
			navigatableStateChangeListeners.remove
				(navigatableStateChangeListener);
			
		}
	}
	
	private void fireNavigatableStateChange(
		boolean isNavigating
	) {
		// Listeners run while the lock is held, so a listener must not add or remove navigatable
		// listeners from inside stateChanged.
		synchronized (syncNavigatableStateChangeListeners) {
			NavigatableStateChangeEvent event = new NavigatableStateChangeEvent(this, isNavigating);
			
			for(NavigatableStateChangeListener rtListener : navigatableStateChangeListeners) {
				rtListener.stateChanged(event);
			}
		}
	}
	
	private final transient Set<NavigationOwner> navigationOwners = new HashSet<>();
	
	private final transient List<NavigatableStateChangeListener> navigatableStateChangeListeners = 
			new ArrayList<NavigatableStateChangeListener>();
	
	private final transient Object syncNavigatableStateChangeListeners = new Object();
	
	private transient int navigationInProcessCount;
	
	private final transient Object syncNavigationInProcessCount;
  /**
   * These three stay -1 until a directory load sets them; fileCount and fileWithError are shared
   * across the whole recursive walk.
   */
  private transient int totFiles = -1;
	private transient int fileCount = -1;
	private transient int fileWithError = -1;
	
  /**
   * Filter hooks default to no filter and do nothing; applyFilterToChangedData is called after
   * every data-changed rebuild.
   */
  public MeasurementQueryFilter getFilter() {
  	return null;
  }
  
  public void setFilter(MeasurementQueryFilter filter) {
  	// default implementation - no operation is performed
  }
  
  public void removeFilter() {
  	// default implementation - no operation is performed
  }

  public boolean isFiltered() {
  	return false;
  }

	public List<S> getAllStations() {
		return allStations;
	}
	
  protected void applyFilterToChangedData() {
  	// default implementation - no operation is performed
  }
  
	public S getCurrentStation() {
		return currentStation;
	}
	
	/**
	 * Returns null before the first data-changed event; the merged list is built only while empty,
	 * keying all stations' records by time in a TreeMap, so they come out in time order and a
	 * later station's record with an equal time replaces the earlier one.
	 */
	public CapsuleRecordList getAllStationsRecordList() {
		if (allStationsRecordList == null) {
			return null;
		}
		if (allStationsRecordList.totalRecords() == 0) {
			SortedMap<TimeScale, Capsule> allStationsMap = new TreeMap<TimeScale, Capsule>();
			int numberOfStations = capsuleDataList.getStationsQty();
			for (int i=0; i < numberOfStations; i++) {
				BasicRecordList<Capsule> recordList = capsuleDataList.getRecordList(i);
				int numberOfRecords = recordList.totalRecords();
				for (int j =0; j < numberOfRecords; j++) {
					allStationsMap.put(recordList.getTime(j), recordList.getRecord(j));
				}
			}
			for (Capsule capsule: allStationsMap.values()) {
				allStationsRecordList.addRecord(capsule);
			}
		}
		return allStationsRecordList;
	}
	
	public void setCurrentStation(S currentStation) {
		// The argument must be non-null; passing the station that is already current fires no
		// event.
		if (!currentStation.equals(this.currentStation)) {
			this.currentStation = currentStation;
			this.currentStationIndex = allStations.indexOf(currentStation);
			fireStationChangedEvent();
		}
	}

	public CapsuleRecordList getCurrentStationRecordList() {
		if (currentStationRecordList != null) {
			return currentStationRecordList;
		}
		else return null;
	}

  public int getCurrentRecordIndex() {
  	// -1 means no record is selected and is reported as 0.
  	if (currentStationCurrentRecordIndex != -1) {
  		return currentStationCurrentRecordIndex;
  	}
  	else return 0;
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
  
  public int getTotalNumberOfCapsules() {
  	return capsuleDataList.getTotalSize();
  }
	
	/**
	 * Stations are sorted by their natural order and the first becomes current; with none, the
	 * current station is null and its index -1.
	 */
	private void adjustStations() {
 		allStations = new ArrayList<S>();
 		allStations.addAll(capsuleDataList.getStations());
 		Collections.sort(allStations);
 		
  	if (allStations.size() > 0) {
  		currentStationIndex = 0;
			currentStation = (S) allStations.get(0);
    }
  	else {
  		currentStation = null;
  		currentStationIndex = -1;
  	}
  	
  	currentRecordIndexesByStation = new ArrayList<Integer>();
  	for (int i = 0; i < allStations.size(); i++) {
  		currentRecordIndexesByStation.add(0);
  	}
  }
	
	protected abstract void adjustDataForCurrentStation();
  
  public void initData() {
		// Clearing a list that already had data counts as a change, so a reset load fires the
		// data-changed event even if no new record was read.
		dataChanged = !capsuleDataList.isTotalEmpty();
		if(dataChanged) {
		  capsuleDataList.initData();
		}
  }

	private void initDataChangedFlags() {
		dataChanged = false;
	}

	/**
	 * Without a reset the flag is cleared so only records added by this load count as a change.
	 */
	public void initLoad(boolean resetList) {
    if (resetList) {
      initData();
    }
    else {
    	initDataChangedFlags();
    }
  }
  
  
	public boolean openFromFile(File file, int mode) {
		return openFromFile(file.getPath(), mode);
	}
	
  /**
   * Returns true only when the data changed, after listeners were notified; a file that failed to
   * scan can still give true if earlier records or a reset changed the data.
   */
  public boolean openFromFile(String filename, int mode) {
  	initLoad((mode & RESET_LIST) != 0);
  	openFromFile_(filename, (mode & SEARCH_COMPANIONS) != 0);
  	if (isDataChanged()) {
  		fireDataChangedEvent();
    	return true;
    }
  	else return false;
  }
  
  private boolean openFromFile_(String filename, boolean lookupCapsuleCompanions) {
  	boolean success = scanOneFile(filename);
  	// Without companions the result is the main file's scan; with them, only the companion scans
  	// decide the result.
  	if (!lookupCapsuleCompanions) {
  		return success;
  	}
  	File file = new File(filename);
  	// The file itself may be among its companions and is skipped so it is not read twice; the
  	// first companion that fails ends the search.
  	String[] companionFilenames = capsuleDesc.findCompanions(filename);
  	for (String companionFilename: companionFilenames) {
    	File companionFile = new File(companionFilename);
    	if(companionFile.equals(file) || scanOneFile(companionFilename)) {
    	  continue;
    	}
    	else {
    		return false;
    	}
		}
  	return true;
  }
  
  private boolean scanOneFile(String filename) {
  	boolean scanComplete = false;
    // Both streams are closed by try-with-resources whether the scan ends normally or by an
    // exception.
    try (FileInputStream fis = new FileInputStream(filename);
         PushbackInputStream pis = new PushbackInputStream(fis, MAX_RECORD_LENGTH)) {
      	  String filenameOnly = new File(filename).getName();
	        long fileLength = FileRW.getLength(filename);
	        OneMeasScanResult oneMeasScanResult = null;
	        long startStreamPosition = 0L;
	  	    // The scanner returns null at the end of the stream; each result carries the record,
	  	    // its location, entry type and station.
	  	    while ((oneMeasScanResult = scanner.scanNextEntry(pis, startStreamPosition, false)) != null) {
	  	        // Progress is the start offset of the record just read over the file length, so it
	  	        // reads 0.0 for the first record.
	  	        fireFileSegmentReadEvent("One Record loaded from "+filenameOnly, ((double)startStreamPosition)/fileLength);
	        	  EntryLocation location = oneMeasScanResult.getLocation();
	        	  // Keeps the absolute offset of the next record: a record at 0 with length 100
	        	  // and 4 skipped front bytes moves the start to 104.
	        	  startStreamPosition +=  location.getLength() + location.getSkippedFrontBytes();
          		PersistentEntry record = oneMeasScanResult.getRecord();
          		record.setLocation(location, filename);
          		EntryType entryType = oneMeasScanResult.getEntryType();
          		AbstractPlatform station = oneMeasScanResult.getStation();
          		// Producer id -1 is passed for every scanned record; the returned flag says
          		// whether the capsule list took it.
          		if (capsuleDataList.addToCapsule(record, entryType.ordinal(), -1, station)) {
          			dataChanged = true;
          		}
          }
	        // Reached only when the loop ends without an exception; records added before an
	        // exception stay in the list.
	        scanComplete = true;
    }
    catch (IOException | BadFileException | BadStationException ex) {
        // Scan errors are shown on the console and turn into a false return instead of
        // propagating.
        issueErrorMessage(filename, ex);
    }
    return scanComplete;
  }

	/**
	 * The op code is not used; any call marks the data as changed.
	 */
	public void setDataChanged(int opCode) {
		dataChanged = true;
	}

	public boolean openFromFiles(File[] files, boolean resetList, boolean searchCapsuleCompanions) {
  	// A null or empty array returns true without loading or firing anything.
  	if (files == null || files.length <= 0) {
  		return true;
  	}
  	String[] fileNames = new String[files.length];
  	for (int i = 0; i < files.length; i++) {
  		fileNames[i] = files[i].getPath();
  	}
  	return openFromFiles(fileNames, resetList, searchCapsuleCompanions);
  }
  
  public boolean openFromFiles(String[] filenames, boolean resetCapsuleList, boolean lookupCapsuleCompanions) {
  	if (filenames == null || filenames.length == 0) {
  		return true;
  	}

  	// Files are read in order and the first failing one stops the loop, keeping everything loaded
  	// before it; the return says whether data changed, not whether every file loaded.
  	initLoad(resetCapsuleList);
  	for (int i = 0; i < filenames.length; i++) {
    	// Progress i/n is reported before file i is opened, so with 4 files it reads 0, 0.25, 0.5,
    	// 0.75.
    	fireOneFileReadEvent("Loading file: " + (new File(filenames[i])).getName(), (double) i / filenames.length);
    	if (openFromFile_(filenames[i], lookupCapsuleCompanions)) {
    		continue;
    	}
    	else {
    		System.out.println("Only " + i + " file(s) was(were) loaded (out of " + filenames.length + ") because of previous error");
    		break;
    	}
  	}

  	if (isDataChanged()) {
  		fireDataChangedEvent();
  		return true;
  	} 
    else return false;
  }
  
  public boolean openFromDirectory(File dir, String[] exts, boolean resetList, boolean recursive) {
  	return openFromDirectory(dir.getPath(), exts, resetList, recursive);
  }
  
  public boolean openFromDirectory(String dirname, String[] exts, boolean resetList, boolean recursive) {
    initLoad(resetList);
    fireOneFileReadEvent("Counting files in directory " + dirname, 0.0);
    // Counting first gives the denominator for per-file progress across the whole tree.
    totFiles = FileUtils.countFiles(dirname, true, true, exts, recursive);
  	fileCount = 0;
  	fileWithError = 0;
  	fireOneFileReadEvent("Loading directory " + dirname + (recursive ? " recursively" : ""), 0.0);
  	// Unlike openFromFiles, a failing file does not stop the directory load; failures are only
  	// counted.
  	boolean result = openAllFilesFromDirectory(dirname, exts, recursive);
  	if (!result) {
  		System.out.println("Files with errors: " + fileWithError + " out of " + totFiles);
  	}
    
    if (isDataChanged()) {
      fireDataChangedEvent();
      return true;
    } 
    else return false;
  }


  
	private boolean openAllFilesFromDirectory(String dir, String[] exts, boolean recursive) {
		
		boolean result = true;

    FilenameFilter filenameFilter = new ExtFilter(exts, recursive);

    String[] inputFiles;
    // File.list returns null when the path is not a directory or cannot be read, which fails this
    // level without touching fileCount.
    if ((inputFiles = (new File(dir)).list(filenameFilter)) == null) {
        System.out.println("Can't get list of files for directory "+dir);
        return false;
    }

    // Companion search is off for directory loads; fileCount grows after every file, failed or
    // not, so progress spans all levels of the tree.
    for (String inputFile : inputFiles) {
        File file = (new File(dir, inputFile));
        if (!file.isDirectory()) {
    			fireOneFileReadEvent("Loading file " + inputFile, (double) fileCount / totFiles);
    			if (!openFromFile_(file.getPath(), false)) {
    				fileWithError++;
    				result = false;
    			}
    			fileCount++;
        } else if (recursive) {
        		if (!openAllFilesFromDirectory(file.getPath(), exts, true)) {
        			result = false;
        		}
        }
    }

    return result;
	}
	
	private void issueErrorMessage(String inputFile, Exception ex) {
		String msg = "Open file " + inputFile + " I/O error";
		Console.showError(msg);
		Console.printThreadStackTrace(ex);
	}

  public void addDataChangedListener(PortalDataChangedListener listener) {
    synchronized (syncDataChangedListeners) {
	    dataChangedListeners.add((PortalDataChangedListener) listener);
    }
  }
  
  public void removeDataChangedListener(PortalDataChangedListener listener) {
    synchronized (syncDataChangedListeners) {
	    dataChangedListeners.remove((PortalDataChangedListener) listener);
    }
  }
  
  public void addStationChangedListener(PortalStationChangedListener listener) {
  	synchronized (syncStationChangedListeners) {
	  	if (stationChangedListeners == null) {
	      return;
	  	}
	  	stationChangedListeners.add(listener);
  	}
  }
  
  public void removeStationChangedListener(PortalStationChangedListener listener) {
  	synchronized (syncStationChangedListeners) {
	  	if (stationChangedListeners == null) {
	      return;
	  	}
	  	stationChangedListeners.remove(listener);
  	}
  }
  
  public void addOneFileReadListener(PortalOneFileReadListener listener) {
    synchronized (syncOneFileReadListeners) {
	    oneFileReadListeners.add((PortalOneFileReadListener) listener);
    }
  }
  
  public void removeOneFileReadListener(PortalOneFileReadListener listener) {
    synchronized (syncOneFileReadListeners) {
	    oneFileReadListeners.remove((PortalOneFileReadListener) listener);
    }
  }
  
  public void addFileSegmentReadListener(PortalFileSegmentReadListener listener) {
    synchronized (syncFileSegmentReadListeners) {
	    fileSegmentReadListeners.add((PortalFileSegmentReadListener) listener);
    }
  }
  
  public void removeFileSegmentReadListener(PortalFileSegmentReadListener listener) {
    synchronized (syncFileSegmentReadListeners) {
	    fileSegmentReadListeners.remove((PortalFileSegmentReadListener) listener);
    }
  }
  
  /**
   * Does nothing unless data changed; the flag is cleared first, so a second call right after is a
   * no-op.
   */
  public void fireDataChangedEvent() {
  	if (!isDataChanged()) {
      return;
  	}
  	synchronized (syncDataChangedListeners) {
	  	initDataChangedFlags();
	    // Stations must be rebuilt before adjustDataForCurrentStation, which works on the station
	    // just selected.
	    adjustStations();
	    prevStationCurrentRecordIndex = -1;
	    adjustDataForCurrentStation();
	    allStationsRecordList = (CapsuleRecordList) capsuleDataList.createRecordList();
	    applyFilterToChangedData();
	    
	    PortalDataChangedEvent event = new PortalDataChangedEvent(this);
	    // Listeners run under the lock and must not change this list from inside stateChanged.
	    for (PortalDataChangedListener listener : dataChangedListeners) {
		    (listener).stateChanged(event);
	    }
	  }
  }
  
  public void fireStationChangedEvent() {
  	synchronized (syncStationChangedListeners) {
  		// The old record index is saved before the subclass recomputes data for the new station.
  		prevStationCurrentRecordIndex = currentStationCurrentRecordIndex;
      adjustDataForCurrentStation();
	  	if (stationChangedListeners == null) {
	      return;
	    }
	  	PortalStationChangedEvent event = new PortalStationChangedEvent(this);
	    for (PortalStationChangedListener listener : stationChangedListeners) {
		    (listener).stateChanged(event);
	    }
  	}
  }
  
  public void fireOneFileReadEvent(String message, double progressValue) {
    synchronized (syncOneFileReadListeners) {
	    // The message and fraction are stored in fields before listeners are notified.
	    this.progressDescription = message;
	    this.progressValue = progressValue;
	  	if (stationChangedListeners == null) {
	      return;
	    }
	    
	    PortalOneFileReadEvent event = new PortalOneFileReadEvent(this);
	    for (PortalOneFileReadListener listener : oneFileReadListeners) {
		    (listener).stateChanged(event);
	    }
    }
  }
  
  /**
   * Sent once per scanned record to report progress within one file.
   */
  public void fireFileSegmentReadEvent(String message, double progressValue) {
    synchronized (syncFileSegmentReadListeners) {
	    this.progressDescription = message;
	    this.progressValue = progressValue;
	  	if (stationChangedListeners == null) {
	      return;
	    }
	    
	    PortalFileSegmentReadEvent event = new PortalFileSegmentReadEvent(this);
	    for (PortalFileSegmentReadListener listener : fileSegmentReadListeners) {
		    (listener).stateChanged(event);
	    }
    }
  }
  
  public boolean isDataChanged() {
  	return dataChanged;
  }

}
