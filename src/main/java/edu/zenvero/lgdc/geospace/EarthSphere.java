package edu.zenvero.lgdc.geospace;

/**
 * Great-circle geometry on a spherical Earth of radius EarthGrid.RE.
 */
public class EarthSphere {

	/**
	 * @return great-circle distance between two points, km
	 */
	public double distanceOnEarth_km(double lat1, double lon1, double lat2, double lon2) {
		// Inputs are in degrees; the distance is on a sphere of radius EarthGrid.RE, km.
		return EarthGrid.onEarthDistance_deg(lat1, lon1, lat2, lon2);
	}

	/**
	 * @return {latitude, longitude} of the great-circle midpoint, degrees
	 */
	public double[] midpointOnEarth(double lat1, double lon1, double lat2, double lon2) {
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double dLon = Math.toRadians(lon2 - lon1);
		double bx = Math.cos(phi2) * Math.cos(dLon);
		double by = Math.cos(phi2) * Math.sin(dLon);
		double phiM = Math.atan2(Math.sin(phi1) + Math.sin(phi2),
				Math.sqrt((Math.cos(phi1) + bx) * (Math.cos(phi1) + bx) + by * by));
		// The longitude is not wrapped, so it can leave -180..180. E.g. on the equator, from 170
		// to -150 gives 190.
		double lonM = Math.toRadians(lon1) + Math.atan2(by, Math.cos(phi1) + bx);
		return new double[] {Math.toDegrees(phiM), Math.toDegrees(lonM)};
	}
}
