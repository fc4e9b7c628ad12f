/*
 * Downloads one day of averaged vertical TEC maps in IONEX form and keeps the file in a per-year
 * folder below the client's root path. It then reads the file into a single record set that the
 * getter reuses. downloadAVTEC is the entry point: it fetches the file only when no local copy
 * exists, then parses it and records which year and day-of-year the record set now holds.
 * getIonexMap and fillGambitMap read from that same record set, so they reflect whatever day the
 * last successful downloadAVTEC call loaded.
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

public class IGSAverageVTECGetter {

    /**
     * Base address of the remote archive, which the system property lgdc.vtec.url overrides; a
     * four-digit year folder and the file name are appended to it.
     */
    static final String PREF_AVERAGE_VTEC = System.getProperty("lgdc.vtec.url", "https://igsiono.uwm.edu.pl/data/gambit/");

    // remember the most recently used values to not download the same file twice
    private int currentYear = -1;
    /**
     * A year or day of -1 means no day is currently loaded, so the next request always fetches or
     * reads.
     */
    private int currentDoy = -1;
    private IonexRecordSet currentAvtec = new IonexRecordSet();

    // client provides
    private String rootPath_AVTEC = null;

    public IGSAverageVTECGetter(String rootPath_AVTEC) {
        this.rootPath_AVTEC = new String(rootPath_AVTEC);
    }

    /**
     * Returns the record set for the given year and day-of-year, or null when the download or the
     * read fails; for example, year 2023 and doy 45 look for gmbt0450.23i in the root's 2023
     * folder.
     */
    public IonexRecordSet downloadAVTEC( int year, int doy) {
        if (year==currentYear && doy==currentDoy) {
            return currentAvtec; // re-use data already downloaded and loaded
        }
        
        String filename = makeAvtecFilename(year, doy);
        // The root is joined by plain concatenation, so it must already end with a file separator.
        String path=rootPath_AVTEC+FC.IntegerToString(year,4,'0')+File.separator;

        File localFile=new File(path,filename);
        if (!localFile.exists()) {
            
            File destinationDir=new File(path);
            destinationDir.mkdirs();                // create all necessary directories, if any

            // form complete URL
            String urlName=PREF_AVERAGE_VTEC+FC.IntegerToString(year,4,'0')+'/'+filename;
            Console.showMsg("Starting download of Average VTEC for year "+year+" doy "
                    +doy+" from "+urlName+"...");

            // open URL
            try {
                URL url = new URL(urlName);
                URLConnection connection = url.openConnection();
                int contentLength = connection.getContentLength();
                // A reported length under 300 bytes, including -1 when the server reports none,
                // counts as no data and returns null before any file is written.
                if (contentLength<300) return null;
                InputStream is = connection.getInputStream();
                FileUtils.streamToFile(is, localFile);
            } catch (IOException e) {
                Console.showError("Error retrieving data from " + urlName);
                return null;
            }
            Console.showMsg("done.");
        }
        
        // The cached day changes only when reading succeeds; otherwise the cache is
        // invalidated and null is returned.
        if (readAvtec(localFile)) {
            // our data has been updated!
            currentYear = year;
            currentDoy = doy;
        } else {
            currentYear = -1;
            currentDoy = -1;
            return null;
        }
        
        return currentAvtec;
    }
    
    public boolean dataAvailable() {
        if (currentAvtec!=null) {
            return true;
        }
        return false;
    }

    private boolean readAvtec(File localFile) {
        if (!localFile.exists()) {
            return false;
        }
        return IonexMap.read(currentAvtec, localFile.getAbsolutePath());
    }

    public static String makeAvtecFilename(int year, int doy) {
        // Example: year 2023, doy 5 gives gmbt0050.23i, with the year cut to its last two digits.
        return "gmbt"+FC.IntegerToString(doy,3,'0')+"0."+FC.IntegerToString(year%100,2,'0')+"i";
    }

    public double[] getIonexMap(TimeScale time) {
        return currentAvtec.getMap(currentAvtec.getGrid().getIndex(time));
    }
    
    public boolean fillGambitMap(Geomap map, TimeScale time) {
        return map.setIonexMapValues(this.getIonexMap(time),currentAvtec.getGrid());
    }
}
