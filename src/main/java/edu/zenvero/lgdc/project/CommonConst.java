package edu.zenvero.lgdc.project;

import java.io.File;

/**
 * Stores global application constants.
 */
public class CommonConst {
    
    /**
     * All fields are plain statics with no synchronization; only the temp-folder check is guarded
     * by a lock.
     */
    public static String getProjectName()
    {
        return projectName;
    }

    public static void setProjectName(String pn)
    {
        projectName = pn;
    }

    public static String getSuiteName()
    {
        return suiteName;
    }

    public static void setSuiteName(String sn)
    {
        suiteName = sn;
    }

    public static String getApplicationName()
    {
        return applicationName;
    }

    public static void setApplicationName(String appName)
    {
        applicationName = appName;
    }

    public static String getApplicationShortName()
    {
        return applicationShortName;
    }

    public static void setApplicationShortName(String value)
    {
        applicationShortName = value;
    }

    public static String getApplicationVersion()
    {
        return applicationVersion;
    }

    public static void setApplicationVersion(String value)
    {
        applicationVersion = value;
    }

    public static String getApplicationCopyright()
    {
        return applicationCopyright;
    }

    public static void setApplicationCopyright(String value)
    {
        applicationCopyright = value;
    }

    public static String getApplicationFullName()
    {
        return applicationFullName;
    }

    public static void setApplicationFullName(String value)
    {
        applicationFullName = value;
    }

    public static String getWorkingDir()
    {
        return workingDir;
    }

    public static String getUserDir()
    {
        return userDir;
    }

    public static void setUserDir(String value)
    {
        // Setters log the new value but do not check it for null or for the folder existing.
        Console.showMsg("CommonConst: user folder set to " + value);
        userDir = value;
    }

    public static String getShareResourcesDir()
    {
        return shareResourcesDir;
    }

    public static void setShareResourcesDir(String value)
    {
        Console.showMsg("CommonConst: resources folder set to " + value);
        shareResourcesDir = value;
    }

    public static String getConfigFileDir()
    {
        return configFileDir;
    }

    public static void setConfigFileDir(String value)
    {
        Console.showMsg("CommonConst: config file folder set to " + value);
        configFileDir = value;
    }

    public static String getEmergencyLogFileFolder()
    {
        return emergencyLogFileFolder;
    }

    public static void setEmergencyLogFileFolder(String value)
    {
        System.out.println("CommonConst: emergency log file folder set to "
                + value);
        emergencyLogFileFolder = value;
    }

    /**
     * This is false until it is set explicitly.
     */
    public static boolean getWriteAccessToShareDirEnabled()
    {
        return writeAccessToShareDir; }

    public static void setWriteAccessToShareDirEnabled(boolean value)
    {
        writeAccessToShareDir = value;
    }

    /**
     * Double-checked locking, so the folder check runs at most once per JVM. mkdir() creates only
     * the last path element. On failure the error is only reported, the path is still returned and
     * the check is not retried.
     */
    public static String getTempDir()
    {
        if (!tempDirWasChecked) {
            synchronized(syncTempDirCreation) {
                if (!tempDirWasChecked) {
                    // Ensure that the temp folder exists
                    File dir = new File(tempDir);
                    // An existing directory is left untouched; only a missing one is created.
                    if (!dir.isDirectory()) {
                        if (!dir.mkdir())
                            Console.showError("Can not create temporary directory: "
                                + tempDir);
                    }
                    // The flag is set even when creation failed, so later calls skip straight to
                    // the return.
                    tempDirWasChecked = true;
                }
            }
        }
        return (tempDir);
    }

    /**
     * This does not reset tempDirWasChecked. After the first getTempDir() call, a new path set
     * here is never checked or created.
     */
    public static void setTempDir(String value)
    {
        tempDir = value;
    }

    /**
     * The format patterns have no defaults and stay null until set.
     */
    public static String getFileTimeFormat()
    {
        return fileTimeFormat;
    }

    public static void setFileTimeFormat(String value)
    {
        fileTimeFormat = value;
    }

    public static String getDateFormatOneDayPattern()
    {
        return dateFormatOneDayPattern;
    }

    public static void setDateFormatOneDayPattern(String value)
    {
        dateFormatOneDayPattern = value;
    }

    public static String getDateFormatIndividualPattern()
    {
        return dateFormatIndividualPattern;
    }

    public static void setDateFormatIndividualPattern(String value)
    {
        dateFormatIndividualPattern = value;
    }

    public static String getDateFormatLookPattern()
    {
        return dateFormatLookPattern;
    }

    public static void setDateFormatLookPattern(String value)
    {
        dateFormatLookPattern = value;
    }
    
    ///////////////////////////////////////////////////////////////////////
    ////       Request services from the application                   ////
    ///////////////////////////////////////////////////////////////////////
    
    /**
     * @return the coreCloud
     */
    public static ControlPar getCoreCloud()
    {
        // Each of the four ControlPar references is null until its setter is called.
        return coreCloud;
    }
    /**
     * @param aCoreCloud the coreCloud to set
     */
    public static void setCoreCloud(ControlPar aCoreCloud)
    {
        coreCloud = aCoreCloud;
    }
    /**
     * @return the controlCloud
     */
    public static ControlPar getControlCloud()
    {
        return controlCloud;
    }
    /**
     * @param controlCloud the controlCloud to set
     */
    public static void setControlCloud(ControlPar controlCloud)
    {
        CommonConst.controlCloud = controlCloud;
    }
    /**
     * @return the browserCloud
     */
    public static ControlPar getBrowserCloud()
    {
        return browserCloud;
    }
    /**
     * @param aBrowserCloud the browserCloud to set
     */
    public static void setBrowserCloud(ControlPar aBrowserCloud) {
        CommonConst.browserCloud = aBrowserCloud;
    }
    /**
     * @return the plannerCloud
     */
    public static ControlPar getPlannerCloud() {
        return plannerCloud;
    }
    /**
     * @param aPlannerCloud the plannerCloud to set
     */
    public static void setPlannerCloud(ControlPar aPlannerCloud) {
        CommonConst.plannerCloud = aPlannerCloud;
    }
    
    ///////////////////////////////////////////////////////////////////////
    ////                 Variables and constants                       ////
    ///////////////////////////////////////////////////////////////////////
    
    /** Project name. */
    private static String projectName;
    /** Suite name to come on top of individual application names. */
    private static String suiteName;
    
    /** Holds the name of the application. */
    private static String applicationName;
    /** Holds the short name of the application. */
    private static String applicationShortName;
    /** Holds the version of the application. */
    private static String applicationVersion;
    /** Holds the copyright of the application. */
    private static String applicationCopyright;
    /** Holds the full name of the application. */
    private static String applicationFullName;

    /**
     * Read once at class load, and there is no setter. It must stay above the fields that default
     * to it, because static initializers run in declaration order.
     */
    private static String workingDir = System.getProperty("user.dir");    

    /** Holds the path to the folder with data in user's profile. */
    private static String userDir = workingDir;

    /** Holds the path to the folder with data common for all users. */
    private static String shareResourcesDir = workingDir;

    /** Holds the path to configuration files location. */
    private static String configFileDir = workingDir;

    /** Holds the path to the folder for the emergency console log file. */
    private static String emergencyLogFileFolder = workingDir;

    /** Holds the path to the folder for temporary files. */
    private static String tempDir =
                              System.getProperty("java.io.tmpdir");

    private static boolean writeAccessToShareDir;
    private static String fileTimeFormat;
    private static String dateFormatOneDayPattern;
    private static String dateFormatIndividualPattern;
    private static String dateFormatLookPattern;
    /**
     * This lock is used only by getTempDir().
     */
    private static final Object syncTempDirCreation = new Object();
    /**
     * Volatile so that the unlocked first check in getTempDir() sees the write made inside the
     * synchronized block.
     */
    private static transient volatile boolean tempDirWasChecked;

    private static ControlPar coreCloud;
    private static ControlPar controlCloud;
    private static ControlPar browserCloud;
    private static ControlPar plannerCloud;
}
