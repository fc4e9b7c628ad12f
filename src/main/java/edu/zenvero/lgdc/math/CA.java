package edu.zenvero.lgdc.math;

/**
 * Cyclic arithmetic: values on a circle of the given period (2*pi for radians, 360 for degrees).
 */
public class CA {
	private final double period;
	private double value;

	protected CA(double period) {
		this.period = period;
	}

	/** sets the value, brought into [0, period) */
	public void set(double val) {
		value = normalize(val);
	}

	private double normalize(double val) {
		// Java % keeps the sign of the dividend, so -30 % 360 is -30, and adding the period gives
		// 330.
		double v = val % period;
		if (v < 0)
			v += period;
		// A tiny negative v plus the period can round up to the period itself, and that case maps
		// to 0.
		return v >= period ? 0 : v;
	}

	/** circular mean in [0, period) */
	public double getMeanValue(double[] val) {
		return getMeanValue(val, 0, val.length);
	}

	public double getMeanValue(double[] val, int startInd, int qty) {
		// Each value becomes a unit vector, and atan2 of the summed sine and cosine gives the mean
		// direction. With period 360, 350 and 10 give 0, not 180. With no values both sums are 0
		// and the mean is 0.
		double k = 2 * Math.PI / period, s = 0, c = 0;
		for (int i = startInd; i < startInd + qty; i++) {
			s += Math.sin(val[i] * k);
			c += Math.cos(val[i] * k);
		}
		return normalize(Math.atan2(s, c) / k);
	}

	/** root-mean-square circular distance from the circular mean */
	public double getDeviation(double[] val) {
		return getDeviation(val, 0, val.length);
	}

	public double getDeviation(double[] val, double avg) {
		return getDeviation(val, 0, val.length, avg);
	}

	public double getDeviation(double[] val, int startInd, int qty) {
		return getDeviation(val, startInd, qty, getMeanValue(val, startInd, qty));
	}

	public double getDeviation(double[] val, int startInd, int qty, double avg) {
		if (qty <= 0)
			return 0;
		double sq = 0;
		for (int i = startInd; i < startInd + qty; i++) {
			double d = getDistance(val[i], avg);
			sq += d * d;
		}
		// This divides by qty, not qty - 1.
		return Math.sqrt(sq / qty);
	}

	/** shortest distance between the two values on the circle, in [0, period/2] */
	public double getDistance(double arg1, double arg2) {
		double d = normalize(arg1 - arg2);
		return Math.min(d, period - d);
	}
}
