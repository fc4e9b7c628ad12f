package edu.zenvero.lgdc.datatype.geom;

import edu.zenvero.lgdc.math.ExtMath;

import java.util.Objects;
import java.util.Set;

/**
 * Geometric object. Represents a two-dimensional line segment specified as a pair of points in 2D. A segment can be
 * normal or degenerate. A segment is considered to be <i>normal</i> if represents a proper straight line segment in
 * Euclidean 2D space. A segment is considered to be <i>degenerate</i> if both ends are the same point.
 * 
 * <p>
 * For a normal line segment {@code p1 = (x1, y1)} and {@code p2 = (x2, y2)} the following is true:
 * 
 * <ul>
 * <li>{@code x1 ≠ x2} or {@code y1 ≠ y2}</li>
 * </ul>
 * 
 * For a degenerate segment the following is true:
 * 
 * <ul>
 * <li>{@code p1 = p2}</li>
 * </ul>
 * 
 * The constructor normalizes given arguments according to the following rules:
 * 
 * <ul>
 * <li>{@code x1 ≤ x2} if the line is not vertical.</li>
 * <li>{@code p1 = (x1, min(y1, y2))} and {@code p2 = (x1, max(y1, y2))} if the line is vertical.</li>
 * <li>{@code p1 = p2} if both {@code x1 = x2} and {@code y1 = y2}.</li>
 * </ul>
 * 
 * <p>
 * Each type of line has two possible representation, so it is NECESSARY to normalize the line after assignment.
 * </p>
 * 
 * <p>
 * Instances of the class are immutable.
 * </p>
 */
public class LineSegment2D extends SetR2Analytical {

	public static final int TYPE_NORMAL = 0x00; // constant
	public static final int TYPE_POINT = 0x01; // constant

	private static final double SMALL_NUMBER = 1e-7;

	/**
	 * After normalize(), p1 has the smaller x; on a vertical segment it has the smaller y; on a
	 * point segment p2 is a copy of p1.
	 */
	private R2 p1; // starting point
	private R2 p2; // ending point
	private double xMin;
	private double xMax;
	private double yMin;
	private double yMax;
	private int type;
	/**
	 * Built lazily by getLine() and cached.
	 */
	private Line2D sLine; // corresponding infinite line
	/**
	 * -1 marks the length as not yet computed; getLength() fills it on first call.
	 */
	private double length = -1.0;

	/**
	 * Create an instance of LineSegment2D from a pair of points in 2D. The constructor normalizes given arguments
	 * according to the rules defined in the class scope. As proper segment is directed (has start and end) the caller
	 * must take it in account.
	 * 
	 * @param p1
	 *            first point
	 * @param p2
	 *            second point
	 */
	public LineSegment2D(R2 p1, R2 p2) {
		this.p1 = Objects.requireNonNull(p1);
		this.p2 = Objects.requireNonNull(p2);
		normalize();
	}

	/**
	 * Returns true if and only if given object is an instance of R2 located on the segment. Real world objects of type
	 * different than R2 or its sub-classes are not contained.
	 * 
	 * @param element
	 *            a geometric object to be examined
	 * @return true if object is contained
	 */
	public boolean contains(Object element) {
		if (element instanceof R2) {
			return contains((R2) element);
		} else {
			return false;
		}
	}

	/**
	 * Returns true if and only if given object lies on the segment.
	 * 
	 * <p>
	 * <b>Any</b> 2-dimensional geometric object specified over 2D as a closed or open finite set
	 * of points or analytical set that lies on the segment is considered to be included. Real world objects cause an
	 * exception.
	 * 
	 * @param object
	 *            a geometric object to be examined
	 * @return true if object is included
	 */
	public boolean includes(Object object) {
		Objects.requireNonNull(object); // Reject all null arguments.
		boolean result = false;
		if (object instanceof SetR2Analytical) {
			if (object instanceof LineSegment2D) {
				result = includes((LineSegment2D) object);
			} else if (object instanceof ZigzagLine2D) {
				result = includes((ZigzagLine2D) object);
			} else if (object instanceof Line2D) {
				result = includes((Line2D) object);
			}
		} else if (object instanceof SetR2Finite) {
			// Use implementation from parent for all finite sets.
			result = super.includes((SetR2Finite) object);
		} else if (object instanceof R2) {
			result = contains((R2) object);
		} else {
			// Throw exception when object is instance of Real World Object.
			throw new IllegalArgumentException("illegal type: " + object.getClass().getName());
		}
		return result;
	}

	/**
	 * Returns {@code true} if and only if this segment includes a given point.
	 * 
	 * <p>
	 * Method returns true if both conditions are true:
	 * 
	 * <ul>
	 * <li>{@code p} is contained in analytical line prescribed by {@code sLine}</li>
	 * <li>{@code p} is contained in the range defined by {@code xMin, xMax, yMin, yMax}</li>
	 * </ul>
	 * 
	 * @param p
	 *            a point to to test
	 * @return true is segment includes this point
	 */
	protected boolean contains(R2 p) {
		boolean result = false;
		if (type == TYPE_NORMAL) {
			// Each bound is widened by SMALL_NUMBER so end points that are off by rounding still
			// pass before the line test.
			if (((p.getX() >= xMin && p.getX() <= xMax) || ExtMath.areClose(p.getX(), xMin, SMALL_NUMBER)
					|| ExtMath.areClose(p.getX(), xMax, SMALL_NUMBER))
					&& ((p.getY() >= yMin && p.getY() <= yMax) || ExtMath.areClose(p.getY(), yMin, SMALL_NUMBER)
							|| ExtMath.areClose(p.getY(), yMax, SMALL_NUMBER))) {
				result = this.getLine().contains(p);
			}
		} else {
			// A point segment contains only a point equal to its start.
			result = p1.equals(p);

		}
		return result;
	}

	/**
	 * Returns {@code true} if and only if {@code this} segment includes a given line segment.
	 * 
	 * <p>
	 * Method returns true if all conditions are true:
	 * 
	 * <ul>
	 * <li>Both segments are of the same type</li>.
	 * <li>Both ends of {@code sLine} are contained in the infinite line of this segment</li>.
	 * <li>The ends of {@code sLine} lie within the range of this segment.</li>
	 * </ul>
	 * 
	 * Degenerate segments are compared by their start points.
	 * 
	 * @param sLine
	 *            a line segment to be tested
	 * @return true if {@code sLine} is contained in this segment
	 */
	protected boolean includes(LineSegment2D sLine) {
		boolean result = false;
		if (this.type == sLine.type) {
			if (this.type == TYPE_NORMAL) {
				// Check that both ends of the given segment lie on the infinite line.
				Line2D sl = this.getLine();
				R2 start = sLine.getStart();
				R2 end = sLine.getEnd();
				if (sl.contains(start) && sl.contains(end)) {
					// Both ends must lie within the range of this segment.
					if (p1.getX() < p2.getX()) {
						if (p1.getX() <= start.getX() && end.getX() <= p2.getX())
							result = true;

					} else {
						if (p1.getY() <= start.getY() && end.getY() <= p2.getY())
							result = true;
					}
				}
			} else {
				// That is a point -- Degenerated.
				result = this.getStart().equals(sLine.getStart());
			}
		}
		return result;
	}

	/**
	 * Returns {@code true} if and only if {@code this} segment includes a specified line.
	 * 
	 * @param sLine
	 *            a line to be tested
	 * @return true only if the line is of type 2
	 */
	protected boolean includes(Line2D sLine) {
		// Only a line of type 2 is reported as included.
		if (sLine.getType() == 2)
			return true;
		else
			return false;
	}

	/**
	 * Returns {@code true} if and only if {@code this} segment includes a specified zigzag line.
	 * 
	 * <p>
	 * Method returns true if and only if all vertices of the zigzag line are contained in this segment.
	 * 
	 * @param zigzag
	 *            a zigzag line segment to be tested
	 * @return true if and only if zigzag is included into this segment
	 */
	protected boolean includes(ZigzagLine2D zigzag) {
		int i;

		// Only the vertices are checked; each lies on this segment by contains(R2).
		for (i = 0; i < zigzag.qtyOfVertices(); i++)
			if (!contains(zigzag.getVertex(i)))
				return false;
		return true;
	}

	/**
	 * Return type of this segment.
	 * 
	 * @return segment type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Return first point that normalized line consists.
	 * 
	 * @return first point
	 */
	public R2 getStart() {
		return p1;
	}

	/**
	 * Return second point that normalized line consists.
	 * 
	 * @return second point
	 */
	public R2 getEnd() {
		return p2;
	}

	/**
	 * Calculates and returns the length of the line segment.
	 * 
	 * @return length of the segment
	 */
	public double getLength() {
		// For example, the ends (0, 0) and (3, 4) give 5, which is cached after the first call.
		if (length < 0.0)
			length = p1.dist(p2);
		return length;
	}

	/**
	 * Returns the shortest distance between this segment and the given point in 2D {@code p}. If the point is contained
	 * returns 0.
	 * 
	 * @return the distance between the point and the line or special value
	 */
	public double distance(R2 p) {
		if (type != TYPE_POINT) {
			Line2D line = getLine();
			double segLength = getLength();
			// The projection is on the infinite line; if its distance to one end exceeds the
			// segment length, the projection falls beyond the other end, so the distance to that
			// end is returned.
			R2 proj = line.projection(p); // projection of {@code p}
			double dist1 = proj.dist(p1);
			double dist2 = proj.dist(p2);
			if (dist1 > dist2) {
				if (dist1 > segLength)
					return p.dist(p2); // Distance to the vertex.
				else
					return line.distance(p); // Direct distance to the infinite line.
			} else if (dist2 > dist1) {
				if (dist2 > segLength)
					return p.dist(p1); // Distance to the vertex.
				else
					return line.distance(p); // Direct distance to the infinite line.
			} else {
				// The projection can be any of given point.
				return line.distance(p);
			}
		} else
			// p1 == p2
			return p.dist(p1);
	}

	/**
	 * Returns the intersection point (points) of this segment and given line.
	 * 
	 * <p>
	 * Case 1. If the line contains this segment then returns this segment.
	 * 
	 * <p>
	 * Case 2. If the line is not the proper line or another case then returns either a point, or null object.
	 * 
	 * <p>
	 * Case 3. If the line intersects the segment such that only one point contained in the segment, then returns the
	 * point as an instance of R2.
	 * 
	 * 
	 * @return point or line segment or null object
	 */
	public Object intersection(Line2D sLine) {
		Object object = null;
		// Only lines of type 0 are intersected; any other type gives null.
		if (sLine.getType() == 0) {
			if (sLine.contains(p1)) {
				if (sLine.contains(p2))
					// Case 1.
					object = new LineSegment2D(p1, p2);
				else
					// One end only.
					object = new R2(p1);
			} else if (sLine.contains(p2)) {
				// p1 end has been already checked.
				object = new R2(p2);
			} else if (!sLine.areRayConnected(p1, p2)) {
				// Cannot check for using contains() method because rounding errors.
				object = (R2) sLine.intersection(getLine());
			}
		}
		return object;
	}

	/**
	 * Returns null, an R2, or a LineSegment2D for overlapping collinear segments.
	 */
	public Object intersection(LineSegment2D seg) {
		// Assume line segments are normal.
		Object object = this.intersection(seg.getLine());
		if (object != null) {
			// Intersection with the infinite line exists.
			if (object instanceof R2) {
				// The crossing point of the infinite lines must also lie on the other segment, so
				// the test is repeated from that side.
				object = seg.intersection(this.getLine());
			} else {
				// The two segments are collinear here; the overlap runs from the later start to
				// the earlier end.
				if (this.contains(seg.p1)) {
					if (this.contains(seg.p2))
						// One third of the degenerated var cases.
						object = new LineSegment2D(seg.p1, seg.p2);
					else
						// Another one third of the degenerated var cases.
						object = new LineSegment2D(seg.p1, this.p2);
				} else if (this.contains(seg.p2)) {
					// Last third of the degenerated var cases.
					object = new LineSegment2D(this.p1, seg.p2);
				} else if (!seg.contains(p1)) {
					// No overlap; otherwise this segment lies within {@code seg}.
					object = null;
				}
			}
		}
		return object;
	}

	/**
	 * Check whatever this segment intersects given zigzag line.
	 * 
	 * <p>
	 * Method returns a set of points of intersection. If there is no intersection, empty set is returned. Only the
	 * first points that belong to the resulting set are accounted to the set.
	 * 
	 * @return set containing points
	 * 
	 * @see {@code ZigzagLine2D intersection()}
	 */
	public Set<Object> intersection(ZigzagLine2D zigzagLine) {
		return zigzagLine.intersection(this);
	}

	// The method normalizes the line segment. The method requires vertices be
	// initialized. The method assigns appropriate values to type, p1, and p2,
	// xMin, xMax, yMin and yMax fields. The method can be invoked only from
	// the class constructor.
	private void normalize()

	{
		// Assume that by default line is normal.
		type = 0;
		// Ends closer than SMALL_NUMBER in x are treated as vertical, so a nearly vertical segment
		// is ordered by y.
		if (!ExtMath.areClose(p1.getX(), p2.getX(), SMALL_NUMBER)) {
			// x1 ≠ x2
			// Check order: make sure that {@code p1, p2} satisfy the condition
			// {@code x(p1) < x(p2)}
			if (p1.getX() > p2.getX()) {
				R2 temp = p1;
				p1 = p2;
				p2 = temp;
			}
		} else {
			if (!ExtMath.areClose(p1.getY(), p2.getY(), SMALL_NUMBER)) {
				// Make sure {@code p1, p2} satisfy the condition
				// {@code y(p1) < y(p2)}
				if (p1.getY() > p2.getY()) {
					R2 temp = p1;
					p1 = p2;
					p2 = temp;
				}
			} else {
				// x1 = x2 and y1 = y2 -> the segment degenerates to a point
				p2 = new R2(p1);
				type = TYPE_POINT;
			}
		}
		xMin = p1.getX();
		xMax = p2.getX();
		// y is ordered only on vertical segments, so min and max are needed for sloped ones.
		yMin = Math.min(p1.getY(), p2.getY());
		yMax = Math.max(p1.getY(), p2.getY());
	}

	/**
	 * Returns hash code of the instance.
	 * 
	 * @return integer containing hash code
	 */
	@Override
	public int hashCode() {
		// A normal segment hashes by both ends; a point segment by its single point, matching
		// equals, which compares end points after normalization.
		if (type == TYPE_NORMAL)
			return p1.hashCode() + p2.hashCode();
		else
			return p1.hashCode();
	}

	/**
	 * Return {@code true} if and only if this and given objects equal. Two segments are equal iff they are of the same
	 * class and their corresponding end points are equal.
	 * 
	 * @param object
	 *            another object to be tested for equality
	 * @return true or false depending on result of test
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if ((object == null) || (getClass() != object.getClass()))
			return false;
		// The ends are compared by R2.equals after normalization, so segments given with ends in
		// either order are equal.
		if ((p1.equals(((LineSegment2D) object).p1)) && (p2.equals(((LineSegment2D) object).p2)))
			return true;
		else
			return false;

	}

	/**
	 * Return the line corresponding to this segment.
	 * 
	 * @return line
	 * 
	 * @see {@code Line2D}.
	 */
	public Line2D getLine() {
		if (sLine == null) {
			sLine = new Line2D(p1, p2);
		}
		return sLine;
	}

	/**
	 * Returns the string representation of the segment.
	 * 
	 * @return string representation
	 */
	@Override
	public String toString() {
		return p1 + "-" + p2;
	}

}
