package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.time.TimeScale;

/**
 * The magnetic (dip) equator: the line where the IGRF inclination is zero, at every 2 degrees of
 * longitude.
 */
public class MagneticEquator {

	public static final int NUM_LONGITUDES = 180;
	private static final double LON_STEP = 360.0 / NUM_LONGITUDES;
	/** latitude bracket of the search, degrees */
	private static final double MAX_LATITUDE = 40.0;
	private static final double LAT_TOLERANCE = 0.01;

	private final IGRF igrf = new IGRF();
	/** [0][iLon] latitude, [1][iLon] longitude, degrees */
	private final double[][] line = new double[2][NUM_LONGITUDES];

	/**
	 * Finds the zero-dip latitude at each longitude by bisection.
	 * @param time time of the field
	 * @param alt_km altitude, km
	 */
	public void calculateMagneticEquatorLine(TimeScale time, double alt_km) {
		for (int iLon = 0; iLon < NUM_LONGITUDES; iLon++) {
			double lon = iLon * LON_STEP;
			double south = -MAX_LATITUDE;
			double north = MAX_LATITUDE;
			// Halving the 80 degree bracket 13 times reaches 80 / 8192 = 0.0098 degrees, below the
			// tolerance. The search assumes dip is positive north of a single zero crossing within
			// plus or minus 40 degrees; otherwise it settles at a bracket edge.
			while (north - south > LAT_TOLERANCE) {
				double middle = (south + north) / 2.0;
				igrf.calc(time, middle, lon, alt_km);
				if (igrf.dip > 0) {
					north = middle;
				} else {
					south = middle;
				}
			}
			line[0][iLon] = (south + north) / 2.0;
			line[1][iLon] = lon;
		}
	}

	/** @return [0][iLon] latitude, [1][iLon] longitude (0..358), degrees */
	public double[][] getMagneticEquatorLine() {
		// Returns the internal array, so callers see the values of the next calculation and can
		// change them.
		return line;
	}
}
