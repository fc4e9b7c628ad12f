/*
 * Writes per-site plain-text tables, appending one timestamped row per call to a file named from
 * the site's code and name and the chosen characteristic. exportOneTimeOneCharAllSites fills the
 * shared static map items with one value per column for each site, then calls appendOneItemSet,
 * which reads that same map to build the column header and the row. The header is written only
 * when the file does not exist yet, so every later call must produce the same columns in the same
 * order. exportLocalWeatherAllSites uses the same per-site loop and file naming but passes each
 * site's coefficient arrays straight to appendOneCoefSet, which writes a row of weather
 * coefficients followed by climate coefficients.
 */
package edu.zenvero.giro.gambit.reports;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.giro.gambit.core.LocalDataType;
import edu.zenvero.giro.gambit.display.GambitChartSettings;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SiteDataExporter {
	
	/**
	 * Holds the current site's values between exportOneTimeOneCharAllSites and appendOneItemSet.
	 * Insertion order fixes the column order of both the header and each row.
	 */
	public static LinkedHashMap<String, Double> items = new LinkedHashMap<String, Double>(); 

	/*
	 * one item of type e.g. foF2 is added to LinkedHashMap<String[Key], Double[Value]>
	 * attribute specified with enumerated type LocalDataType attr specifies the String[Key]
	 * value object of type Object would be a Double or an Integer -- Object allows to skip the explicit type conversion
	 * LinkedHashMap insures the key order
	 */

	public static void exportOneTimeOneCharAllSites(LocalData localData, TimeScale toTime, String subfolder, GambitChartSettings settings, boolean localWeatherAvailable) {		
		int totalSites = localData.totalLocations;
		
		for (int iSite = 0; iSite < totalSites; iSite++) {
			// Clearing per site drops the previous site's values, so a column that is skipped for
			// this site cannot be written with another site's value.
			items.clear();
			LocalDataOneSiteAllTimes oneSite = localData.sites[iSite];
			// add this site's values to the map, keyed by column label
			putOneDataItem(items, LocalDataType.CONFIDENCE_SCORE, oneSite.getDataCell(toTime).getConfidenceScore());
			putOneDataItem(items, LocalDataType.FLAG, oneSite.getDataCell(toTime).getFlag());
			
			putOneDataItem(items, LocalDataType.ALL_OBSERVED_RAW, oneSite.getDataCell(toTime).getRawObservation());
			putOneDataItem(items, LocalDataType.ALL_OBSERVED_PROCESSED, oneSite.getDataCell(toTime).getObservation());
			putOneDataItem(items, LocalDataType.CLIMATE, oneSite.getDataCell(toTime).getClimate());
			// Without local weather, the LOCAL_WEATHER and O2LW_DIFFERENCE columns are left out
			// entirely. Because the header is written once per file, this flag must stay the same
			// across calls that append to one file, or rows will not line up with the header.
			if (localWeatherAvailable)
				putOneDataItem(items, LocalDataType.LOCAL_WEATHER, oneSite.getDataCell(toTime).getLocalWeather());
			putOneDataItem(items, LocalDataType.GLOBAL_WEATHER, oneSite.getDataCell(toTime).getGlobalWeather());
				
			putOneDataItem(items, LocalDataType.O2C_DIFFERENCE, oneSite.getDataCell(toTime).getO2C());
			if (localWeatherAvailable)
				putOneDataItem(items, LocalDataType.O2LW_DIFFERENCE, oneSite.getDataCell(toTime).getO2LW());
			putOneDataItem(items, LocalDataType.O2GW_DIFFERENCE, oneSite.getDataCell(toTime).getO2GW());
			
			// The file name is OUTPUT_FOLDER + subfolder + separator + ursi_name_char.dat, so each
			// site and characteristic pair accumulates rows in its own file across calls.
			String filename = GambitConstants.OUTPUT_FOLDER + subfolder + File.separator + oneSite.getLocation().getUrsi() + "_" + oneSite.getLocation().getName() + "_" + localData.getCharChoice().getName() + ".dat";

			// appendOneItemSet reads the static items map directly, so it must be called only
			// after all puts for this site are done.
			appendOneItemSet(filename, toTime);
		}
		System.out.println(localData.getCharChoice().getName() + " export done.");
	}// exportOneTimeOneCharAllSites

	/**
	 * A null value is stored as the sentinel 9999.0, which appendOneItemSet prints as a padded 0.
	 * An Integer is widened to double. Any other type is cast to Double, so a value that is
	 * neither Integer nor Double throws ClassCastException.
	 */
	private static void putOneDataItem(LinkedHashMap<String, Double> target, LocalDataType attr, Object value) {
		if (value == null) {
			target.put(attr.getColumnLabel(), 9999.0);
			return;
		}
		
		if (value instanceof Integer) {
			double doubleValue = (double) (Integer) value;		
			target.put(attr.getColumnLabel(), doubleValue);
		}
		else {
			target.put(attr.getColumnLabel(), (Double) value);
		}
	}

	/**
	 * Opens the file in append mode and writes the header block only for a new file, taking the
	 * column labels from items. It then writes one row for toTime. A FileNotFoundException is
	 * printed and swallowed, and no row is written.
	 */
	public static void appendOneItemSet(String filename, TimeScale toTime) {
		PrintWriter writer = null;
			try {
				File f = new File(filename);
				// Existence must be checked before the FileOutputStream is created, because
				// opening the stream creates the file and the header would then never be written.
				boolean newFIle = f.exists() ? false : true;
				
				writer = new PrintWriter(new FileOutputStream(f, true));
				
				if (newFIle) {
					writer.write("# EXAMPLE SOUNDING NETWORK\n# network.example\n#\n# IRI-based Real-Time Assimilative Model (IRTAM)\n#\n");
					writer.write("# FULL SITE DATA EXPORT to " + filename + "\n# produced by " + "GX.User 1.3E" + " on " + new TimeScale().toFormatISO8601() + "\n#\n");
					writer.write("# Observed values are commonly accompanied by a confidence score (CS) ranging from 0 (lowest) to 100 (best autoscaled) and 999 (manual scaling)\n");
					writer.write("# When CS is provided, only high confidence values with CS of 80+ are directly accepted to assimilation; others are considered for replacement with interpolated values\n");					
					writer.write("# Status flag indicators are: \n # +1 observed value accepted as is; +2 interpolated missing value, +4 interpolated poor value, +8 interpolated at boundary, +16 forecast\n#\n");

					// The time pattern itself is the first column's label, so it has the same
					// width as the formatted timestamp at the start of each row.
					String dataHeader = "yyyyMMdd_HH:mm" + " ";
					for (String label : items.keySet()) {
						dataHeader += label + " ";
					}
					
					writer.write(dataHeader + System.lineSeparator());
				}
				
				String line = toTime.toFormatUT("yyyyMMdd_HH:mm") + " ";
				line = toTime.toFormatUT("yyyyMMdd_HH:mm") + " ";
				
				Map.Entry<String, Double> entry;
				double value;
				String label;
				int width;
				Iterator<Map.Entry<String, Double>> iter = items.entrySet().iterator();
				while (iter.hasNext()) {
					entry = iter.next();
					value = entry.getValue();
					label = entry.getKey();
					// The label length is used as the field width, so each value lines up under
					// its header label.
					width = label.length();
					
					// Confidence score and flag are written as integers, and the double is
					// truncated by the cast.
					if (label.equals(LocalDataType.CONFIDENCE_SCORE.getColumnLabel()) || label.equals(LocalDataType.FLAG.getColumnLabel())) {
						line += FC.IntegerToString((int) value, width) + " ";
						continue;
					}
					// The 9999.0 sentinel set by putOneDataItem for null inputs is written as a
					// right-padded 0 rather than as 9999.
					line += ((value != 9999.0) ? FC.DoubleToString(value, width, 2) : (FC.nC2S(' ', width-1)+"0"))+ " ";	
				} 			
									
				writer.write(line + System.lineSeparator());
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (writer != null)
					writer.close();
			}
	}

	/**
	 * Appends one row of coefficients per site. If any site has no local weather coefficients, the
	 * method shows an error and returns at once. Sites already processed keep their rows, the rest
	 * are skipped, and the done message is not printed.
	 */
	public static void exportLocalWeatherAllSites(LocalData localData, TimeScale toTime, String subfolder, boolean localWeatherAvailable) {
		int totalSites = localData.totalLocations;
		double[] localWeatherCoeffs;
		double[] localClimateCoeffs;

		for (int iSite = 0; iSite < totalSites; iSite++) {
			LocalDataOneSiteAllTimes oneSite = localData.sites[iSite];
			localWeatherCoeffs = oneSite.getLocalWeatherCoefs();
			localClimateCoeffs = oneSite.getLocalClimateCoefs();
			
			if (localWeatherCoeffs == null) {
				Console.showError("Export of local weather coefficients: data not available in this database");
				return;
			}
			
			// Uses the same naming scheme as exportOneTimeOneCharAllSites.
			String filename = GambitConstants.OUTPUT_FOLDER + subfolder + File.separator + oneSite.getLocation().getUrsi() + "_" + oneSite.getLocation().getName() + "_" + localData.getCharChoice().getName() + ".dat";
			appendOneCoefSet(filename, toTime, localWeatherCoeffs, localClimateCoeffs);
		}
		System.out.println(localData.getCharChoice().getName() + " export done.");		
	} //exportLocalWeatherAllSites
	
	/**
	 * For a new file, writes a banner line and a line of numbered column labels. Then it appends
	 * one row: the timestamp, the weather coefficients and, if present, the climate coefficients.
	 * A FileNotFoundException is printed and swallowed.
	 */
	public static void appendOneCoefSet(String filename, TimeScale toTime, double[] localWeatherCoeffs, double[] localClimateCoeffs) {
		PrintWriter writer = null;
			try {
				File f = new File(filename);
				boolean newFIle = f.exists() ? false : true;
				
				writer = new PrintWriter(new FileOutputStream(f, true));
				
				if (newFIle) {
					writer.write("# EXAMPLE SOUNDING NETWORK\n# network.example\n#\n# IRI-based Real-Time Assimilative Model (IRTAM)\n#\n");
					writer.write("# FULL LOCAL WEATHER EXPORT\n# Output to: " + filename + "\n# produced by " + "GX.User 1.3E" + " on " + new TimeScale().toFormatISO8601() + "\n#\n");
					
					String header2 = "";
					// One label per weather coefficient, numbered from 1. headerLen then records
					// the width of these labels so the title can be centred over them.
					for (int i = 1; i <= localWeatherCoeffs.length; i++)
						header2 += FC.IntegerToString(i, 2, '0') + "------ ";
					int headerLen = header2.length();
					
					String title = "LOCAL-WEATHER";
					// The title is centred with n '=' on each side, where n = headerLen/2 -
					// title.length()/2 - 2. For example, headerLen 90 and a 13-character title
					// give 45-6-2 = 37, and 37+1+13+1+37+1 = 90 matches the label width. If
					// headerLen is below 16, n is negative and the char array constructor throws
					// NegativeArraySizeException.
					String sidePadding = new String(new char[(headerLen/2)-(title.length()/2)-2]).replace("\0", "=");
					// Leading blanks as wide as the timestamp column plus its separator (15
					// characters) put the titles over the coefficient columns.
					String header1 = new String(new char["yyyyMMdd_HH:mm".length() + 1]).replace("\0", " ");
					header1 += sidePadding + " " + title + " " + sidePadding + " ";					
					
					if (localClimateCoeffs != null) {
						for (int i = 1; i <= localClimateCoeffs.length; i++)
						header2 += FC.IntegerToString(i, 2,'0') + "------ ";
						// headerLen becomes the width of the climate labels alone, minus 1,
						// because the climate banner ends without a trailing space. For example,
						// 90 weather plus 45 climate characters gives 135-90-1 = 44 and a padding
						// of 22-6-2 = 14.
						headerLen = header2.length() - headerLen-1;
					
						title = "LOCAL-CLIMATE";
						sidePadding = new String(new char[(headerLen/2)-(title.length()/2)-2]).replace("\0", "=");
						header1 += sidePadding + " " + title + " " + sidePadding;		
						
						// The banner line is written only when climate coefficients exist.
						// Otherwise the file gets only the numbered label line.
						writer.write(header1 + System.lineSeparator());
					}
					
					writer.write("yyyyMMdd_HH:mm" + " " + header2 + System.lineSeparator());					
				}
				
				String line = toTime.toFormatUT("yyyyMMdd_HH:mm") + " ";
				line = toTime.toFormatUT("yyyyMMdd_HH:mm") + " ";

				// Values follow the label order: weather coefficients first, then climate
				// coefficients.
				for (int i=0; i < localWeatherCoeffs.length; i++)
					line += FC.DoubleToString(localWeatherCoeffs[i], 8, 4) + " ";
				
				if (localClimateCoeffs != null) {
					for (int i=0; i < localClimateCoeffs.length; i++)
						line += FC.DoubleToString(localClimateCoeffs[i], 8, 4) + " ";
				}
							
				writer.write(line + System.lineSeparator());
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (writer != null)
					writer.close();
			}
	}

}
