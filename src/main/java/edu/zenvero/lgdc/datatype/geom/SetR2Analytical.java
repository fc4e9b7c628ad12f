package edu.zenvero.lgdc.datatype.geom;

/**
 * A set of points of R2 given by an equation (line, segment, plane...).
 */
public abstract class SetR2Analytical {

	/** whether the element is a point of this set */
	public abstract boolean contains(Object element);

	/** whether the object (a point or a set of points) lies in this set */
	public abstract boolean includes(Object object);

	/** a finite set is included when every one of its points is contained */
	protected boolean includes(SetR2Finite set) {
		// An empty finite set is included in every set, since the loop never runs.
		for (R2 p : set) {
			if (!contains(p))
				return false;
		}
		return true;
	}
}
