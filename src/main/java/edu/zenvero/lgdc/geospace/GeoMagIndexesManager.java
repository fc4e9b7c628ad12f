package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads geomagnetic indices from yearly files.
 * <p>
 * Dst files are in the WDC format: one 120-character record per day, "DST" in columns 1-3, the
 * last two digits of the year in 4-5, the month in 6-7, the day in 9-10, the first two digits of
 * the year in 15-16, a base value (100 nT units) in 17-20, then 24 hourly values of 4 characters
 * (nT, added to the base; 9999 = missing) in 21-116 and the daily mean in 117-120. The value of
 * hour i (0..23) is given the time i:00 UT. Other lines are skipped.
 */
public class GeoMagIndexesManager {

	public static final int MISSING = 9999;

	private GeoMagIndexesManager() {
	}

	/**
	 * @return name of the yearly file of the index, e.g. dst2015.dat
	 */
	public static String getIndexFileName(int year, GeoMagIndexChoice index) {
		return index.getFileName() + year + ".dat";
	}

	/**
	 * Hourly Dst from the hour of start to end.
	 * @param start first time
	 * @param end last time
	 * @param times times[0] receives the time of each value
	 * @param folder folder of the yearly files
	 * @return Dst, nT, 9999 where the file has no value
	 */
	public static int[] getDST(TimeScale start, TimeScale end, TimeScale[][] times, String folder) {
		Map<Long, Integer> values = new HashMap<Long, Integer>();
		// Every year from start to end is read, so a span across New Year loads both files.
		for (int year = start.get(Calendar.YEAR); year <= end.get(Calendar.YEAR); year++) {
			readDstFile(new File(folder, getIndexFileName(year, GeoMagIndexChoice.DST)), values);
		}
		List<TimeScale> hours = new ArrayList<TimeScale>();
		// Steps begin at the top of the hour to match the keys stored by readDstFile. end is
		// inclusive.
		TimeScale t = start.startOfHour();
		while (!t.after(end)) {
			hours.add(t);
			t = (TimeScale) t.clone();
			t.add(Calendar.HOUR_OF_DAY, 1);
		}
		int[] dst = new int[hours.size()];
		for (int i = 0; i < dst.length; i++) {
			Integer value = values.get(hours.get(i).getTimeInMillis());
			dst[i] = value == null ? MISSING : value;
		}
		// Only times[0] is set, so times needs at least one element.
		times[0] = hours.toArray(new TimeScale[0]);
		return dst;
	}

	private static void readDstFile(File file, Map<Long, Integer> values) {
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = in.readLine()) != null) {
				// The hourly values end at column 116, so shorter lines cannot hold all 24 of
				// them.
				if (line.length() < 116 || !line.startsWith("DST")) continue;
				// Century digits come from columns 15-16 and year digits from 4-5; e.g. "20" and
				// "15" give 2015.
				int year = Integer.parseInt(line.substring(14, 16).trim() + line.substring(3, 5).trim());
				int month = Integer.parseInt(line.substring(5, 7).trim());
				int day = Integer.parseInt(line.substring(8, 10).trim());
				int base = Integer.parseInt(line.substring(16, 20).trim());
				for (int hour = 0; hour < 24; hour++) {
					int value = Integer.parseInt(line.substring(20 + 4 * hour, 24 + 4 * hour).trim());
					// Missing hours are left out of the map, so getDST reports MISSING for them.
					if (value == MISSING) continue;
					TimeScale time = new TimeScale(year, month - 1, day, hour, 0, 0);
					// Base is in hundreds of nT; e.g. base 1 and value -20 give 80. Keys are epoch
					// milliseconds on the hour. A later record for the same hour replaces an
					// earlier one.
					values.put(time.getTimeInMillis(), base * 100 + value);
				}
			}
		} catch (IOException | RuntimeException ex) {
			// Any read or parse failure stops reading this file only. Values already read stay in
			// the map. A missing year file leaves its hours MISSING.
			System.out.println("Can't read Dst file " + file.getPath() + ": " + ex);
		}
	}
}
