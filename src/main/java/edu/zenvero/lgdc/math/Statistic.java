package edu.zenvero.lgdc.math;

import java.util.Arrays;

/**
 * Statistics of data sets.
 */
public class Statistic {

	/** median; for an even count the mean of the two middle values; NaN for no data */
	public static double median(double[] data) {
		if (data.length == 0)
			return Double.NaN;
		// A copy is sorted, so the caller's array keeps its order.
		double[] sorted = data.clone();
		Arrays.sort(sorted);
		int mid = sorted.length / 2;
		if (sorted.length % 2 == 1)
			return sorted[mid];
		return (sorted[mid - 1] + sorted[mid]) / 2;
	}
}
