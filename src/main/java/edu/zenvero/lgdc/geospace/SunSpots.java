package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Objects;

/**
 * 12-month smoothed sunspot number (Rz12) of a month.
 * <p>
 * The numbers are the second block of the IG12 file {@value IG12#IG12_FILENAME} in the shared
 * resources directory. Its layout: release date "m,d,yyyy,"; an info line; "firstMonth,
 * firstYear,lastMonth,lastYear,"; then the IG12 block and, after a blank line, the Rz12 block.
 * Each block starts with the line(s) of generated values (two lines when the first month is
 * January) and then has one row of up to 12 comma-separated monthly values per year from the
 * first year. Months up to the release date are observed, later ones predicted; months that the
 * file does not hold are missing and read {@link IG12#IG_UNKNOWN}.
 */
public class SunSpots {

	public static final int STATUS_PREDICTED = 0;
	public static final int STATUS_OBSERVED = 1;
	public static final int STATUS_MISSING = -1;

	private static boolean loaded = false;
	private static String loadedFrom = null;
	private static double[][] rzValues = null;
	private static int firstYear = 0;
	private static TimeScale releaseDate = null;

	private final float number;
	private final int status;

	private SunSpots(float number, int status) {
		this.number = number;
		this.status = status;
	}

	/** @return Rz12, or -1000 if the month is missing */
	public float getNumber() {
		return number;
	}

	/** @return STATUS_PREDICTED (0), STATUS_OBSERVED (1) or STATUS_MISSING */
	public int getStatus() {
		return status;
	}

	public boolean isPredicted() {
		return status == STATUS_PREDICTED;
	}

	public boolean isAvailable() {
		return status != STATUS_MISSING;
	}

	/**
	 * @return the sunspot number of the month of the date
	 */
	public static synchronized SunSpots get(TimeScale date) {
		// The static cache is read and replaced here, hence the lock on the method.
		load();
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH) + 1;
		// Years outside the file and NaN cells both fall through to the missing result.
		if (rzValues != null && year >= firstYear && year < firstYear + rzValues.length
				&& !Double.isNaN(rzValues[year - firstYear][month - 1])) {
			TimeScale monthStart = new TimeScale(year, month - 1, 1, 0, 0, 0);
			// Only months starting after the release date are predicted; the release month itself
			// counts as observed.
			int status = monthStart.after(releaseDate) ? STATUS_PREDICTED : STATUS_OBSERVED;
			return new SunSpots((float) rzValues[year - firstYear][month - 1], status);
		}
		return new SunSpots((float) IG12.IG_UNKNOWN, STATUS_MISSING);
	}

	/**
	 * Reads the Rz12 block once per shared resources directory; a file that can't be read leaves
	 * every month missing.
	 */
	private static void load() {
		String dir = CommonConst.getShareResourcesDir();
		// A change of the shared resources directory forces a reread.
		if (loaded && Objects.equals(dir, loadedFrom)) return;
		// Marked loaded before reading, so a bad file is not retried on every call until the
		// directory changes.
		loaded = true;
		loadedFrom = dir;
		// Cleared first so a failed read leaves every month missing rather than keeping the
		// previous directory's values.
		rzValues = null;
		File file = new File(dir, IG12.IG12_FILENAME);
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String[] tokens = in.readLine().split(",");
			// The date "m,d,yyyy," is rearranged to "yyyy.m.d" for parsing.
			releaseDate = TimeScale.parseSmart(tokens[2].trim() + "." + tokens[0].trim() + "." + tokens[1].trim());
			in.readLine();
			tokens = in.readLine().split(",");
			int firstMonth = Integer.parseInt(tokens[0].trim());
			firstYear = Integer.parseInt(tokens[1].trim());
			int lastYear = Integer.parseInt(tokens[3].trim());
			String line;
			// skip the IG12 block
			while ((line = in.readLine()) != null && !line.trim().isEmpty()) {
			}
			// the generated values
			in.readLine();
			// Steps past the generated-values line, or two lines when the first month is January.
			if (firstMonth == 1) in.readLine();
			double[][] values = new double[lastYear - firstYear + 1][12];
			// NaN marks cells that the file leaves empty or that short rows don't reach.
			for (double[] row : values) Arrays.fill(row, Double.NaN);
			int iYear = 0;
			while ((line = in.readLine()) != null && iYear < values.length) {
				// A blank or non-numeric line ends the Rz12 block.
				if (line.trim().isEmpty() || !Character.isDigit(line.trim().charAt(0))) break;
				String[] items = line.split(",");
				for (int i = 0; i < items.length && i < 12; i++) {
					if (!items[i].trim().isEmpty()) values[iYear][i] = Double.parseDouble(items[i].trim());
				}
				iYear++;
			}
			rzValues = values;
		} catch (Exception ex) {
			// A truncated file also lands here, because readLine returns null at end of file and
			// the following split throws.
			System.out.println("Can't load sunspot numbers from " + file.getPath() + ": " + ex);
		}
	}
}
