package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.fileio.SharedFileRW;
import edu.zenvero.lgdc.instrument.constants.IncompleteMeas;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * Settings describing where and how measurement output, logs and shared files are written.
 */
public interface OutputSettings_Ix{

	public String getName();

	public int getDataProductsSelection();

	public void setDataProductsSelection(int dataProductsSelection);	

	public int getRawDataProduction();

	public void setRawDataProduction(int rawDataProduction);

	/**
	 * default outgoing data folder.
	 */
	public String getDefaultOutgoingDataFolder();

	/**
	 * getter of folder for packeted data
	 */
	public String getOutgoingFolderForPacketedFiles();

	/**
	 * getter of folder for error messages
	 */
	public String getOutgoingFolderForErrorMessages();

	public boolean isSaveMeasAsIndividualFiles();

	public boolean isSaveMeasAsDayfiles();

	/**
	 * return name of the shared output file
	 */
	public String getSharedOutputFilename();

	/**
	 * policy for dealing with incomplete measurements
	 */
	public IncompleteMeas getSaveIncompleteMeasurement();


	public String getOutgoingDataFolder();

	/**
	 * Folder for a given measurement start time and station code, in contrast to the fixed folder
	 * from the no-argument form.
	 */
	public String getOutgoingDataFolder(TimeScale startTimeUTC, String ursi);

	public boolean isGroupDataByDayFolders();

	public boolean isGroupDataByTypeFolders();

	public boolean isGroupDataByDayFirst();

	public String getLogFileName();

	public String getCurrentLogFileFolder();

	public int getDebugInfoVerboseLevel();

	public boolean isKeepCCEQHistoryInFiles();

	public SharedFileRW getSharedFileRW();

	/**
	 * Copies the settings of another instance into this one.
	 */
	public void set(OutputSettings_Ix os);

}
