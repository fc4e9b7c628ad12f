/*
 * Downloads one HDF5 GPS TEC file per UT day from the Madrigal web services. getGpsFile first asks
 * the experiments service for the experiment ID at the requested instant, then asks the file-list
 * service for that experiment's default file, then copies it to disk with the guest credentials
 * appended as query parameters. The credentials sit in a static field shared by every caller, so
 * setUserCredentials must run before any download.
 */
package edu.zenvero.giro.gambit.database;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.lgdc.appuserdb.api.UserCredentials;
import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.format.GpsTecH5;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

public class MadrigalClient {
	public static final String AND = "&";
	public static final String URL_MADRIGAL = "http://cedar.openmadrigal.org/";
	public static final String URL_MADRIGAL_EXPERIMENTS = 
			URL_MADRIGAL + "getMadfile.cgi?fileName=";
	public static final String URL_MADRIGAL_EXPERIMENTS_SERVICE = 
			URL_MADRIGAL + "getExperimentsService.py?";
	public static final String URL_GET_LIST_OF_EXPERIMENTS = 
			URL_MADRIGAL + "getExperimentFilesService.py?id=";
	public static final String CODE_GPS_EXPERIMENT = "8000";
	public static final String GPS_FILE_TYPE_H5 = "fileType=-2";
	public static final String GPS_QUERY_MASK = "YYYY/gps/DDmmmYY/gpsYYMMDDg.EXT" + AND + GPS_FILE_TYPE_H5;
	public static final int CONNECTION_TIMEOUT = 5000;
	public static final int READ_TIMEOUT = 25000;
	
	private static UserCredentials userCreds = null;

	/**
	 * Only the UT date enters the path, so every time within one day maps to the same file; this
	 * is what lets the preload loops skip days already on disk.
	 */
	public static String getFileNameForGPSTEC(TimeScale toTime) {
		return GambitConstants.GPS_TEC_FOLDER + "gpstec" + toTime.toFormatUT("yyyyMMdd")
				+ ".h5";
	}
	
	public static void setUserCredentials(UserCredentials newUserCreds) {
		userCreds = newUserCreds;
	}

	public static UserCredentials getUserCredentials() {
		return userCreds;
	}

	private static String getAffiliation(){
		if (userCreds == null){
			Console.showError("Cannot connect to Madrigal database without email and affiliation; please configure user credentials");
			return null;
		}
		else return  "user_fullname=IRTAM"
				+ "&" + "user_email=" +	encodeParam(userCreds.getGuestEmail())
				+ "&" + "user_affiliation=" + encodeParam(userCreds.getGuestAffiliation());
	}

	/**
	 * String.valueOf turns null into the text "null" before encoding; form encoding sends a space
	 * as '+' and '@' as "%40", so "a b@c" becomes "a+b%40c".
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	/**
	 * Only the email is checked; a null affiliation passes and is sent as the encoded text "null".
	 */
	private static boolean isAffiliationOk(){
		if(userCreds == null || userCreds.getGuestEmail() == null ){			
			return false;
		}
		else return true;
	}
	
	
	/**
	 * Returns false only when the credential check fails; a failed lookup, download or format
	 * check is printed and true is still returned, so callers must check whether the file exists.
	 */
	public static boolean getGpsFile(File file, TimeScale time, 
			boolean overwrite) {
		if(!MadrigalClient.isAffiliationOk()){
			Console.showError("Missing guest email address and affiliation required to access Madrigal database.");
			return false;
		}
		try {
			if (file.exists() && !overwrite) {
				System.out.println("No Madrigal download was needed; using available file " + file.getAbsolutePath());
			} else {
				file.delete();
				// Operands are evaluated left to right: experiment lookup, then default-file
				// lookup, then credentials; a lookup that fails contributes an empty string.
				String url = URL_MADRIGAL_EXPERIMENTS 
					+ getDefaultFile(getExperimentID(time, CODE_GPS_EXPERIMENT))
					+ AND
					+ GPS_FILE_TYPE_H5
					+ AND
					+ getAffiliation();
				System.out.println("Download GPS TEC file from "+ url + " to local file " + file.getAbsolutePath());
				FileUtils.copyURLToFile(url, file);
				// A file that GpsTecH5.isGood rejects is deleted, so a later call with overwrite
				// false downloads it again instead of reusing it.
				if(!GpsTecH5.isGood(file.getAbsolutePath())) { System.out.println("File is not hdf5 formated"); file.delete(); }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
    }
	
	/**
	 * Steps 1440 minutes from startTime while below endTime, then fetches one more day; start 0
	 * and end 2880 request 0 and 1440 in the loop and 2880 after it, three files.
	 */
	public static void preloadGpsFiles(TimeScale startTime, TimeScale endTime) {
		final double START_TIME_MINUTES = startTime.getTimeInMinutes();
		
		TimeScale time = new TimeScale(START_TIME_MINUTES);
		int iTime = 0;
		while (time.getTimeInMinutes() < endTime.getTimeInMinutes()) {
			File file = new File(getFileNameForGPSTEC(time));
			getGpsFile(file, time, false);
			iTime++;
			time.setTimeInMinutes(START_TIME_MINUTES + iTime * 24 * 60);
		}
		
		// Plus one day after the loop
		File file = new File(getFileNameForGPSTEC(time));
		getGpsFile(file, time, false);
	}
	
	public static void preloadGpsFiles(TimeScale[] times) {
		for(TimeScale time : times) {
			File file = new File(getFileNameForGPSTEC(time));
			getGpsFile(file, time, false);
		}
	}
	
	/**
	 * Start and end are the same instant with seconds fixed at 1; months are incremented because
	 * Calendar months count from zero, so March is sent as 3.
	 */
	private static String getPeriodUrl(TimeScale time) {
		return "startyear=" + time.get(Calendar.YEAR)
		+ AND
		+ "startmonth=" + (time.get(Calendar.MONTH)+1)
		+ AND
		+ "startday=" + time.get(Calendar.DATE)
		+ AND
		+ "starthour=" + time.get(Calendar.HOUR) 
		+ AND
		+ "startmin=" + time.get(Calendar.MINUTE)
		+ AND
		+ "startsec=1"
		+ AND 
		+ "endyear=" + time.get(Calendar.YEAR)
		+ AND
		+ "endmonth=" + (time.get(Calendar.MONTH)+1)
		+ AND
		+ "endday=" + time.get(Calendar.DATE)
		+ AND
		+ "endhour=" + time.get(Calendar.HOUR) 
		+ "&" + "endmin=" + time.get(Calendar.MINUTE)
		+ AND 
		+ "endsec=1" 
		+ AND
		+ "local=1";
	}

	/**
	 * Returns the reply text before its first comma, so a reply starting "123," yields "123"; with
	 * no comma, or on a network error, the exception is printed and the empty string is returned.
	 */
	private static String getExperimentID(TimeScale time, String experimentType) {

		String experimentID = "";
		String experimentContent = "";

		try {
			URL daylist_url = new URL(URL_MADRIGAL_EXPERIMENTS_SERVICE 
					+ "code=" + experimentType 
					+ AND
					+ getPeriodUrl(time));
			
			InputStream text = (InputStream) daylist_url.openConnection().getContent();

			text.mark(64);
			int readvalue = -1;
			while ((readvalue = text.read()) >= 0) {
				experimentContent = experimentContent + (char) readvalue;
			}
			experimentID = experimentContent.substring(0, experimentContent.indexOf(","));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return experimentID;
	}

	/**
	 * Returns the first comma field of the first reply line containing ",1,", so "a/b.h5,1,x"
	 * yields "a/b.h5"; no matching line gives the empty string.
	 */
	private static String getDefaultFile(String experimentID) {
		String filename = "";

		try {

			URL explist_url = new URL(URL_GET_LIST_OF_EXPERIMENTS
					+ experimentID);

			InputStream text = (InputStream) explist_url.getContent();

			int readvalue = text.read();
			char readbyte = (char) readvalue;

			while (readvalue != -1) {
				filename = filename + readbyte;
				readvalue = text.read();
				readbyte = (char) readvalue;
				// At a newline a matching line ends the scan, otherwise it is discarded and the
				// character after the newline is read, so newlines are never stored.
				if (readbyte == '\n') {
					if (filename.contains(",1,")) {
						break;
					}
					filename = "";
					readvalue = text.read();
					readbyte = (char) readvalue;
				}

			}
			// Also covers a last line with no trailing newline, which the loop ends on without
			// testing.
			if (!filename.contains(",1,")) {
				System.out.println("Experiment list does not contain default experiment");
				return "";
			}
			filename = filename.substring(0, filename.indexOf(','));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return filename;
	}

}
