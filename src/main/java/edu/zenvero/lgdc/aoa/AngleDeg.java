/*
 * Wraps a superclass built with 360.0 so its statistics can be called without an instance: every
 * mean, deviation and distance helper forwards to one shared instance, and each constructor sets
 * its value only after that superclass setup.
 */
package edu.zenvero.lgdc.aoa;

import edu.zenvero.lgdc.math.CA;

public class AngleDeg extends CA {

	/**
	 * Shared instance behind all the helpers, created once at class load with value 0.0 through
	 * the no-argument constructor.
	 */
	private static final AngleDeg angle = new AngleDeg();

	public AngleDeg() {
		this(0.0);
	}

	public AngleDeg(double value) {
		super(360.0);
		set(value);
	}

	public static double meanValue(double[] val) {
		return angle.getMeanValue(val);
	}

	public static double meanValue(double[] val, int startInd, int qty) {
		return angle.getMeanValue(val, startInd, qty);
	}

	public static double deviation(double[] val) {
		return angle.getDeviation(val);
	}

	public static double deviation(double[] val, double avg) {
		return angle.getDeviation(val, avg);
	}

	public static double deviation(double[] val, int startInd, int qty) {
		return angle.getDeviation(val, startInd, qty);
	}

	public double deviation(double[] val, int startInd, int qty, double avg) {
		return angle.getDeviation(val, startInd, qty, avg);
	}

	public static double distance(double val1, double val2) {
		return angle.getDistance(val1, val2);
	}
}
