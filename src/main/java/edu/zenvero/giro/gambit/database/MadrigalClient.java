package edu.zenvero.giro.gambit.database;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.lgdc.appuserdb.api.UserCredentials;
import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.format.GpsTecH5;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

public class MadrigalClient
{
	// Constants for Madrigal URLs and query masks

	public final static String AND = "&";
	public final static String URL_MADRIGAL = System.getProperty("gambit.madrigal.url", "https://cedar.openmadrigal.org/");

	public final static String URL_MADRIGAL_EXPERIMENTS = URL_MADRIGAL + "getMadfile.cgi?fileName=";
	public final static String URL_MADRIGAL_EXPERIMENTS_SERVICE = URL_MADRIGAL + "getExperimentsService.py?";
	public final static String URL_GET_LIST_OF_EXPERIMENTS = URL_MADRIGAL + "getExperimentFilesService.py?id=";

	public final static String CODE_GPS_EXPERIMENT = "8000";
	public final static String GPS_FILE_TYPE_H5 = "fileType=-2"; // must be followed by &

	public final static String GPS_QUERY_MASK = "YYYY/gps/DDmmmYY/gpsYYMMDDg.EXT"
		+ "&fileType=-2";

	public final static int CONNECTION_TIMEOUT = 5000;
	public final static int READ_TIMEOUT = 25000;

	private static UserCredentials userCreds = null;

	/** Returns the local filename for this time under which GPS TEC files
	 * downloaded from Madrigal are stored
	 * @param toTime	TimeScale for which file to be downloaded
	 * @return			the name of the file to be downloaded
	 */
	public static String getFileNameForGPSTEC(TimeScale toTime)
	{
		return GambitConstants.GPS_TEC_FOLDER + "gpstec" + toTime.toFormatUT("yyyyMMdd") + ".h5";
	}

	public static void setUserCredentials(UserCredentials newUserCreds)
	{
		userCreds = newUserCreds;
	}
	
	public static UserCredentials getUserCredentials()
	{
		return userCreds;
	}
 
	/** Returns the user name, email and affiliation query parameters.
	 * These are taken from the user credentials.
	 * @return 		the affiliation query parameters, or null if no credentials are set
	 */
	private static String getAffiliation()
	{
		if (userCreds == null)
		{
			Console.showError("Cannot connect to Madrigal database without email and affiliation; please configure user credentials");
			return null;
		}
		return "user_fullname=IRTAM"
			+ AND + "user_email=" + URLEncoder.encode(String.valueOf(userCreds.getGuestEmail()), StandardCharsets.UTF_8)
			+ AND + "user_affiliation=" + URLEncoder.encode(String.valueOf(userCreds.getGuestAffiliation()), StandardCharsets.UTF_8);
	}

	private static boolean isAffiliationOk()
	{
		if (userCreds == null || userCreds.getGuestEmail() == null)
			return false;
		return true;
	}

	/** Reads GPS data file in HDF5 format from Madrigal.
	 * @param file			local file where remote content will be saved
	 * @param time			date and time to get file for
	 * @param overwrite		indicates to reload file even if existing file
	 * @return 				false if guest credentials are missing, otherwise true
	*/
	public static boolean getGpsFile(File file, TimeScale time, boolean overwrite)
	{
        try
        {
        	if (!isAffiliationOk())
        	{
        		Console.showError("Missing guest email address and affiliation required to access Madrigal database.");
        		return false;
        	}

        	// An existing file is reused unless overwrite is set, so repeated preloads make no new
        	// requests.
        	if (file.exists() && !overwrite)
			{
				System.out.println("No Madrigal download was needed; using available file " + file.getAbsolutePath());
			}
			else
			{
				// The old file is removed first so a failed copy does not leave stale data looking
				// current.
				file.delete();
				// The experiment ID and default file name each take a separate request; if either
				// lookup fails it yields an empty string and the download URL is built from it
				// anyway.
				String guestUrl = URL_MADRIGAL_EXPERIMENTS
					+ getDefaultFile(getExperimentID(time, CODE_GPS_EXPERIMENT)) + AND + GPS_FILE_TYPE_H5 + AND + getAffiliation();
				System.out.println("Download GPS TEC file from " + guestUrl + " to local file " + file.getAbsolutePath());
				FileUtils.copyURLToFile(guestUrl, file);

				if (!GpsTecH5.isGood(file.getAbsolutePath()))
				{
		        	System.out.println("File is not hdf5 formated");
		        	file.delete();
				}
			}
        }
        catch (Exception e)
        { 
           e.printStackTrace();
        }
		return true;
	}

	/**
	 * Visits startTime, startTime plus 1440, plus 2880 and so on while before endTime, then
	 * fetches once more for the first time at or past endTime. For a start at 0 and end at 2000
	 * minutes this fetches 0, 1440 and 2880.
	 */
	public static void preloadGpsFiles(TimeScale startTime, TimeScale endTime)
	{
		final double START_TIME_MINUTES = startTime.getTimeInMinutes();
		TimeScale time = new TimeScale(START_TIME_MINUTES);
		int iTime = 0;
		while (time.getTimeInMinutes() < endTime.getTimeInMinutes())
		{
			File file = new File(getFileNameForGPSTEC(time));
			getGpsFile(file, time, false);
			// advance by one day (1440 minutes)
			time.setTimeInMinutes(START_TIME_MINUTES + (++iTime * 1440));
		}
		// Covers the end day; when the range is empty this still fetches the start day.
		File file = new File(getFileNameForGPSTEC(time));
		getGpsFile(file, time, false);
	}
	
	public static void preloadGpsFiles(TimeScale[] times)
	{
		for (TimeScale time : times)
		{
			File file = new File(getFileNameForGPSTEC(time));
			getGpsFile(file, time, false);
		}
	}
	
	/**
	 * Both ends use the same timestamp and second, so the query window is a single instant.
	 * Calendar.MONTH is zero-based, hence the +1; Calendar.HOUR is the 12-hour field.
	 */
	private static String getPeriodUrl(TimeScale time)
	{
		// start and end share the same date, restricting the query to the day of interest
		return "startyear=" + time.get(Calendar.YEAR) + AND
				+ "startmonth=" + (time.get(Calendar.MONTH) + 1) + AND
				+ "startday=" + time.get(Calendar.DATE) + AND
				+ "starthour=" + time.get(Calendar.HOUR) + AND
				+ "startmin=" + time.get(Calendar.MINUTE) + AND
				+ "startsec=1" + AND
				+ "endyear=" + time.get(Calendar.YEAR) + AND
				+ "endmonth=" + (time.get(Calendar.MONTH) + 1) + AND
				+ "endday=" + time.get(Calendar.DATE) + AND
				+ "endhour=" + time.get(Calendar.HOUR) + AND
				+ "endmin=" + time.get(Calendar.MINUTE) + AND
				+ "endsec=1" + AND
				+ "local=1";
	}

	// Attempt to connect to Madrigal URL, get return header, and return experiment ID
	private static String getExperimentID(TimeScale time, String experimentType)
	{
		String experimentID = "";
		String experimentContent = "";
		try
		{
			URL daylist_url = new URL(URL_MADRIGAL_EXPERIMENTS_SERVICE + "code=" + experimentType + AND + getPeriodUrl(time));
			HttpURLConnection con = (HttpURLConnection) daylist_url.openConnection();
			con.setRequestMethod("GET");
			// Send browser-like request headers
			con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/140.0.0.0 Safari/537.36");
			con.setRequestProperty("Accept-Language", "en-US,en;q=0.9");
			con.setRequestProperty("Accept-Encoding", "identity");
			con.setRequestProperty("Connection", "keep-alive");
			con.setRequestProperty("Upgrade-Insecure-Requests", "1");
			
			// Enable cookie management
			CookieManager cookieManager = new CookieManager();
			// Installs a process-wide cookie handler and, with setFollowRedirects, changes
			// defaults for every later HttpURLConnection in the JVM.
			CookieHandler.setDefault(cookieManager);
			
			// Ensure automatic redirects are followed
			HttpURLConnection.setFollowRedirects(true);
			
			// Any status code is only logged; the body is still read below.
			int responseCode = con.getResponseCode();
			Console.showMsg("Madrigal responded with code " + responseCode);
			
			InputStream text = (InputStream) con.getContent();
			text.mark(64);
			int readvalue = -1;
			while (true)
			{
				readvalue = text.read();
				if (readvalue < 0)
					break;
				experimentContent += (char) readvalue;
			}
			
			// The experiment id is the first comma-separated field of the response
			experimentID = experimentContent.substring(0, experimentContent.indexOf(","));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return experimentID;
	}

	private static String getDefaultFile(String experimentID)
	{
		String filename = "";
		// Next get the filename of the experiment that is marked as being a default
		// by requesting the listing of all the experiment files
		try
		{
			// The listing is read line by line; the first line containing ",1," is taken as the
			// default file, and its text up to the first comma is the file name.
			URL explist_url = new URL(URL_GET_LIST_OF_EXPERIMENTS + experimentID);
			InputStream text = (InputStream) explist_url.getContent();
			int readvalue = text.read();
			char readbyte = (char) readvalue;
			while (readvalue != -1)
			{
				filename += readbyte;
				readvalue = text.read();
				readbyte = (char) readvalue;
				if (readbyte == '\n')
				{
					if (filename.contains(",1,")) // if 1, then this is a default file
						break;
					filename = "";
					// Reading one character ahead here drops the newline so the next line starts
					// clean; the character read is appended on the next loop pass.
					readvalue = text.read();
					readbyte = (char) readvalue;
				}
			}
			// Also covers end of stream without a newline: the last line is checked here rather
			// than inside the loop.
			if (!filename.contains(",1,"))
			{
				System.out.println("Experiment list does not contain default experiment");
	        	filename = "";
			}
			else
			{
				// Get up to first comma, which signifies end of filename
				filename = filename.substring(0, filename.indexOf(','));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return filename;
	}
}
