package edu.zenvero.lgdc.datatype.geom;

import java.awt.Point;

/**
 * A point (vector) of the plane.
 */
public class R2 extends Rn {

	public R2(double x, double y) {
		super(x, y);
	}

	public R2(R2 other) {
		// Takes the coordinates by value, so later in-place changes to either point leave the
		// other unchanged.
		this(other.getX(), other.getY());
	}

	public R2(Point p) {
		this(p.x, p.y);
	}

	public double getX() {
		return coords[0];
	}

	public double getY() {
		return coords[1];
	}

	/** distance to the other point */
	public double dist(R2 other) {
		return Math.hypot(getX() - other.getX(), getY() - other.getY());
	}

	/** this - other, in place */
	public R2 subtract(R2 other) {
		coords[0] -= other.getX();
		coords[1] -= other.getY();
		return this;
	}

	/** scales to unit length, in place (a zero vector stays zero) */
	public R2 normalize() {
		double len = length();
		if (len != 0) {
			coords[0] /= len;
			coords[1] /= len;
		}
		return this;
	}

	/** multiplies by k, in place */
	public R2 scalar(double k) {
		coords[0] *= k;
		coords[1] *= k;
		return this;
	}

	/** rotates counter-clockwise by the angle, in place */
	public R2 rotate(double angle_rad) {
		double cos = Math.cos(angle_rad), sin = Math.sin(angle_rad);
		// The old x and y are saved before writing, because the new y still needs the old x. For
		// example, rotating (1, 0) by pi/2 gives about (0, 1).
		double x = getX(), y = getY();
		coords[0] = x * cos - y * sin;
		coords[1] = x * sin + y * cos;
		return this;
	}
}
