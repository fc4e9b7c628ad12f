/*
 * Holds process-wide application settings in static fields: naming strings, directory paths, date
 * and file-time format patterns, and four ControlPar instances. All of them are set and read
 * through static accessors that do no validation. The static initializer seeds the working, user
 * and shared-resource directories from the user.dir property and the temporary directory from
 * java.io.tmpdir, so these paths are usable before any setter runs. Every other field stays null
 * or false until its setter is called.
 */
package edu.zenvero.lgdc.project;

import java.io.File;

public class CommonConst {
	private static String projectName;
	private static String suiteName;
	private static String applicationName;
	private static String applicationShortName;
	private static String applicationVersion;
	private static String applicationCopyright;
	private static String applicationFullName;

	private static String workingDir;
	private static String userDir;
	private static String shareResourcesDir;
	private static String tempDir;
	private static boolean writeAccessToShareDir;

	private static String fileTimeFormat;
	private static String dateFormatOneDayPattern;
	private static String dateFormatIndividualPattern;
	private static String dateFormatLookPattern;
	/**
	 * Lock used only by getTempDir, so that concurrent first calls check and create the temporary
	 * directory just once.
	 */
	private static final Object syncTempDirCreation = new Object();
	/**
	 * Set once the temporary directory has been checked; volatile so that the unsynchronized first
	 * read in getTempDir sees a value written under the lock by another thread.
	 */
	private static transient volatile boolean tempDirWasChecked;

	/**
	 * Slots for separate ControlPar instances; nothing in this class creates them, so each getter
	 * returns null until its setter has been called.
	 */
	private static ControlPar coreCloud;
	private static ControlPar controlCloud;
	private static ControlPar browserCloud;
	private static ControlPar plannerCloud;

	static {
		workingDir = System.getProperty("user.dir");
		// The user and shared-resource directories start equal to the working directory and only
		// diverge through their setters.
		userDir = workingDir;
		shareResourcesDir = workingDir;
		tempDir = System.getProperty("java.io.tmpdir");
	}

	public static String getProjectName() {
		return projectName;
	}

	public static void setProjectName(String projectName) {
		CommonConst.projectName = projectName;
	}

	public static String getSuiteName() {
		return suiteName;
	}

	public static void setSuiteName(String suiteName) {
		CommonConst.suiteName = suiteName;
	}

	public static String getApplicationName() {
		return applicationName;
	}

	public static void setApplicationName(String applicationName) {
		CommonConst.applicationName = applicationName;
	}

	public static String getApplicationShortName() {
		return applicationShortName;
	}

	public static void setApplicationShortName(String applicationName) {
		CommonConst.applicationShortName = applicationName;
	}

	public static String getApplicationVersion() {
		return applicationVersion;
	}

	public static void setApplicationVersion(String applicationVersion) {
		CommonConst.applicationVersion = applicationVersion;
	}

	public static String getApplicationCopyright() {
		return applicationCopyright;
	}

	public static void setApplicationCopyright(String applicationCopyright) {
		CommonConst.applicationCopyright = applicationCopyright;
	}

	public static String getApplicationFullName() {
		return applicationFullName;
	}

	public static void setApplicationFullName(String applicationFullName) {
		CommonConst.applicationFullName = applicationFullName;
	}

	public static String getWorkingDir() {
		return workingDir;
	}

	public static String getUserDir() {
		return userDir;
	}

	public static void setUserDir(String userDir) {
		CommonConst.userDir = userDir;
	}

	public static String getShareResourcesDir() {
		return shareResourcesDir;
	}

	/**
	 * Prints the new path to standard output before storing it, so every change of the resource
	 * folder shows up in the console output.
	 */
	public static void setShareResourcesDir(String shareResourcesDir) {
		System.out.println("CommonConst: resource folder set to "
				+ shareResourcesDir);
		CommonConst.shareResourcesDir = shareResourcesDir;
	}

	public static boolean getWriteAccessToShareDirEnabled() {
		return writeAccessToShareDir;
	}

	public static void setWriteAccessToShareDirEnabled(
			boolean writeAccessToShareDir) {
		CommonConst.writeAccessToShareDir = writeAccessToShareDir;
	}

	/**
	 * Lazily makes sure the temporary directory exists, using double-checked locking on the
	 * volatile flag. mkdir creates only the last path element, so a missing parent leaves the
	 * directory uncreated. That failure is reported through Console.showError, but the flag is
	 * still set and the path returned, so later calls neither retry nor report again.
	 */
	public static String getTempDir() {
		if (!tempDirWasChecked) {
			synchronized (syncTempDirCreation) {
				if (!tempDirWasChecked) {
					File dir = new File(tempDir);
					if (!dir.isDirectory()) {
						if (!dir.mkdir()) {
							Console.showError("Can not create temporary directory: "
									+ tempDir);
						}
					}
					tempDirWasChecked = true;
				}
			}
		}
		return tempDir;
	}

	/**
	 * Does not reset tempDirWasChecked, so a path set after the first getTempDir call is returned
	 * without being checked or created.
	 */
	public static void setTempDir(String tempDir) {
		CommonConst.tempDir = tempDir;
	}

	public static String getFileTimeFormat() {
		return fileTimeFormat;
	}

	public static void setFileTimeFormat(String format) {
		fileTimeFormat = format;
	}

	public static String getDateFormatOneDayPattern() {
		return dateFormatOneDayPattern;
	}

	public static void setDateFormatOneDayPattern(
			String dateFormatOneDayPattern) {
		CommonConst.dateFormatOneDayPattern = dateFormatOneDayPattern;
	}

	public static String getDateFormatIndividualPattern() {
		return dateFormatIndividualPattern;
	}

	public static void setDateFormatIndividualPattern(
			String dateFormatIndividualPattern) {
		CommonConst.dateFormatIndividualPattern = dateFormatIndividualPattern;
	}

	public static String getDateFormatLookPattern() {
		return dateFormatLookPattern;
	}

	public static void setDateFormatLookPattern(String dateFormatLookPattern) {
		CommonConst.dateFormatLookPattern = dateFormatLookPattern;
	}
	
    public static ControlPar getCoreCloud() {
		return coreCloud;
	}

	public static void setCoreCloud(ControlPar coreCloud) {
		CommonConst.coreCloud = coreCloud;
	}

	public static ControlPar getControlCloud() {
		return controlCloud;
	}

	public static void setControlCloud(ControlPar controlCloud) {
		CommonConst.controlCloud = controlCloud;
	}

	public static ControlPar getBrowserCloud() {
		return browserCloud;
	}

	public static void setBrowserCloud(ControlPar browserCloud) {
		CommonConst.browserCloud = browserCloud;
	}
	
	public static ControlPar getPlannerCloud() {
		return plannerCloud;
	}

	public static void setPlannerCloud(ControlPar plannerCloud) {
		CommonConst.plannerCloud = plannerCloud;
	}
}
