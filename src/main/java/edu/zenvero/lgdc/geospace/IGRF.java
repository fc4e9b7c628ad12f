package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * International Geomagnetic Reference Field: spherical-harmonic synthesis of the main field
 * (degree up to 13) at a geodetic place and altitude.
 * <p>
 * The coefficients are read from the shared resources directory, in the layout written by
 * lgdc.geospace.test.FormatOldIGRF: one row per epoch, "YYYY.01.01, v, v, ..." with the g values
 * in {@value #G_FILENAME} and the h values in {@value #H_FILENAME}, in (n,m) order (1,0), (1,1),
 * (2,0), ... (13,13). They are interpolated linearly between epochs. After the last epoch the
 * secular variation row (nT/year) of {@value #SV_G_FILENAME} and {@value #SV_H_FILENAME} is
 * applied if those files are present; before the first epoch the first one is used.
 */
public class IGRF {

	/**
	 * File names are resolved in the shared resources directory; the SV pair is optional and is
	 * used only when both files exist.
	 */
	public static final String G_FILENAME = "igrf.g";
	public static final String H_FILENAME = "igrf.h";
	public static final String SV_G_FILENAME = "igrf_sv.g";
	public static final String SV_H_FILENAME = "igrf_sv.h";
	/** maximum degree of the expansion */
	public static final int NMAX = 13;
	/** number of coefficients up to NMAX */
	private static final int NCOEF = NMAX * (NMAX + 3) / 2;
	/** magnetic reference radius, km */
	private static final double A_REF = 6371.2;
	/** squares of the WGS-84 semi-axes, km^2 */
	private static final double A2 = 6378.137 * 6378.137;
	private static final double B2 = 6356.752 * 6356.752;
	/** electron gyrofrequency per field unit, MHz/nT */
	private static final double FCE_PER_NT = 2.8e-5;

	private static String loadedFrom = null;
	/**
	 * Epochs come from the g file only, in file order, and must rise for the interpolation below.
	 */
	private static double[] epochs;
	private static double[][] gRows;
	private static double[][] hRows;
	private static double[] gSV;
	private static double[] hSV;

	/** the coefficients of the last time asked for, kept while the time and the folder stay */
	private static double[][] cachedGH = null;
	private static long cachedMillis;
	private static String cachedZone;

	/** recursion constants of the Legendre functions: K[n][m] = sqrt(n^2 - m^2) */
	private static final double[][] K = new double[NMAX + 1][NMAX + 1];
	/** F[n] = sqrt((2n - 1) / 2n) for the sectoral functions, 1 for n = 1 */
	private static final double[] F = new double[NMAX + 1];
	static {
		for (int n = 1; n <= NMAX; n++) {
			for (int m = 0; m <= n; m++) K[n][m] = Math.sqrt(n * n - m * m);
			F[n] = n == 1 ? 1.0 : Math.sqrt((2.0 * n - 1) / (2.0 * n));
		}
	}

	/** work arrays of calc: Legendre functions, their theta derivatives, cos(m phi), sin(m phi) */
	private final double[][] p = new double[NMAX + 1][NMAX + 1];
	private final double[][] dp = new double[NMAX + 1][NMAX + 1];
	private final double[] cosm = new double[NMAX + 1];
	private final double[] sinm = new double[NMAX + 1];

	/** radial component (up), nT */
	public double bR;
	/** theta component (south), nT */
	public double bT;
	/** phi component (east), nT */
	public double bF;
	/** total intensity, nT */
	public double B;
	/** inclination, degrees, positive down */
	public double dip;
	/** declination, degrees, positive east */
	public double dec;
	/** electron gyrofrequency, MHz */
	public double fce;
	/** dip latitude, degrees: atan(tan(dip)/2) */
	public double diplat;

	/**
	 * Computes the field at a place and time.
	 * @param ut time
	 * @param lat_deg geodetic latitude, degrees
	 * @param lon_deg longitude, degrees
	 * @param alt_km altitude above the ellipsoid, km
	 */
	public void calc(TimeScale ut, double lat_deg, double lon_deg, double alt_km) {
		double[][] gh = getCoefficients(ut);
		double[] g = gh[0];
		double[] h = gh[1];

		// geodetic to geocentric: radius and colatitude
		double slat = Math.sin(Math.toRadians(lat_deg));
		double clat = Math.cos(Math.toRadians(lat_deg));
		double one = A2 * clat * clat;
		double two = B2 * slat * slat;
		double three = one + two;
		double rho = Math.sqrt(three);
		// Geocentric radius: at latitude 0 and altitude 0 this gives 6378.137 km, and at the pole
		// 6356.752 km.
		double r = Math.sqrt(alt_km * (alt_km + 2.0 * rho) + (A2 * one + B2 * two) / three);
		double cd = (alt_km + rho) / r;
		// cd and sd are the cosine and sine of the angle between the geodetic and geocentric
		// verticals; sd is 0 at the equator and at the poles.
		double sd = (A2 - B2) / rho * clat * slat / r;
		double ct = slat * cd - clat * sd;	// cos of geocentric colatitude
		double st = clat * cd + slat * sd;	// sin of geocentric colatitude
		// Clamped away from zero at the poles, where the sine of colatitude is 0, because bp is
		// divided by it below.
		if (st < 1e-10) st = 1e-10;

		// Schmidt semi-normalised Legendre functions and their theta derivatives
		p[0][0] = 1.0;
		for (int n = 1; n <= NMAX; n++) {
			for (int m = 0; m < n; m++) {
				// K[0][0] is never set and stays 0, so for n = 1 the k2 term vanishes.
				double k = K[n][m];
				double k2 = K[n - 1][m];	// sqrt((n-1)^2 - m^2), 0 for m = n - 1
				// The guard keeps n = 1 from indexing row -1; the term would be zero there anyway.
				double p2 = n >= 2 && m <= n - 2 ? p[n - 2][m] : 0.0;
				double dp2 = n >= 2 && m <= n - 2 ? dp[n - 2][m] : 0.0;
				p[n][m] = ((2 * n - 1) * ct * p[n - 1][m] - k2 * p2) / k;
				dp[n][m] = ((2 * n - 1) * (ct * dp[n - 1][m] - st * p[n - 1][m]) - k2 * dp2) / k;
			}
			double f = F[n];
			p[n][n] = f * st * p[n - 1][n - 1];
			dp[n][n] = f * (st * dp[n - 1][n - 1] + ct * p[n - 1][n - 1]);
		}

		// cos(m phi) and sin(m phi) by the angle-sum recurrence
		double phi = Math.toRadians(lon_deg);
		double c1 = Math.cos(phi);
		double s1 = Math.sin(phi);
		cosm[0] = 1.0;
		sinm[0] = 0.0;
		for (int m = 1; m <= NMAX; m++) {
			cosm[m] = cosm[m - 1] * c1 - sinm[m - 1] * s1;
			sinm[m] = sinm[m - 1] * c1 + cosm[m - 1] * s1;
		}

		double ratio = A_REF / r;
		double br = 0, bt = 0, bp = 0;
		// i walks the (n,m) pairs in file order and ends at NCOEF = 13 * 16 / 2 = 104.
		int i = 0;
		// Starts at (a/r)^2 so that the first pass of the loop gives (a/r)^3 for n = 1.
		double rn = ratio * ratio;
		for (int n = 1; n <= NMAX; n++) {
			rn *= ratio;	// (a/r)^(n+2)
			for (int m = 0; m <= n; m++, i++) {
				double cm = cosm[m];
				double sm = sinm[m];
				// h at m = 0 never contributes: it meets sin 0 here and a factor m = 0 in bp.
				double gc = g[i] * cm + h[i] * sm;
				br += (n + 1) * rn * gc * p[n][m];
				bt -= rn * gc * dp[n][m];
				bp += rn * m * (g[i] * sm - h[i] * cm) * p[n][m];
			}
		}
		bp /= st;

		// north, east, down in the geocentric frame, then rotated to the geodetic one
		double x = -bt;
		double y = bp;
		double z = -br;
		// Rotation through the angle between the verticals; with sd = 0 the geocentric components
		// pass through unchanged.
		double xg = x * cd + z * sd;
		double zg = z * cd - x * sd;

		this.bT = -xg;
		this.bF = y;
		this.bR = -zg;
		double hor = Math.sqrt(xg * xg + y * y);
		this.B = Math.sqrt(hor * hor + zg * zg);
		this.dip = Math.toDegrees(Math.atan2(zg, hor));
		this.dec = Math.toDegrees(Math.atan2(y, xg));
		// Example: B = 50000 nT gives fce = 1.4 MHz.
		this.fce = FCE_PER_NT * B;
		// Example: a dip of 45 degrees gives a diplat of about 26.57 degrees.
		this.diplat = Math.toDegrees(Math.atan(0.5 * Math.tan(Math.toRadians(dip))));
	}

	/**
	 * @return the dipole coefficients {g10, g11, h11} at the time, nT
	 */
	static double[] getDipoleCoefficients(TimeScale ut) {
		double[][] gh = getCoefficients(ut);
		// Index 0 is (1,0) and index 1 is (1,1); h[0] is left out because the m = 0 h term never
		// contributes.
		return new double[] {gh[0][0], gh[0][1], gh[1][1]};
	}

	/**
	 * @return {g, h} coefficients interpolated to the time; the arrays are shared, not to be changed
	 */
	private static synchronized double[][] getCoefficients(TimeScale ut) {
		// Loaded first, since a change of resources folder clears the cache.
		load();
		long millis = ut.getTimeInMillis();
		String zone = ut.getTimeZone().getID();
		// The zone is part of the key because the decimal year below is built from calendar fields
		// in that zone.
		if (cachedGH != null && millis == cachedMillis && zone.equals(cachedZone)) return cachedGH;
		// Decimal year: Jan 1 at 00:00 gives the whole year, matching the YYYY.01.01 epochs; day
		// 183 of 2023 at noon gives 2023 + 182.5 / 365 = 2023.5.
		double year = ut.get(Calendar.YEAR)
				+ (ut.get(Calendar.DAY_OF_YEAR) - 1 + ut.getTimeSinceMidnightIn(Calendar.HOUR_OF_DAY) / 24.0)
				/ ut.getActualMaximum(Calendar.DAY_OF_YEAR);
		double[] g = new double[NCOEF];
		double[] h = new double[NCOEF];
		int last = epochs.length - 1;
		// After the last epoch the coefficients change linearly by the secular variation per year;
		// without the SV files they stay at the last epoch.
		if (year >= epochs[last]) {
			double dt = year - epochs[last];
			for (int i = 0; i < NCOEF; i++) {
				g[i] = gRows[last][i] + (gSV == null ? 0 : gSV[i] * dt);
				h[i] = hRows[last][i] + (hSV == null ? 0 : hSV[i] * dt);
			}
		} else if (year <= epochs[0]) {
			// Copied so that the cached arrays never alias the loaded rows.
			g = gRows[0].clone();
			h = hRows[0].clone();
		} else {
			int k = 0;
			while (epochs[k + 1] <= year) k++;
			// Example: epochs 2015 and 2020 with year 2017.5 give w = 0.5.
			double w = (year - epochs[k]) / (epochs[k + 1] - epochs[k]);
			for (int i = 0; i < NCOEF; i++) {
				g[i] = gRows[k][i] * (1 - w) + gRows[k + 1][i] * w;
				h[i] = hRows[k][i] * (1 - w) + hRows[k + 1][i] * w;
			}
		}
		// New arrays each time, so a caller still holding the previous ones does not see them
		// change.
		cachedGH = new double[][] {g, h};
		cachedMillis = millis;
		cachedZone = zone;
		return cachedGH;
	}

	/**
	 * Reads the coefficient rows once per shared resources directory.
	 */
	private static void load() {
		String dir = CommonConst.getShareResourcesDir();
		// Reloads whenever the resources folder differs from the one last loaded.
		if (epochs != null && Objects.equals(dir, loadedFrom)) return;
		// Dropped first so that coefficients from another folder are never returned.
		cachedGH = null;
		try {
			List<double[]> gList = new ArrayList<double[]>();
			List<double[]> hList = new ArrayList<double[]>();
			List<Double> years = new ArrayList<Double>();
			readRows(new File(dir, G_FILENAME), gList, years);
			// Only the row count of the h file is checked against the g file; its dates are
			// discarded.
			readRows(new File(dir, H_FILENAME), hList, new ArrayList<Double>());
			// An empty g file is refused, since the epoch lookup needs at least one row.
			if (gList.isEmpty() || gList.size() != hList.size()) {
				throw new IOException("IGRF: " + G_FILENAME + " and " + H_FILENAME + " must hold the same epochs");
			}
			epochs = new double[years.size()];
			for (int i = 0; i < epochs.length; i++) epochs[i] = years.get(i);
			gRows = gList.toArray(new double[0][]);
			hRows = hList.toArray(new double[0][]);
			gSV = null;
			hSV = null;
			File svG = new File(dir, SV_G_FILENAME);
			File svH = new File(dir, SV_H_FILENAME);
			if (svG.isFile() && svH.isFile()) {
				List<double[]> list = new ArrayList<double[]>();
				readRows(svG, list, new ArrayList<Double>());
				// Only the first row of each SV file is used.
				gSV = list.get(0);
				list.clear();
				readRows(svH, list, new ArrayList<Double>());
				hSV = list.get(0);
			}
			// Set last, so a load that fails partway is tried again on the next call.
			loadedFrom = dir;
		} catch (IOException ex) {
			throw new RuntimeException("Can't load IGRF coefficients from " + dir + ": " + ex.getMessage(), ex);
		}
	}

	/**
	 * Reads "YYYY.MM.DD, v, v, ..." rows; lines that do not start with a digit are skipped.
	 */
	private static void readRows(File file, List<double[]> rows, List<Double> years) throws IOException {
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || !Character.isDigit(line.charAt(0))) continue;
				String[] tokens = line.split(",");
				String[] date = tokens[0].trim().split("\\.");
				// "2020.01.01" gives 2020.0 and "2020.07.01" gives 2020.5; the day is ignored.
				double year = Integer.parseInt(date[0]);
				if (date.length > 1) year += (Integer.parseInt(date[1]) - 1) / 12.0;
				double[] row = new double[NCOEF];
				// A short row leaves its remaining coefficients at 0; tokens beyond NCOEF are
				// ignored.
				for (int i = 0; i < NCOEF && i + 1 < tokens.length; i++) {
					String token = tokens[i + 1].trim();
					// An empty field reads as 0.
					if (!token.isEmpty()) row[i] = Double.parseDouble(token);
				}
				years.add(year);
				rows.add(row);
			}
		}
	}
}
