package edu.zenvero.lgdc.datatype.geom;

import edu.zenvero.lgdc.math.ExtMath;

import java.util.Objects;

/**
 * An infinite line of the plane, ax+by+c=0 with a unit normal (a, b), through two points. Two
 * points closer than the rounding threshold give an undefined line.
 */
public class Line2D extends SetR2Analytical {
	private static final int TYPE_NORMAL = 0x00;
	private static final int TYPE_UNDEF = 0x01;
	private static final int TYPE_EMPTY = 0x02;

	private static final double SMALL_NUMBER = 1e-7;

	private final double a, b, c;
	private final int type;

	public Line2D(R2 p1, R2 p2) {
		double dx = p2.getX() - p1.getX(), dy = p2.getY() - p1.getY();
		double len = Math.hypot(dx, dy);
		if (ExtMath.areClose(len, 0.0, SMALL_NUMBER)) {
			a = b = c = 0;
			type = TYPE_UNDEF;
		} else {
			// The normal (-dy, dx) divided by the length is a unit vector. For p1 (0, 0) and p2
			// (3, 4) this gives a=-0.8, b=0.6, c=0.
			a = -dy / len;
			b = dx / len;
			// c is chosen so that p1 satisfies the equation; p2 then satisfies it too.
			c = -(a * p1.getX() + b * p1.getY());
			type = TYPE_NORMAL;
		}
	}

	public int getType() {
		return type;
	}

	/** signed distance of the point from the line */
	private double value(R2 p) {
		return a * p.getX() + b * p.getY() + c;
	}

	public boolean contains(R2 p) {
		// An undefined line contains no point.
		return type == TYPE_NORMAL && ExtMath.areClose(value(p), 0.0, SMALL_NUMBER);
	}

	@Override
	public boolean contains(Object element) {
		return element instanceof R2 && contains((R2) element);
	}

	@Override
	public boolean includes(Object object) {
		Objects.requireNonNull(object);
		if (object instanceof R2)
			return contains((R2) object);
		if (object instanceof Line2D)
			return equals(object);
		if (object instanceof SetR2Finite)
			return super.includes((SetR2Finite) object);
		if (object instanceof SetR2Analytical)
			return false;
		throw new IllegalArgumentException("illegal type: " + object.getClass().getName());
	}

	/** perpendicular distance of the point from the line */
	public double distance(R2 p) {
		return Math.abs(value(p));
	}

	/** foot of the perpendicular from the point */
	public R2 projection(R2 p) {
		double v = value(p);
		// Because (a, b) has unit length, moving back by v along the normal lands on the line.
		return new R2(p.getX() - a * v, p.getY() - b * v);
	}

	/** both points lie on the same side of the line, so the segment between them does not cross it */
	public boolean areRayConnected(R2 p1, R2 p2) {
		// A point on the line makes the product 0, so the result is false.
		return value(p1) * value(p2) > 0;
	}

	/** the crossing point (R2), this line if both coincide, or null if they are parallel */
	public Object intersection(Line2D other) {
		double det = a * other.b - b * other.a;
		// With unit normals, det is the sine of the angle between the lines. The tolerance here is
		// 1e-14.
		if (ExtMath.areClose(det, 0.0, SMALL_NUMBER * SMALL_NUMBER))
			return equals(other) ? this : null;
		// This is Cramer's rule on ax+by=-c for both lines.
		return new R2((b * other.c - c * other.b) / det, (c * other.a - a * other.c) / det);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Line2D))
			return false;
		Line2D o = (Line2D) obj;
		if (type != o.type)
			return false;
		// Two undefined lines compare equal.
		if (type != TYPE_NORMAL)
			return true;
		// (a, b, c) and (-a, -b, -c) are the same line
		double s = a * o.a + b * o.b < 0 ? -1 : 1;
		return ExtMath.areClose(a, s * o.a, SMALL_NUMBER) && ExtMath.areClose(b, s * o.b, SMALL_NUMBER)
				&& ExtMath.areClose(c, s * o.c, SMALL_NUMBER);
	}

	@Override
	public int hashCode() {
		// equals allows a tolerance and a sign flip. The hash therefore uses only the type, so
		// equal lines always get equal hashes.
		return type;
	}

	@Override
	public String toString() {
		return "(" + a + "x+" + b + "y+" + c + "=0)";
	}
}
