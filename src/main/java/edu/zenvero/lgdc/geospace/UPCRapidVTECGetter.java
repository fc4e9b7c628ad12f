/*
 * Fetches and caches one day of IONEX VTEC maps. downloadRapidTEC builds a daily file name and
 * looks for it under year and day-of-year folders of a local root. If the file is missing, it
 * downloads it from a base URL and parses it into a single shared IonexRecordSet. The year and day
 * read are remembered, so later calls for any time in that day reuse the set. getIonexMap and
 * fillGambitMap read that set, so they reflect the last successful load.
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

public class UPCRapidVTECGetter {

	/**
	 * The base URL can be replaced through the lgdc.vtec.url system property.
	 */
	static final String PREF_UPC_RAPID_VTEC = System.getProperty("lgdc.vtec.url", "https://igsiono.uwm.edu.pl/data/gambit/");
	private TimeScale currentTov = null;
	private int currentTovYear = -1;
	private int currentTovDOY = -1;
	private IonexRecordSet uqrgTec = new IonexRecordSet();
	private boolean oneDayFileFound = false; 
	private String rootPath_UQRGTEC = null;
	
	public UPCRapidVTECGetter(String rootPath_UQRGTEC) {
		this.rootPath_UQRGTEC = new String(rootPath_UQRGTEC);
	}

	public IonexRecordSet downloadRapidTEC(TimeScale tov) {
		
		// Checks if the requested file is loaded
		if (currentTov != null) {
			if (oneDayFileFound) {
				// Once a daily file has loaded, any time within the same year and day-of-year is
				// answered from the cached set.
				if (currentTovYear == tov.get(Calendar.YEAR) && currentTovDOY == tov.get(Calendar.DAY_OF_YEAR)) {
					return uqrgTec;
				}
			} else {
				 if (tov.equals(currentTov)) {
					 return uqrgTec;
				 }
			}
		}
		
		// Prepares the filename
		String filename = makeRapidTecFilenameDaily(tov);

		// Checks if the file is in the local archive
		String path = rootPath_UQRGTEC+FC.IntegerToString(tov.get(Calendar.YEAR),4,'0')+File.separator
		+FC.IntegerToString(tov.get(Calendar.DAY_OF_YEAR),3,'0')+File.separator;
		File localFile = new File(path, filename);
		
		if (!localFile.exists()) {
						
			File destinationDir = new File(path);
			// Creates the year and day folders so streamToFile can write the file into them.
			destinationDir.mkdirs();
			
			//  Download the UQRG file
			String urlName = PREF_UPC_RAPID_VTEC+FC.IntegerToString(tov.get(Calendar.YEAR),4,'0')+"/"+filename;
			Console.showMsg("Starting download of Real-Time VTEC for "+tov.toHumanUT()+" from "+urlName+"...");
			try {
				URL url = new URL(urlName);
				URLConnection connection = url.openConnection();
				int contentLength = connection.getContentLength();
				// A response under 300 bytes, or one of unknown length (-1), is treated as no
				// data. null is returned and the cache is left as it was.
				if (contentLength < 300) {
					return null;
				}
				
				InputStream is = connection.getInputStream();
				
				FileUtils.streamToFile(is, localFile);
											
			} catch (IOException e) {
				Console.showError("Error retrieving data from "+urlName);
				return null;
			}
			Console.showMsg("done.");
		}		
		// If parsing fails, the cached day is forgotten and null is returned.
		if ( readRapidTec(localFile) ) {
			currentTov = tov;
			oneDayFileFound = true; 
			currentTovYear = tov.get(Calendar.YEAR);
			currentTovDOY = tov.get(Calendar.DAY_OF_YEAR);			
		} else {
			currentTov = null;
			return null;
		}
		return uqrgTec;
	}

	public boolean dataAvailable() {
		// uqrgTec is created with the object and never reassigned in this class, so this returns
		// true even before any download.
		if (uqrgTec != null) {
			return true;
		} else {
			return false;
		}
	}


	private boolean readRapidTec(File localFile) {
		if (!localFile.exists()) {
			return false;
		}
		// IonexMap.read fills the shared set in place.
		return IonexMap.read(uqrgTec, localFile.getAbsolutePath());		
	}

	
	/**
	 * Day 45 at 13:05 in 2024 gives "uqrg045_1305.24i".
	 */
	public static String makeRapidTecFilename(TimeScale tov) {
		return "uqrg"
		+FC.IntegerToString(tov.get(Calendar.DAY_OF_YEAR),3,'0')
		+"_"
		+FC.IntegerToString(tov.get(Calendar.HOUR_OF_DAY),2,'0')
		+FC.IntegerToString(tov.get(Calendar.MINUTE),2,'0')
		+"."
		+FC.IntegerToString(tov.get(Calendar.YEAR)%100,2,'0')
		+"i";
	}

	/**
	 * Day 45 of 2024 gives "uqrg0450.24i".
	 */
	public static String makeRapidTecFilenameDaily(TimeScale tov) {
		return "uqrg"
		+FC.IntegerToString(tov.get(Calendar.DAY_OF_YEAR),3,'0')
		+"0."
		+FC.IntegerToString(tov.get(Calendar.YEAR)%100,2,'0')
		+"i";
	}

	public double[] getIonexMap (TimeScale time) {
		// The loaded set's grid converts the time to a map index, so a successful downloadRapidTEC
		// must come first.
		return uqrgTec.getMap(uqrgTec.getGrid().getIndex(time));
	}

	public boolean fillGambitMap(Geomap map, TimeScale time) {
		return map.setIonexMapValues(getIonexMap(time), uqrgTec.getGrid());
	}

}
