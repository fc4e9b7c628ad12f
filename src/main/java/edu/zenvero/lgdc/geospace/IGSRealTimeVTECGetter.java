/*
 * Fetches real-time vertical TEC maps for the day containing a given moment and stores them as a
 * daily IONEX file in year and day-of-year folders below the client's root path. It then reads
 * that file into one record set that the getter reuses. downloadRTTEC uses the cached day to
 * decide whether a new fetch and parse are needed, and after a successful read, later requests on
 * the same calendar day return the same record set without touching the file. getIonexMap and
 * fillGambitMap take their maps from that record set, so a successful downloadRTTEC must come
 * first for them to show the requested day.
 */
package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.format.IonexMap;
import edu.zenvero.lgdc.format.IonexRecordSet;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

public class IGSRealTimeVTECGetter {

    /**
     * Reads the same property key as the average getter, so one setting redirects both downloads.
     */
    static final String PREF_REALTIME_VTEC = System.getProperty("lgdc.vtec.url", "https://igsiono.uwm.edu.pl/data/gambit/");
 
    // remember the most recently used values to not download the same file twice
    private TimeScale currentTov = null;
    private int currentTovYear = -1;
    private int currentTovDOY = -1;
    private IonexRecordSet rtTec = new IonexRecordSet();
    /**
     * Becomes true once a daily file has been read, which switches the cache test from exact time
     * equality to matching year and day-of-year.
     */
    private boolean oneDayFileFound = false;
 
    // client provides
    private String rootPath_RTTEC = null;
    
    public IGSRealTimeVTECGetter(String rootPath_RTTEC) {
        this.rootPath_RTTEC = new String(rootPath_RTTEC);
    }
    
    /**
     * Returns the record set covering tov's day, or null when the download or the read fails; for
     * example, a tov on day 45 of 2023 uses gmrt0450.23i in the root's 2023/045 folder and fetches
     * it from the base address plus 2023/ when absent.
     */
    public IonexRecordSet downloadRTTEC( TimeScale tov) {
        if (currentTov!=null) {
            // This is protection from downloading same data twice
            if (oneDayFileFound) {
                // one-day file -- now we checked only the day
                if (currentTovYear==tov.get(Calendar.YEAR) && currentTovDOY==tov.get(Calendar.DAY_OF_YEAR)) {
                    return rtTec; // re-use data already downloaded and loaded
                }
            } else {
                if (tov.equals(currentTov)) {
                    return rtTec; // re-use data already downloaded and loaded
                }
            }
        }
        
        // Only the daily name is built here, so a single file serves every moment of that day.
        String filename = makeRtTecFilenameDaily(tov);      // one-day files
        // Local copies are split by year and three-digit day, while the remote path uses only the
        // year folder.
        String path=rootPath_RTTEC+FC.IntegerToString(tov.get(Calendar.YEAR),4,'0')+File.separator
                +FC.IntegerToString(tov.get(Calendar.DAY_OF_YEAR),3,'0')+File.separator;

        File localFile=new File(path,filename);
        if (!localFile.exists()) {
            
            File destinationDir=new File(path);
            destinationDir.mkdirs();                // create all necessary directories, if any

            // form complete URL
            String urlName=PREF_REALTIME_VTEC+FC.IntegerToString(tov.get(Calendar.YEAR),4,'0')+'/'+filename;
            Console.showMsg("Starting download of Real-Time VTEC for "+tov.toHumanUT()+" from "+urlName+"...");

            // open URL
            try {
                URL url = new URL(urlName);
                URLConnection connection = url.openConnection();
                int contentLength = connection.getContentLength();
                // A reported length under 300 bytes, including -1 when the server reports none,
                // returns null before any file is written.
                if (contentLength<300) return null;
                InputStream is = connection.getInputStream();
                FileUtils.streamToFile(is, localFile);
            } catch (IOException e) {
                Console.showError("Error retrieving data from " + urlName);
                return null;
            }
            Console.showMsg("done.");
        }
        
        if (readRtTec(localFile)) {
            // our data has been updated!
            currentTov = tov;
            oneDayFileFound = true;     // from now on, compare only the year and day
            // The cache key comes from tov's own calendar fields, so it follows the time zone of
            // the TimeScale passed in.
            currentTovYear = tov.get(Calendar.YEAR);
            currentTovDOY = tov.get(Calendar.DAY_OF_YEAR);
        } else {
            // the maps may be stale or partly overwritten, so forget the cached day
            currentTov = null;
            oneDayFileFound = false;
            return null;
        }
        
        return rtTec;
    }
    
    public boolean dataAvailable() {
        if (rtTec!=null) {
            return true;
        }
        return false;
    }

    private boolean readRtTec(File localFile) {
        if (!localFile.exists()) {
            return false;
        }
        return IonexMap.read(rtTec, localFile.getAbsolutePath());
    }

    public static String makeRtTecFilename(TimeScale tov) {
        // Builds a per-minute name; for example, day 45 at 10:30 in 2023 gives gmbt045_1030.23i.
        return "gmbt"+FC.IntegerToString(tov.get(Calendar.DAY_OF_YEAR),3,'0')+"_"
                +FC.IntegerToString(tov.get(Calendar.HOUR_OF_DAY),2,'0')
                +FC.IntegerToString(tov.get(Calendar.MINUTE),2,'0')
                +"."+FC.IntegerToString(tov.get(Calendar.YEAR)%100,2,'0')+"i";
    }
 
    public static String makeRtTecFilenameDaily(TimeScale tov) {
        // Example: day 45 of 2023 gives gmrt0450.23i, with the year cut to its last two digits.
        return "gmrt"+FC.IntegerToString(tov.get(Calendar.DAY_OF_YEAR),3,'0')+"0."
                +FC.IntegerToString(tov.get(Calendar.YEAR)%100,2,'0')+"i";
    }
    
    public double[] getIonexMap(TimeScale time) {
        // The grid turns the time into a map index within the loaded record set, so the result
        // belongs to whichever day was last read.
        return rtTec.getMap(rtTec.getGrid().getIndex(time));
    }
    
    public boolean fillGambitMap(Geomap map, TimeScale time) {
        return map.setIonexMapValues(this.getIonexMap(time),rtTec.getGrid());
    }

}
