package edu.zenvero.lgdc.datatype.geom;

import edu.zenvero.lgdc.math.ExtMath;

import java.util.Objects;

/**
 * Geometric object. Represents a three-dimensional analytically specified straight line given by a point and a
 * direction vector. The line representation is normalized: the direction vector is scaled to unit length with a fixed
 * sign, and the point is moved onto a coordinate plane.
 * <p>
 * The class provides methods for determining the type of line: normal( no special case representations ) and
 * undefined and corresponding methods for comparing lines.
 */

public class Line3D extends SetR3Analytical
{
	/**
	 * Normal line type identifier.
	 */
	public static final int TYPE_NORMAL  = 0x00;

	/**
	 * Undefined line type identifier.
	 */
	public static final int TYPE_UNDEF   = 0x01;

	/**
	 * Type name representation.
	 */
	public static final String[] TYPE_NAME = {
		"NORMAL_LINE", "UNDEFINED_LINE"
	};

	// Define rounding error threshold for floating point operations.
	private static final double SMALL_NUMBER = 1e-7;

	// Specify the first point of line.
	private R3 point;
	
	// Specify vector of line.
	private R3 direction;

	// Specify type of a line.
	private int type = TYPE_UNDEF;

	/**
	 * Create an instance of Line3D from a point and a vector.
	 * 
	 * @param point
	 *            a point .
	 * @param direction
	 *            a vector
	 */
	public Line3D(R3 point, R3 direction) {
        // The direction vector is stored without copying and normalize() scales it in place, so
        // the caller's R3 instance is changed by this constructor.
        this.point = point;       
        this.direction = direction;
          
        // Until normalize() runs the type field keeps its initial TYPE_UNDEF; a direction vector
        // that is not small is the case where normalize() sets it to TYPE_NORMAL.
        normalize();
    }

	/**
	 * Return the type of the line.
	 * 
	 * @return type of line
	 */
	public int getType() {
		return type;
	}

	

	/**
	 * Returns true if and only if given object is an instance of R3 located on the line. Real world
	 * objects of type different than R3 or its sub-classes are not contained.
	 * 
	 * @param element
	 *            a geometric object to be examined
	 * @return true if object is contained
	 */
	public boolean contains(Object element) {
		if (element instanceof R3) {
			return contains((R3) element);
		} else {
			return false;
		}
	}

	/**
	 * Returns true if and only if this line is normal and given object is an equal line, a finite set included
	 * according to the parent implementation, or a point located on the line.
	 * 
	 * <p>
	 * Real world objects cause an exception.
	 * 
	 * @param object
	 *            a geometric object to be examined
	 * @return true if object is contained
	 */
	public boolean includes(Object object) {
		Objects.requireNonNull(object); // Reject all null arguments.
		boolean result = false;
		if (type == TYPE_NORMAL) {
			if (object instanceof SetR3Analytical) {
				if (object instanceof Line3D) {
					result = includes((Line3D) object);

				}

			} else if (object instanceof SetR3Finite) {
				// Use implementation from parent.
				result = super.includes((SetR3Finite) object);
			} else if (object instanceof R3) {
				result = contains((R3) object);
			} else {
				// Throw exception when object is instance of Real World Object.
				throw new IllegalArgumentException("illegal type: " + object.getClass().getName());
			}
		}
		return result;
	}

	// The method tests if the given point is located on the line. The
	// parameter is assumed to be correctly initialized.
	protected boolean contains(R3 point) {
      // A point close to the stored point lies on the line; otherwise the line through the stored
      // point and the given point is built and normalized, and compared with this line.
      if(!Rn.areClose(point, this.point, SMALL_NUMBER)) {
    	  // A second Line3D is normalized to the same point and direction form, so equality within
    	  // SMALL_NUMBER means the given point lies on this line.
    	  return this.equals(new Line3D(this.point, R3.subtract(point, this.point)));
      }else {
    	  return true;
      }
		
	}

	//
	// The predicate "this line includes the specified line". Both lines are
	// assumed to be correctly initialized.
	protected boolean includes(Line3D line) {
		return this.equals(line);
	}

	
	/**
	 * Returns the distance for a normal line, and NaN for an undefined line whose point is not contained.
	 * 
	 * @return the distance between the point and the line
	 */
	public double distance(R3 p) {
		// A point on the line gives 0; otherwise a normal line gives the perpendicular distance.
		if (!contains(p)) {
			if (type == TYPE_NORMAL) {
				R3 v = R3.subtract(p, this.point);
				double t = v.getX()*this.direction.getX()+v.getY()*this.direction.getY()+v.getZ()*this.direction.getZ();
				return Math.sqrt(Math.max(0.0, v.length()*v.length()-t*t));
			} else {
				return Double.NaN; // This code is not for the cases a line is undefined.
			}

		} else {
			return 0;
		}
	}

	/**
	 * Returns true if and only if this and given object are equal.
	 * 
	 * @param object
	 *            an object to test
	 * @return result of test
	 */
	public boolean equals(Object object) {
		// An undefined line is never equal to anything, itself included, so contains and includes
		// on it return false.
		if(type==TYPE_UNDEF) {
			return false;
		}else if (object instanceof Line3D) {
			Line3D that = (Line3D) object;
			if (this.type == that.type) {
				if (Rn.areClose(this.point, that.point, SMALL_NUMBER) && Rn.areClose(this.direction, that.direction, SMALL_NUMBER)) return true;
				else return false;
										
			}				
			else return false;
		}else return false;
		
	}

	//
	// The method converts a line to the standard unique form.
	private void normalize()
	{
		//assuming line is defined and point and vector has the same dimension (R3)
		if(!Rn.areSmall(direction, SMALL_NUMBER)) {
			type=TYPE_NORMAL;
			// Unit length first, so the sign rule and the closeness tests below compare vectors of
			// the same scale.
			this.direction.scalar(1.0/this.direction.length());
			// The sign is fixed by the first non-zero of x, y, z being positive; for example (0,
			// -0.6, 0.8) becomes (0, 0.6, -0.8).
			if (this.direction.getX()<0.0) this.direction.scalar(-1.0);
			else {
				if (this.direction.getX()==0.0) {
					if (this.direction.getY()<0.0 ) this.direction.scalar(-1.0);
					else {
						if (this.direction.getY() == 0.0 && this.direction.getZ() <0.0) this.direction.scalar(-1.0);
					}
				}
			}
			//Move the point to the plane z=0 if the vector is not parallel to it,
			//otherwise to y=0 or x=0
			if (!ExtMath.areClose(this.direction.getZ(), 0.0, SMALL_NUMBER)) {
				R2 p1 = new R2(this.point.getX(), this.point.getY());
				R2 p2 = new R2(this.point.getX()+this.direction.getX(), this.point.getY()+this.direction.getY());
				// This branch runs when the projection of the direction onto the plane is within
				// SMALL_NUMBER of zero.
				if(Rn.areClose(p1,p2, SMALL_NUMBER)){
					double tan=Math.sqrt(this.direction.getX()*this.direction.getX()+this.direction.getY()*this.direction.getY())/this.direction.getZ();
					double projLength=Math.abs(this.point.getZ()*tan);
					// If stepping along the direction moves the point away from the plane, the
					// offset is reversed so it points toward the plane.
					if (Math.abs(this.point.getZ()+this.direction.getZ())>Math.abs(this.point.getZ())) projLength=-projLength;
					R2 proj=new R2(this.point.getX()-this.point.getZ()/this.direction.getZ()*this.direction.getX(), this.point.getY()-this.point.getZ()/this.direction.getZ()*this.direction.getY());
                    this.point = new R3(proj.getX(), proj.getY(), 0.0);                  
                 }else {
                	 	// The point is moved along the direction to the plane z=0.
                	 	this.point = new R3(this.point.getX()-this.point.getZ()/this.direction.getZ()*this.direction.getX(), this.point.getY()-this.point.getZ()/this.direction.getZ()*this.direction.getY(), 0.0);
                 }
		    } else if(!ExtMath.areClose(this.direction.getY(), 0.0, SMALL_NUMBER)){
		    	R2 p1 = new R2(this.point.getX(), this.point.getZ());
				R2 p2 = new R2(this.point.getX()+this.direction.getX(), this.point.getZ()+this.direction.getZ());
				if(Rn.areClose(p1,p2, SMALL_NUMBER)){
					double tan=Math.sqrt(this.direction.getX()*this.direction.getX()+this.direction.getZ()*this.direction.getZ())/this.direction.getY();
					double projLength=Math.abs(this.point.getY()*tan);
					if (Math.abs(this.point.getY()+this.direction.getY())>Math.abs(this.point.getY())) projLength=-projLength;
					R2 proj=new R2(this.point.getX()-this.point.getY()/this.direction.getY()*this.direction.getX(), this.point.getZ()-this.point.getY()/this.direction.getY()*this.direction.getZ());
                    this.point = new R3(proj.getX(), 0.0, proj.getY());                 
                 }else {
                	 	this.point = new R3(this.point.getX()-this.point.getY()/this.direction.getY()*this.direction.getX(), 0.0, this.point.getZ()-this.point.getY()/this.direction.getY()*this.direction.getZ());
                 }     
		    }else {
		    	R2 p1 = new R2(this.point.getY(), this.point.getZ());
				R2 p2 = new R2(this.point.getY()+this.direction.getY(), this.point.getZ()+this.direction.getZ());
				if(Rn.areClose(p1,p2, SMALL_NUMBER)){
					double tan=Math.sqrt(this.direction.getY()*this.direction.getY() + this.direction.getZ()*this.direction.getZ())/this.direction.getX();
					double projLength=Math.abs(this.point.getX()*tan);
					if(Math.abs(this.point.getX()+this.direction.getX())>Math.abs(this.point.getX())) projLength=-projLength;
					R2 proj=new R2(this.point.getY()-this.point.getX()/this.direction.getX()*this.direction.getY(), this.point.getZ()-this.point.getX()/this.direction.getX()*this.direction.getZ());
                    this.point = new R3(0.0, proj.getX(), proj.getY());                 
                 }else {
                	 	this.point = new R3(0.0, this.point.getY()-this.point.getX()/this.direction.getX()*this.direction.getY(), this.point.getZ()-this.point.getX()/this.direction.getX()*this.direction.getZ());
                 }         
		    }
		
		}else {
			// A direction within SMALL_NUMBER of zero cannot define a line, and the point is left
			// as given.
			type=TYPE_UNDEF;
		}
		
	}



}
