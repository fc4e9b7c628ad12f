package edu.zenvero.lgdc.datatype.geom;

import java.util.Arrays;

/**
 * A point (vector) of n-dimensional real space. Instance operations of subclasses change this
 * object and return it; static operations make new objects.
 */
public abstract class Rn {
	protected final double[] coords;

	protected Rn(double... coords) {
		// The dimension is the number of arguments the subclass passes. Instance operations write
		// into this array, so they change equals and hashCode; a point must not be changed while
		// it is a key in a hash set.
		this.coords = coords;
	}

	public double length() {
		double s = 0;
		for (double c : coords)
			s += c * c;
		return Math.sqrt(s);
	}

	/** every coordinate of a differs from that of b by at most eps */
	public static boolean areClose(Rn a, Rn b, double eps) {
		// Vectors of different dimension are never close, whatever eps is.
		if (a.coords.length != b.coords.length)
			return false;
		for (int i = 0; i < a.coords.length; i++) {
			if (Math.abs(a.coords[i] - b.coords[i]) > eps)
				return false;
		}
		return true;
	}

	/** every coordinate of v is at most eps in magnitude */
	public static boolean areSmall(Rn v, double eps) {
		for (double c : v.coords) {
			if (Math.abs(c) > eps)
				return false;
		}
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The exact class must match, so an R2 never equals an R3 or any other subclass.
		if (obj == null || obj.getClass() != getClass())
			return false;
		// Arrays.equals on doubles treats NaN as equal to NaN and 0.0 as different from -0.0.
		return Arrays.equals(coords, ((Rn) obj).coords);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(coords);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("(");
		for (int i = 0; i < coords.length; i++) {
			if (i > 0)
				b.append(", ");
			b.append(coords[i]);
		}
		return b.append(')').toString();
	}
}
