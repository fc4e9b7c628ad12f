/*
 * Declares the settings a data-output component exposes: which data products and raw data to
 * produce, the folders for outgoing data, packeted files and error messages, whether measurements
 * go to individual files or day files, how output is grouped into day and type folders, and the
 * log file, verbosity and shared-file access.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.fileio.SharedFileRW;
import edu.zenvero.lgdc.instrument.constants.IncompleteMeas;
import edu.zenvero.lgdc.time.TimeScale;

public interface OutputSettings_Ix
{
	String getName();
	
	int getDataProductsSelection();
	void setDataProductsSelection(int dataProductsSelection);

	int getRawDataProduction();
	void setRawDataProduction(int rawDataProduction);
	

	String getDefaultOutgoingDataFolder();
	String getOutgoingFolderForPacketedFiles();
	String getOutgoingFolderForErrorMessages();
	boolean isSaveMeasAsIndividualFiles();
	boolean isSaveMeasAsDayfiles();
	String getSharedOutputFilename();
	IncompleteMeas getSaveIncompleteMeasurement();
	
	String getOutgoingDataFolder();
	/**
	 * Unlike the no-argument form, this overload receives a time and a data-file type folder name,
	 * so the day and type grouping flags below can shape the returned folder.
	 */
	String getOutgoingDataFolder(TimeScale time, String dataFileTypeFolder);
	boolean isGroupDataByDayFolders();
	boolean isGroupDataByTypeFolders();
	boolean isGroupDataByDayFirst();
	
	String getLogFileName();
	String getLogFileFolder();
	int getDebugInfoVerboseLevel();
	boolean isKeepCCEQHistoryInFiles();

	SharedFileRW getSharedFileRW();
	
	/**
	 * Accepts any implementation of this interface as its argument, not one concrete class.
	 */
	void set(OutputSettings_Ix outputSettings);
	
}
