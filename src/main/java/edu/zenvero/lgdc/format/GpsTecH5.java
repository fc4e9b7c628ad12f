package edu.zenvero.lgdc.format;

import edu.zenvero.lgdc.time.TimeScale;

import io.jhdf.HdfFile;
import io.jhdf.api.Dataset;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Map;

/**
 * Reader of the GPS TEC files in HDF5 format that MadrigalClient downloads. The records are
 * the rows of the Madrigal table (columns year, month, day, hour, min, sec, recno, kindat, kinst,
 * ut1_unix, ut2_unix, gdlat, glon, tec, dtec), one row per site and 5-minute bin.
 */
public class GpsTecH5 {

	/** Path of the Madrigal table in the file */
	public static final String DATASETNAME_GPS = "/Data/Table Layout";

	/** Length of one Madrigal GPS TEC time bin, seconds */
	private static final double BIN_SEC = 300;

	/** One GPS TEC value at a place; tec is NaN when missing */
	public static class GpsTecInstance {
		public double lat;
		public double lon;
		public double tec;
	}

	/**
	 * @return true if the file opens as HDF5
	 */
	public static boolean isGood(String path) {
		// Opening and closing is the whole check; any exception counts as not good.
		try (HdfFile hdf = new HdfFile(new File(path))) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Finds the rows of the records of the time bin that holds the given time.
	 * @return {first row, last row}
	 * @throws Exception if the file cannot be read or holds no record of that time
	 */
	public static long[] parseDataRange(String file, String dataset, TimeScale time) throws Exception {
		// Converts milliseconds to seconds, since the bin bounds are compared in seconds.
		final double t_sec = time.getTimeInMillis() / 1000.0;
		final Map<String, Object> table = readTable(file, dataset);
		final Object ut1 = table.get("ut1_unix");
		final Object ut2 = table.get("ut2_unix");
		long first = -1, last = -1;
		for (int i = 0; i < Array.getLength(ut1); i++) {
			final double start = Array.getDouble(ut1, i);
			// Without ut2_unix, a row is taken to span one 300-second bin from its start.
			final double stop = (ut2 != null) ? Array.getDouble(ut2, i) : start + BIN_SEC;
			// A row holds t_sec if start <= t_sec < stop; t_sec == start also counts, so a row
			// whose stop equals its start still matches at that instant.
			if (start <= t_sec && (t_sec < stop || t_sec == start)) {
				// The range runs from the first to the last match, and any non-matching rows in
				// between stay inside it.
				if (first < 0) first = i;
				last = i;
			}
		}
		if (first < 0)
			throw new Exception("No GPS TEC records for " + time.toHumanUT() + " in " + file);
		return new long[] {first, last};
	}

	/**
	 * Reads count rows from the row start on.
	 */
	public static GpsTecInstance[] readLines(String file, String dataset, long start, int count) throws Exception {
		// Each call reads the whole table again.
		final Map<String, Object> table = readTable(file, dataset);
		final Object lat = table.get("gdlat");
		final Object lon = table.get("glon");
		final Object tec = table.get("tec");
		final GpsTecInstance[] lines = new GpsTecInstance[count];
		for (int i = 0; i < count; i++) {
			// Rows are indexed by int in the column arrays, so start+count must stay within the
			// table.
			final int row = (int) (start + i);
			lines[i] = new GpsTecInstance();
			lines[i].lat = Array.getDouble(lat, row);
			lines[i].lon = Array.getDouble(lon, row);
			lines[i].tec = Array.getDouble(tec, row);
		}
		return lines;
	}

	/** Reads the table as one array per column */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> readTable(String file, String dataset) throws Exception {
		try (HdfFile hdf = new HdfFile(new File(file))) {
			final Dataset data = hdf.getDatasetByPath(dataset);
			if (!data.isCompound())
				throw new Exception("Dataset " + dataset + " of " + file + " is not a table");
			// A compound dataset comes back as a map from each column name to that column's array.
			return (Map<String, Object>) data.getData();
		}
	}
}
