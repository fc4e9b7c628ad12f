package edu.zenvero.lgdc.datatype.geom;

/**
 * A point (vector) of three-dimensional space.
 */
public class R3 extends Rn {

	public R3(double x, double y, double z) {
		super(x, y, z);
	}

	public double getX() {
		return coords[0];
	}

	public double getY() {
		return coords[1];
	}

	public double getZ() {
		return coords[2];
	}

	/** multiplies by k, in place */
	public R3 scalar(double k) {
		for (int i = 0; i < 3; i++)
			coords[i] *= k;
		return this;
	}

	/** adds v, in place */
	public R3 add(R3 v) {
		for (int i = 0; i < 3; i++)
			coords[i] += v.coords[i];
		return this;
	}

	/** new vector k * v */
	public static R3 scalar(double k, R3 v) {
		return new R3(k * v.getX(), k * v.getY(), k * v.getZ());
	}

	/** new vector a - b */
	public static R3 subtract(R3 a, R3 b) {
		return new R3(a.getX() - b.getX(), a.getY() - b.getY(), a.getZ() - b.getZ());
	}

	/** cross product a x b */
	public static R3 vecProduct(R3 a, R3 b) {
		// A new vector is returned and a and b are left unchanged; e.g. (1, 0, 0) x (0, 1, 0)
		// gives (0, 0, 1).
		return new R3(a.getY() * b.getZ() - a.getZ() * b.getY(),
				a.getZ() * b.getX() - a.getX() * b.getZ(),
				a.getX() * b.getY() - a.getY() * b.getX());
	}

	public static double dotProduct(R3 a, R3 b) {
		return a.getX() * b.getX() + a.getY() * b.getY() + a.getZ() * b.getZ();
	}

	/** point at distance r in the direction given by azimuth (from x towards y) and zenith (from z) */
	public static R3 sphericalToR3(double r, double azimuth_rad, double zenith_rad) {
		// A zenith of 0 gives (0, 0, r) whatever the azimuth; r = 2, azimuth 0, zenith pi/2 gives
		// about (2, 0, 0).
		return new R3(r * Math.sin(zenith_rad) * Math.cos(azimuth_rad),
				r * Math.sin(zenith_rad) * Math.sin(azimuth_rad),
				r * Math.cos(zenith_rad));
	}
}
