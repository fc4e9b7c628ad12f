package edu.zenvero.lgdc.geospace;

/**
 * Clockwise geographic bearing from a first point to a second one on a sphere (initial
 * great-circle direction, from north).
 */
public class Azimuth {

	private double cwAzimuth_deg;

	public void calc(double lat1, double lon1, double lat2, double lon2) {
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double dLon = Math.toRadians(lon2 - lon1);
		double y = Math.sin(dLon) * Math.cos(phi2);
		double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLon);
		// atan2 covers all four quadrants, so the result spans -180..180. Coincident points give
		// atan2(0, 0), which is 0.
		cwAzimuth_deg = Math.toDegrees(Math.atan2(y, x));
	}

	/**
	 * @return bearing, degrees clockwise from north, -180..180
	 */
	public double getCWazimuth_deg() {
		return cwAzimuth_deg;
	}

	/**
	 * @return bearing, degrees clockwise from north, 0..360
	 */
	public double getNormCWazimuth_deg() {
		// Negative bearings get one added turn; e.g. -90 becomes 270.
		return cwAzimuth_deg < 0 ? cwAzimuth_deg + 360.0 : cwAzimuth_deg;
	}
}
