package edu.zenvero.lgdc.math;

/**
 * Minimum, maximum, mean and standard deviation of a data set. With no data, min and max are
 * +MAX_VALUE and -MAX_VALUE so that folding with Math.min/max works.
 */
public class SimpleMetrics {
	public double min;
	public double max;
	public double average;
	public double standardDeviation;

	public SimpleMetrics() {
		clear();
	}

	public void clear() {
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		average = 0;
		standardDeviation = 0;
	}

	/** metrics of v[0..n), leaving out the values equal to noValue (and NaN) */
	public void compute(double[] v, int n, double noValue) {
		clear();
		double sum = 0;
		int count = 0;
		for (int i = 0; i < n; i++) {
			// NaN needs its own test because NaN == noValue is always false, even when noValue is
			// NaN.
			if (v[i] == noValue || Double.isNaN(v[i]))
				continue;
			min = Math.min(min, v[i]);
			max = Math.max(max, v[i]);
			sum += v[i];
			count++;
		}
		// With no usable value, min and max keep their sentinels and the average stays 0.
		if (count == 0)
			return;
		average = sum / count;
		double sq = 0;
		for (int i = 0; i < n; i++) {
			if (v[i] == noValue || Double.isNaN(v[i]))
				continue;
			sq += (v[i] - average) * (v[i] - average);
		}
		// This divides by count, not count - 1.
		standardDeviation = Math.sqrt(sq / count);
	}
}
