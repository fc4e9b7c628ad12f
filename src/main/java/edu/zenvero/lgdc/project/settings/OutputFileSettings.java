/*
 * Holds the output options of one settings section: where processed data and error messages go,
 * whether measurements are saved as individual files or day-files, how data folders are nested by
 * day and by type, and where logging goes and how verbose it is. The constructor loads defaults
 * and then builds a descriptor map from them. getFrom reads every option as text from an OptionsIO
 * under the section name, putTo writes them back the same way, and set, clone and equals work
 * field by field. getOutgoingDataFolder(TimeScale, String) turns the base folder and the grouping
 * flags into one concrete directory and creates it on disk when it is missing.
 */
package edu.zenvero.lgdc.project.settings;

import edu.zenvero.lgdc.fileio.PortablePath;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.math.BinaryMask;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * This class implements options related to the output data files.
 * 
 */
public class OutputFileSettings
    extends SectionDescriptor<OutputFileSettings>
{
  /**
   * Section name under which getFrom and putTo read and write every option of this class; getName
   * returns it.
   */
  private static final String SECTION_NAME = "Output File Options";

  /**
   * Option keys; each one is both a key in the descriptor map and the parameter name passed to
   * OptionsIO.
   */
  final static String DATA_PRODUCTS_SELECTION = "DataProductsSelection";
  // saving data files with their original names
  final static String OUTGOING_FOLDER_FOR_DATA = "OutgoingFolder_ForData";
  final static String OUTGOING_FOLDER_FOR_ERROR_MESSAGES = "OutgoingFolder_ForErrorMessages";
  final static String SAVE_MEAS_AS_INDIVIDUAL_FILES = "SaveMeas_AsIndividualFiles";
  // saving data files as day-files of aggregated measurements
  final static String SAVE_MEAS_OUTGOING_DATA_FOLDER = "SaveMeas_OutgoingFolder";
  final static String SAVE_MEAS_AS_DAY_FILES = "SaveMeas_AsDayFiles";
  /**
   * The three grouping keys below decide the subfolder layout built by
   * getOutgoingDataFolder(TimeScale, String).
   */
  final static String GROUP_DATA_BY_DAY_FOLDERS = "GroupData_ByDayFolders";
  final static String GROUP_DATA_BY_TYPE_FOLDERS = "GroupData_ByTypeFolders";
  final static String GROUP_DATA_BY_DAY_FIRST = "GroupData_ByDayFirst";
  // debugging info parameters
  final static String LOG_FILE_NAME = "LogFileName";
  final static String LOG_FILE_FOLDER = "LogFileFolder";
  final static String DEBUG_INFO_VERBOSE_LEVEL = "DebugInfo_VerboseLevel";
  
  /**
   * Bit mask of selected data products; it is stored as a mask expression, not a plain number, and
   * getFrom keeps it at zero or above.
   */
  protected int dataProductsSelection;
  
  // saving data files with their original names
  private String outgoingDataFolder;
  private String outgoingFolderForErrorMessages;
  private boolean saveMeasAsIndividualFiles;
  // saving data files as day-files of aggregated measurements
  private boolean saveMeasAsDayfiles;
  private boolean groupDataByDayFolders;
  private boolean groupDataByTypeFolders;
  private boolean groupDataByDayFirst;
  // common data files parameters
  private String logFileName;
  private String logFileFolder;
  private int verboseLevel;
  
  /**
   * Filled once by the constructor; maps each option key to its default value and a content
   * category, EXPORT or DEBUG.
   */
  protected final Map<String, OptionDesc> descriptor = new HashMap<>();
  
  // getters and setters
  public int getDataProductsSelection() {
    return dataProductsSelection;
  }
  public void setDataProductsSelection(int dataProductsSelection) {
    this.dataProductsSelection = dataProductsSelection;
  }
  public String getOutgoingDataFolder() {
    return outgoingDataFolder;
  }
  public void setOutgoingDataFolder(String outgoingDataFolder) {
    this.outgoingDataFolder = outgoingDataFolder;
  }
  public String getOutgoingFolderForErrorMessages() {
    return outgoingFolderForErrorMessages;
  }
  public void setOutgoingFolderForErrorMessages(String outgoingFolderForErrorMessages) {
    this.outgoingFolderForErrorMessages = outgoingFolderForErrorMessages;
  }
  public boolean isSaveMeasAsIndividualFiles() {
    return saveMeasAsIndividualFiles;
  }
  public void setSaveMeasAsIndividualFiles(boolean saveMeasAsIndividualFiles) {
    this.saveMeasAsIndividualFiles = saveMeasAsIndividualFiles;
  }
  public boolean isSaveMeasAsDayfiles() {
    return saveMeasAsDayfiles;
  }
  public void setSaveMeasAsDayfiles(boolean saveMeasAsDayfiles) {
    this.saveMeasAsDayfiles = saveMeasAsDayfiles;
  }
  public boolean isGroupDataByDayFolders() {
    return groupDataByDayFolders;
  }
  public void setGroupDataByDayFolders(boolean groupDataByDayFolders) {
    this.groupDataByDayFolders = groupDataByDayFolders;
  }
  public boolean isGroupDataByTypeFolders() {
    return groupDataByTypeFolders;
  }
  public void setGroupDataByTypeFolders(boolean groupDataByTypeFolders) {
    this.groupDataByTypeFolders = groupDataByTypeFolders;
  }
  public boolean isGroupDataByDayFirst() {
    return groupDataByDayFirst;
  }
  public void setGroupDataByDayFirst(boolean groupDataByDayFirst) {
    this.groupDataByDayFirst = groupDataByDayFirst;
  }
  public String getLogFileName() {
    return logFileName;
  }
  public void setLogFileName(String logFileName) {
    this.logFileName = logFileName;
  }
  public String getLogFileFolder() {
    return logFileFolder;
  }
  public void setLogFileFolder(String logFileFolder) {
    this.logFileFolder = logFileFolder;
  }
  public int getDebugInfoVerboseLevel() {
    return verboseLevel;
  }
  public void setDebugInfoVerboseLevel(int verboseLevel) {
    this.verboseLevel = verboseLevel;
  }

  /**
   * Order matters: fillDescriptor reads the fields, so setDefaults must run first or the
   * descriptor would record Java's zero, false and null values instead of the defaults.
   */
  public OutputFileSettings() {
    setDefaults();
    fillDescriptor();
  }
  /**
   * Initializes this object by default values.
   */
  protected void setDefaults() {
    // data files products
    dataProductsSelection = 0;
    // saving data files in native format
    outgoingDataFolder = "OutputFiles";
    outgoingFolderForErrorMessages = "ErrorMessages";
    // do not save day-files by default
    saveMeasAsIndividualFiles = true;
    // Individual files are on and day-files are off by default.
    saveMeasAsDayfiles = false;
    // group processed data by day-folders
    groupDataByDayFolders = true;
    // group processed data by type-folders
    groupDataByTypeFolders = false;
    // order of day/type folder grouping
    groupDataByDayFirst = true;
    // common data files parameters
    logFileName = CommonConst.getApplicationName() + ".log";
    // The log folder defaults to a "log" subfolder of the user directory, kept as the string
    // PortablePath.getInternal returns.
    logFileFolder = new PortablePath(new File(CommonConst.getUserDir()), "log").getInternal();
    verboseLevel = 0;
  }
  
  /**
   * Records the current field values as defaults. Later assignments through the setters or getFrom
   * do not reach the arguments already passed here. SAVE_MEAS_OUTGOING_DATA_FOLDER takes the same
   * outgoingDataFolder value as OUTGOING_FOLDER_FOR_DATA, and only the log entries are tagged
   * DEBUG.
   */
  @Override
  protected void fillDescriptor() {
    // data products parameters
    descriptor.put(
        DATA_PRODUCTS_SELECTION,
        new OptionDesc(dataProductsSelection, ContentType.EXPORT));
    // saving data files in native format
    descriptor.put(
        OUTGOING_FOLDER_FOR_DATA,
        new OptionDesc(outgoingDataFolder, ContentType.EXPORT));
    descriptor.put(
        OUTGOING_FOLDER_FOR_ERROR_MESSAGES,
        new OptionDesc(outgoingFolderForErrorMessages, ContentType.EXPORT));
    descriptor.put(
        SAVE_MEAS_AS_INDIVIDUAL_FILES,
        new OptionDesc(saveMeasAsIndividualFiles, ContentType.EXPORT));
    // saving data files as day-files of aggregated measurements
    descriptor.put(
        SAVE_MEAS_OUTGOING_DATA_FOLDER,
        new OptionDesc(outgoingDataFolder, ContentType.EXPORT));
    descriptor.put(
        SAVE_MEAS_AS_DAY_FILES,
        new OptionDesc(saveMeasAsDayfiles, ContentType.EXPORT));
    descriptor.put(
        GROUP_DATA_BY_DAY_FOLDERS,
        new OptionDesc(groupDataByDayFolders, ContentType.EXPORT));
    descriptor.put(
        GROUP_DATA_BY_TYPE_FOLDERS,
        new OptionDesc(groupDataByTypeFolders, ContentType.EXPORT));
    descriptor.put(
        GROUP_DATA_BY_DAY_FIRST,
        new OptionDesc(groupDataByDayFirst, ContentType.EXPORT));
    // common data files parameters
    descriptor.put(
        LOG_FILE_NAME,
        new OptionDesc(logFileName, ContentType.DEBUG));
    descriptor.put(
        LOG_FILE_FOLDER,
        new OptionDesc(logFileFolder, ContentType.DEBUG));
    descriptor.put(
        DEBUG_INFO_VERBOSE_LEVEL,
        new OptionDesc(verboseLevel, ContentType.DEBUG));
  }
  
  /**
   * Reads every option as a string under this section's name and converts it to the field type.
   * Each key must be present with a value the conversion accepts.
   */
  @Override
  public void getFrom(OptionsIO paramsIO) {
    // data products parameters
    String maskExpression = paramsIO.get(getName(), DATA_PRODUCTS_SELECTION);
    // A negative value after the int cast is clamped to 0: -1 becomes 0, while 5 stays 5.
    dataProductsSelection = Math.max(
        0,
        (int)BinaryMask.fromExpression(maskExpression));
    // saving data files in native format
    outgoingDataFolder = paramsIO.get(getName(), OUTGOING_FOLDER_FOR_DATA);
    outgoingFolderForErrorMessages =
        paramsIO.get(getName(), OUTGOING_FOLDER_FOR_ERROR_MESSAGES);
    // Boolean.valueOf ignores case and gives false for null or any other text: "TRUE" gives true,
    // "yes" gives false.
    saveMeasAsIndividualFiles = Boolean.valueOf(
        paramsIO.get(getName(), SAVE_MEAS_AS_INDIVIDUAL_FILES));
    // saving data files as day-files of aggregated measurements
    outgoingDataFolder = paramsIO.get(getName(), SAVE_MEAS_OUTGOING_DATA_FOLDER);
    // The line above assigns outgoingDataFolder a second time, so the value under
    // SAVE_MEAS_OUTGOING_DATA_FOLDER replaces the one read under OUTGOING_FOLDER_FOR_DATA.
    saveMeasAsDayfiles = Boolean.valueOf(paramsIO.get(getName(), SAVE_MEAS_AS_DAY_FILES));
    groupDataByDayFolders = Boolean.valueOf(paramsIO.get(getName(), GROUP_DATA_BY_DAY_FOLDERS));
    groupDataByTypeFolders = Boolean.valueOf(paramsIO.get(getName(), GROUP_DATA_BY_TYPE_FOLDERS));
    groupDataByDayFirst = Boolean.valueOf(paramsIO.get(getName(), GROUP_DATA_BY_DAY_FIRST));
    // common data files parameters
    logFileName = paramsIO.get(getName(), LOG_FILE_NAME);
    logFileFolder = paramsIO.get(getName(), LOG_FILE_FOLDER);
    // Integer.valueOf throws NumberFormatException when the text is null or not a decimal integer,
    // so a bad verbose level stops the read here after all the earlier fields have already
    // changed.
    verboseLevel = Integer.valueOf(paramsIO.get(getName(), DEBUG_INFO_VERBOSE_LEVEL));
  }

  /**
   * Writes the options in the text forms that getFrom parses: a mask expression, "true" or
   * "false", and decimal integers. outgoingDataFolder goes out under both folder keys.
   */
  @Override
  public void putTo(OptionsIO paramsIO) {
    // data products parameters
    paramsIO.put(
        getName(),
        DATA_PRODUCTS_SELECTION,
        BinaryMask.toExpression(dataProductsSelection));
    // saving data files in native format
    paramsIO.put(getName(), OUTGOING_FOLDER_FOR_DATA, outgoingDataFolder);
    paramsIO.put(
        getName(),
        OUTGOING_FOLDER_FOR_ERROR_MESSAGES, outgoingFolderForErrorMessages);
    paramsIO.put(
        getName(),
        SAVE_MEAS_AS_INDIVIDUAL_FILES,
        Boolean.toString(saveMeasAsIndividualFiles));
    // saving data files as day-files of aggregated measurements
    paramsIO.put(getName(), SAVE_MEAS_OUTGOING_DATA_FOLDER, outgoingDataFolder);
    paramsIO.put(
        getName(),
        SAVE_MEAS_AS_DAY_FILES, Boolean.toString(saveMeasAsDayfiles));
    paramsIO.put(
        getName(),
        GROUP_DATA_BY_DAY_FOLDERS, Boolean.toString(groupDataByDayFolders));
    paramsIO.put(
        getName(),
        GROUP_DATA_BY_TYPE_FOLDERS, Boolean.toString(groupDataByTypeFolders));
    paramsIO.put(
        getName(),
        GROUP_DATA_BY_DAY_FIRST, Boolean.toString(groupDataByDayFirst));
    // common data files parameters
    paramsIO.put(getName(), LOG_FILE_NAME, logFileName);
    paramsIO.put(getName(), LOG_FILE_FOLDER, logFileFolder);
    paramsIO.put(
        getName(),
        DEBUG_INFO_VERBOSE_LEVEL, Integer.toString(verboseLevel));
  }

  /**
   * Copies every option field from input. The descriptor is not copied and stays this object's
   * own. A null input throws NullPointerException on the first field access.
   */
  public void set(OutputFileSettings input) {
    // data products parameters
    dataProductsSelection = input.dataProductsSelection;
    // saving data files in native format
    outgoingDataFolder = input.outgoingDataFolder;
    outgoingFolderForErrorMessages = input.outgoingFolderForErrorMessages;
    saveMeasAsIndividualFiles = input.saveMeasAsIndividualFiles;
    // saving data files as day-files of aggregated measurements
    saveMeasAsDayfiles = input.saveMeasAsDayfiles;
    groupDataByDayFolders = input.groupDataByDayFolders;
    groupDataByTypeFolders = input.groupDataByTypeFolders;
    groupDataByDayFirst = input.groupDataByDayFirst;
    // common data files parameters
    logFileName = input.logFileName;
    logFileFolder = input.logFileFolder;
    verboseLevel = input.verboseLevel;
  }
  
  /**
   * Builds a fresh instance, whose constructor sets the defaults and the descriptor, and then
   * copies the field values with set. Object.clone is not called.
   */
  @Override
  public Object clone() {
    OutputFileSettings output = new OutputFileSettings();
    output.set(this);
    return output;
  }
  
  @Override
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj != null && (obj instanceof OutputFileSettings)) {
      OutputFileSettings o = (OutputFileSettings)obj;
      // Equal when all eleven option fields match. Objects.equals treats two null folder or log
      // names as equal. The descriptor is not compared.
      result = dataProductsSelection == o.dataProductsSelection &&
          Objects.equals(outgoingDataFolder, o.outgoingDataFolder) &&
          Objects.equals(outgoingFolderForErrorMessages, o.outgoingFolderForErrorMessages) &&
          saveMeasAsIndividualFiles == o.saveMeasAsIndividualFiles &&
          saveMeasAsDayfiles == o.saveMeasAsDayfiles &&
          groupDataByDayFolders == o.groupDataByDayFolders &&
          groupDataByTypeFolders == o.groupDataByTypeFolders &&
          groupDataByDayFirst == o.groupDataByDayFirst &&
          Objects.equals(logFileName, o.logFileName) &&
          Objects.equals(logFileFolder, o.logFileFolder) &&
          verboseLevel == o.verboseLevel;
    }
    return result;
  }
  
  /**
   * Returns this typed as OutputFileSettings for the generic base class.
   */
  @Override
  public OutputFileSettings getThis() {
    return this;
  }

  @Override
  public String getName() {
    return SECTION_NAME;
  }

  @Override
  public Map<String, OptionDesc> getOptionsDescriptor() {
    return descriptor;
  }

  /**
   * Returns null for every unknown option name, so this section supplies no renamed options.
   */
  @Override
  public String[] optionRenameHook(
      String unknowmParamName,
      String valueOfUnknownParamName) {
    return null;
  }
  
  /**
   * Builds the directory for data of one type starting at startTime, under the base outgoing
   * folder, and creates it if it is missing. Both arguments are required.
   */
  public String getOutgoingDataFolder(TimeScale startTime, String dataType) {
    if (startTime == null) {
      throw new IllegalArgumentException("startTime is null");
    }
    if (dataType == null) {
      throw new IllegalArgumentException("dataType is null");
    }
    String outFolder = getOutgoingDataFolder();
    // Left null when day folders are off; in that case it is never appended below.
    String timeFolder = null;
    if (isGroupDataByDayFolders()) {
      // Calendar months are zero-based, hence the +1. For month index 2 and day 7 the folder is
      // the year followed by "0307".
      timeFolder =
              startTime.get(Calendar.YEAR) +
              FC.padLeft((startTime.get(Calendar.MONTH) + 1) + "", 2, '0') +
              FC.padLeft(startTime.get(Calendar.DATE) + "", 2, '0');
    }
    // With both grouping flags on, day-first gives base/date/type and type-first gives
    // base/type/date. With only one flag on, both branches give the same path, and with none the
    // base folder comes back unchanged.
    if (isGroupDataByDayFirst()) {
      if (isGroupDataByDayFolders()) {
        outFolder += File.separator + timeFolder;
      }
      if (isGroupDataByTypeFolders()) {
        outFolder += File.separator + dataType;
      }
    } else {
      if (isGroupDataByTypeFolders()) {
        outFolder += File.separator + dataType;
      }
      if (isGroupDataByDayFolders()) {
        outFolder += File.separator + timeFolder;
      }
    }
    // mkdirs also creates any missing parent folders. On failure an error is shown, but the path
    // is still returned.
    File file = new File(outFolder);
    if (!file.exists()) {
      if (!file.mkdirs()) {
        Console.showError(
                "Can't create directory " + outFolder);
      }
    }
    return outFolder;
  }
}
