package edu.zenvero.lgdc.math;

/**
 * Small numeric helpers.
 */
public class ExtMath {

	/** relative tolerance for isMultiple */
	private static final double MULTIPLE_TOLERANCE = 1e-9;

	public static boolean areClose(double a, double b, double eps) {
		return Math.abs(a - b) <= eps;
	}

	/** value is a whole multiple of step, within rounding */
	public static boolean isMultiple(double value, double step) {
		double q = value / step;
		// The allowed gap grows with the quotient: q = 1e12 allows 1e3. A zero step gives an
		// infinite or NaN quotient, so the result is false.
		return Math.abs(q - Math.rint(q)) <= MULTIPLE_TOLERANCE * Math.max(1.0, Math.abs(q));
	}

	/** amplitude ratio in decibels, 20 log10 */
	public static double linToDb(double lin) {
		// Zero gives -Infinity and negatives give NaN.
		return 20 * Math.log10(lin);
	}
}
