package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.time.TimeScale;

/**
 * Transformations between geocentric coordinate systems (GEO, GEI, MAG, GSM), in the manner of
 * the GEOPACK library: {@link #recalc(TimeScale)} prepares the Greenwich sidereal time, the
 * direction of the Sun and the IGRF dipole axis for a time, and the conversions use them.
 * Cartesian vectors are {x, y, z}; spherical ones {colatitude rad, longitude rad, r}.
 */
public class Geopack {

	/** Greenwich mean sidereal time, rad */
	private double gst;
	/** unit vectors, GEI: Sun direction and GSM Y, Z axes */
	private final double[] sunGei = new double[3];
	private final double[] yGsmGei = new double[3];
	private final double[] zGsmGei = new double[3];
	/** dipole axis in GEO: sin and cos of colatitude, of longitude */
	private double st0, ct0, sl0, cl0;

	/**
	 * Computes the quantities of the transformations for the time.
	 */
	public void recalc(TimeScale time) {
		// dipole axis from the IGRF first-degree coefficients
		double[] dipole = IGRF.getDipoleCoefficients(time);
		// sq and sqr are the horizontal and total dipole magnitudes, so st0^2 + ct0^2 = 1. With
		// g11 = h11 = 0 the longitude terms are NaN.
		double g10 = -dipole[0], g11 = dipole[1], h11 = dipole[2];
		double sq = Math.sqrt(g11 * g11 + h11 * h11);
		double sqr = Math.sqrt(g10 * g10 + sq * sq);
		sl0 = -h11 / sq;
		cl0 = -g11 / sq;
		st0 = sq / sqr;
		ct0 = g10 / sqr;

		// Sun position (low precision, days from J2000.0)
		double d = (time.getTimeInMillis() - 946728000000L) / 86400000.0;
		double t = d / 36525.0;
		double meanLon = Math.toRadians(280.460 + 0.9856474 * d);
		double anomaly = Math.toRadians(357.528 + 0.9856003 * d);
		double eclLon = meanLon + Math.toRadians(1.915 * Math.sin(anomaly) + 0.020 * Math.sin(2 * anomaly));
		double obliq = Math.toRadians(23.439 - 0.013 * t);
		double sinDec = Math.sin(obliq) * Math.sin(eclLon);
		double cosDec = Math.sqrt(1 - sinDec * sinDec);
		double ra = Math.atan2(Math.cos(obliq) * Math.sin(eclLon), Math.cos(eclLon));
		sunGei[0] = Math.cos(ra) * cosDec;
		sunGei[1] = Math.sin(ra) * cosDec;
		sunGei[2] = sinDec;
		// % keeps the sign, so before J2000 the angle is negative; sin and cos accept it.
		gst = Math.toRadians((280.46061837 + 360.98564736629 * d) % 360.0);

		// GSM: X to the Sun, Y perpendicular to the Sun and the dipole axis, Z completing
		double[] dipGeo = {st0 * cl0, st0 * sl0, ct0};
		double[] dipGei = new double[3];
		// Needs gst from the line above. The dipole goes to GEI because sunGei is expressed there.
		GeoToGei(dipGeo, dipGei);
		cross(dipGei, sunGei, yGsmGei);
		// The dipole and the Sun are not perpendicular in general, so Y needs normalizing. Z is
		// the cross product of two perpendicular unit vectors and is already unit length.
		normalize(yGsmGei);
		cross(sunGei, yGsmGei, zGsmGei);
	}

	/**
	 * Rotation about the common Z axis by gst; before the first recalc gst is 0 and this is the
	 * identity.
	 */
	public void GeoToGei(double[] geo, double[] gei) {
		double c = Math.cos(gst), s = Math.sin(gst);
		double x = geo[0] * c - geo[1] * s;
		double y = geo[0] * s + geo[1] * c;
		gei[0] = x;
		gei[1] = y;
		gei[2] = geo[2];
	}

	/**
	 * The exact inverse of GeoToGei, a rotation by -gst.
	 */
	private void GeiToGeo(double[] gei, double[] geo) {
		double c = Math.cos(gst), s = Math.sin(gst);
		double x = gei[0] * c + gei[1] * s;
		double y = -gei[0] * s + gei[1] * c;
		geo[0] = x;
		geo[1] = y;
		geo[2] = gei[2];
	}

	/**
	 * Before the first recalc the dipole terms are 0 and every result is the zero vector.
	 */
	public void GeoToMag(double[] geo, double[] mag) {
		double x = geo[0] * ct0 * cl0 + geo[1] * ct0 * sl0 - geo[2] * st0;
		double y = geo[1] * cl0 - geo[0] * sl0;
		double z = geo[0] * st0 * cl0 + geo[1] * st0 * sl0 + geo[2] * ct0;
		mag[0] = x;
		mag[1] = y;
		mag[2] = z;
	}

	public void GsmToGeo(double[] gsm, double[] geo) {
		double[] gei = new double[3];
		for (int i = 0; i < 3; i++) {
			// The GSM axes, expressed in GEI, serve as the columns of the rotation.
			gei[i] = gsm[0] * sunGei[i] + gsm[1] * yGsmGei[i] + gsm[2] * zGsmGei[i];
		}
		GeiToGeo(gei, geo);
	}

	/**
	 * Magnetic (dipole) latitude and longitude of a geographic place.
	 * @param geo {latitude, longitude, altitude}, degrees
	 * @param mag receives {magnetic latitude, magnetic longitude, altitude}, degrees
	 */
	public void geomapToMagmap(double[] geo, double[] mag) {
		double[] cart = {
				Math.cos(Math.toRadians(geo[0])) * Math.cos(Math.toRadians(geo[1])),
				Math.cos(Math.toRadians(geo[0])) * Math.sin(Math.toRadians(geo[1])),
				Math.sin(Math.toRadians(geo[0]))};
		GeoToMag(cart, mag);
		cartToSpher(mag);
		spherToGeomap(mag);
		// The input was a unit vector, so r = 1 is replaced by the altitude, or by 0 when geo has
		// two elements.
		mag[2] = geo.length > 2 ? geo[2] : 0;
	}

	/**
	 * @param latlon {latitude, longitude}, degrees
	 * @return {magnetic latitude, magnetic longitude}, degrees, at the time
	 */
	public double[] getMagneticCoordinates(double[] latlon, TimeScale time) {
		// Recomputes the shared state, so later conversions on this object use this time.
		recalc(time);
		double[] mag = new double[3];
		geomapToMagmap(new double[] {latlon[0], latlon[1], 0}, mag);
		return new double[] {mag[0], mag[1]};
	}

	/**
	 * In place: {x, y, z} to {colatitude rad, longitude rad in 0..2pi, r}.
	 */
	public static void cartToSpher(double[] v) {
		cartToSpher(v, v);
	}

	public static void cartToSpher(double[] cart, double[] spher) {
		double x = cart[0], y = cart[1], z = cart[2];
		double r = Math.sqrt(x * x + y * y + z * z);
		double phi = Math.atan2(y, x);
		if (phi < 0) phi += 2 * Math.PI;
		spher[0] = r == 0 ? 0 : Math.acos(z / r);
		spher[1] = phi;
		spher[2] = r;
	}

	/**
	 * In place: {colatitude rad, longitude rad, r} to {latitude deg, longitude deg, r}.
	 */
	public static void spherToGeomap(double[] v) {
		v[0] = 90.0 - Math.toDegrees(v[0]);
		v[1] = Math.toDegrees(v[1]);
	}

	private static void cross(double[] a, double[] b, double[] c) {
		c[0] = a[1] * b[2] - a[2] * b[1];
		c[1] = a[2] * b[0] - a[0] * b[2];
		c[2] = a[0] * b[1] - a[1] * b[0];
	}

	private static void normalize(double[] v) {
		double r = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
		for (int i = 0; i < 3; i++) v[i] /= r;
	}
}
