/*
 * Densifies a 2D polyline by inserting, on each segment, the points where it crosses whole grid
 * lines of its dominant axis, so neighbouring dominant coordinates differ by one. setEndPoints
 * classifies a segment and counts its interior integer crossings, and fillLineArray writes those
 * points into a caller's array. The static methods first sum the counts to size the output, then
 * walk the segments again to fill it. A single instance is reused per segment, so setEndPoints
 * must come before fillLineArray and getInterpolationLength for that segment.
 */
package edu.zenvero.lgdc.math;

import edu.zenvero.lgdc.datatype.geom.R2;

/**
 * Class to interpolate polyline having integer distance to neighbor V points
 * to make distance between each pair of neighbors equal to 1 or sqrt(2).
 * Newly inserted vertices are produced by straight lines built through neighbor pairs
 * and coordinate axises are interlaced with all of these lines.
 */
public class WholeGridLineInterpolation {

	private double x1;
	private double y1;
	private double x2;
	private double y2;
	
	/**
	 * True when the x extent is at least the y extent; ties such as diagonals step along x.
	 */
	private boolean xDirection;
	
	private int step;
	/**
	 * Change of the minor coordinate per unit of the dominant one.
	 */
	private double tangent;
	/**
	 * Integer crossings strictly inside the segment, in step direction; endpoints are excluded
	 * because the static methods copy vertices themselves.
	 */
	private int firstIntegerArgumentForInterpolation;
	private int lastIntegerArgumentForInterpolation;
	private int interpolationLength;
	
	public WholeGridLineInterpolation() {

	}

	public WholeGridLineInterpolation(double x1, double y1, double x2, double y2) {
		setEndPoints(x1, y1, x2, y2);
	}
	
	public void setEndPoints(double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		
		double first, last;
		if (Math.abs(x2-x1) >= Math.abs(y2-y1)) {
			xDirection = true;
			tangent = (y2-y1)/(x2-x1);
			step = x2 > x1 ? 1 : -1;
			// Example for x1 = 0.9 to x2 = 5: first = ceil(0.9) = 1, and last = floor(5) = 5
			// equals x2 so becomes 4, giving the points 1 through 4. An integer start such as 3 is
			// likewise moved on to 4.
			first = step == 1 ? Math.ceil(x1) : Math.floor(x1);
			if (first == x1) {
				first += step;
			}
			firstIntegerArgumentForInterpolation = (int)first;
	        last = step == 1 ? Math.floor(x2) : Math.ceil(x2);
	        if (last == x2) {
	        	last -= step;
	        }
		} else {
			xDirection = false;
			tangent = (x2-x1)/(y2-y1);
			step = y2 > y1 ? 1 : -1;
			first = step == 1 ? Math.ceil(y1) : Math.floor(y1);
			if (first == y1) {
				first += step;
			}
			last = step == 1 ? Math.floor(y2) : Math.ceil(y2);
	        if (last == y2) {
	        	last -= step;
	        }
		}
		firstIntegerArgumentForInterpolation = (int)first;
		lastIntegerArgumentForInterpolation = (int)last;
		if (step == 1) {
			interpolationLength = lastIntegerArgumentForInterpolation - firstIntegerArgumentForInterpolation + 1;
		} else {
			interpolationLength = firstIntegerArgumentForInterpolation - lastIntegerArgumentForInterpolation + 1;
		}
		// Clamp covers segments that cross no grid line, e.g. 0.2 to 0.8 gives first 1 and last 0,
		// and zero-length segments, whose count would otherwise be negative.
		interpolationLength = Math.max(interpolationLength, 0);
	}

	public int getInterpolationLength() {
		return interpolationLength;
	}

	/**
	 * The minor coordinate is measured back from the second endpoint. The caller must leave
	 * interpolationLength free slots from start.
	 */
	public void fillLineArray(R2[] line, int start) {
		if (xDirection) {
			int arg = firstIntegerArgumentForInterpolation;
			for (int i=0; i<interpolationLength; i++) {
				line[start++] = new R2(arg, y2-tangent*(x2-arg));
				arg += step;
			}
		} else {
			int arg = firstIntegerArgumentForInterpolation;
			for (int i=0; i<interpolationLength; i++) {
				line[start++] = new R2(x2-tangent*(y2-arg), arg);
				arg += step;
			}
		}
	}
	
	public static R2[] getInterpolated(R2[] polyline) {
		return getInterpolated(polyline, 0, polyline.length);
	}

	/**
	 * Output is sized exactly by a first pass with the same per-segment counts, then filled as a
	 * vertex, its crossings, the next vertex and so on. length must be at least 1, since the last
	 * vertex is read unconditionally. Vertices are copied into new R2 objects.
	 */
	public static R2[] getInterpolated(R2[] polyline, int start, int length) {
		int numberOfInterpolationPoints = getNumberOfInterpolationPoints(polyline, start, length);
		R2[] interpolated = new R2[length + numberOfInterpolationPoints];
		
		int outIndex = 0;
		WholeGridLineInterpolation line = new WholeGridLineInterpolation();
		for (int i=start; i<start+length-1; i++) {
			interpolated[outIndex++] = new R2(polyline[i].getX(), polyline[i].getY());
			double x1 = polyline[i].getX();
			double x2 = polyline[i+1].getX();
			double y1 = polyline[i].getY();
			double y2 = polyline[i+1].getY();
			line.setEndPoints(x1, y1, x2, y2);
			line.fillLineArray(interpolated, outIndex);
			outIndex += line.getInterpolationLength();
		}
		interpolated[outIndex] = new R2(polyline[start+length-1].getX(), polyline[start+length-1].getY());		
		return interpolated;
	}

	public static int getNumberOfInterpolationPoints(R2[] polyline) {
		return getNumberOfInterpolationPoints(polyline, 0, polyline.length);
	}

	public static int getNumberOfInterpolationPoints(R2[] polyline, int start, int length) {
		int numberOfInterpolationPoints = 0;
		WholeGridLineInterpolation wholeGridLineInterpolation = new WholeGridLineInterpolation(); 
		for (int i=start+1; i<start+length; i++) {
			wholeGridLineInterpolation.setEndPoints(
					polyline[i-1].getX(), polyline[i-1].getY(), polyline[i].getX(), polyline[i].getY());
			numberOfInterpolationPoints += wholeGridLineInterpolation.getInterpolationLength();
		}
		return numberOfInterpolationPoints;
	}
}
