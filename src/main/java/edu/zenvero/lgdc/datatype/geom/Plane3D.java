package edu.zenvero.lgdc.datatype.geom;

import edu.zenvero.lgdc.math.ExtMath;

import java.util.Objects;

/**
 * A plane ax+by+cz+d=0, stored with a unit normal (a, b, c) whose first non-zero component is
 * positive, or as undefined or empty.
 */
public class Plane3D extends SetR3Analytical{
	/**
	 * Normal Plane type identifier.
	 */
	public static final int TYPE_NORMAL  = 0x00;

	/**
	 * Undefined Plane type identifier.
	 */
	public static final int TYPE_UNDEF   = 0x01;
	
	/**
	 * Empty Plane type identifier.
	 */
	public static final int TYPE_EMPTY   = 0x02;

	/**
	 * Type name representation.
	 */
	public static final String[] TYPE_NAME = {
		"NORMAL_LINE", "UNDEFINED_LINE", "EMPTY_LINE"
	};
	// Define rounding error threshold for floating point operations.
	private static final double SMALL_NUMBER = 1e-7;
	
	// Specify values of the plane equation(ax+by+cz+d=0).
	private double a,b,c,d;
	
	// Define up to three points that lie on a plane
	private R3 point1, point2, point3;
	
	// Specify a point that lie on a plane (constructor point and vector).
	private R3 point;

	//Specify a normal vector of plane.
	private R3 normalVector;
	// Specify type of a plane.
	private int type = TYPE_UNDEF;

	/**
	 * Create an instance of Plane3D from four values that defines the plane.
	 * 
	 * @param a,b,c,d
	 *            values of the plane equation
	 */
	public Plane3D(double a, double b, double c, double d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        normalize();
    }
	
	/**
	 * Create an instance of Plane3D from three points that lie on it.
	 * The normal vector is defined as a cross product of two vectors.
	 * 
	 * @param point1
	 *            first point on the plane
	 * @param point2
	 *            second point on the plane
	 * @param point3
	 *            third point on the plane
	 */
	public Plane3D(R3 point1, R3 point2, R3 point3) {
        // The normal is the cross product of two edge vectors; collinear points give a zero normal
        // and an undefined plane.
        this(point1, R3.vecProduct(R3.subtract(point2,point1), R3.subtract(point3,point1)));
        
        // The point and normal are cleared so toString reports the three points instead.
        if(type==TYPE_NORMAL){
			this.point = null;
			this.normalVector = null;
			this.point1 = point1;
			this.point2 = point2;
			this.point3 = point3;
		}
     }
	
	/**
	 * Create an instance of Plane3D from a point and a vector that serves
	 * as normal vector.
	 * 
	 * @param point
	 *            a point that lies on a plane.
	 * @param normalVector
	 *            a normal vector.
	 */
	public Plane3D(R3 point, R3 normalVector) {
		// A representation: (0*x+0*y+0*z+0=0). Plane is undefined if a normal
		// vector is zero vector
		double length=normalVector.length();
		// A normal vector near zero length cannot set a plane; all coefficients are set to 0 and
		// the plane is undefined.
		if(!ExtMath.areClose(length, 0.0,SMALL_NUMBER)) {
			R3 normalUnit=R3.scalar(1.0/length,normalVector);
			 this.a = normalUnit.getX();
		     this.b = normalUnit.getY();
		     this.c = normalUnit.getZ();
		     // d is chosen so the given point satisfies the equation; for example point (0, 0, 2)
		     // and normal (0, 0, 5) give 0x+0y+1z-2=0.
		     this.d = -(normalUnit.getX()*point.getX() + normalUnit.getY()*point.getY() + normalUnit.getZ()*point.getZ());
		     normalize();
		     this.point = point;
		     this.normalVector=normalVector;
			
		}else {
			type=TYPE_UNDEF;
			this.a = 0;
		    this.b = 0;
		    this.c = 0;
		    this.d = 0;	   
			
		}		
	}
	
	/**
	 * Return the type of the Plane.
	 * 
	 * @return type of plane
	 */
	public int getType() {
        return type;
    }
	
	/**
	 * Calculates and returns the result of substituting the point {@code p} into the the equation representing this
	 * plane.
	 * 
	 * @return value of the equation at {@code p}
	 */
	public double calcValueAtPoint(R3 p) {
		return(this.a*p.getX()+this.b*p.getY()+this.c*p.getZ()+this.d);
	}
	


	/**
	 * Returns true if and only if given object is an instance of R3 located on the plane. Real world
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
	 * Returns true if and only if this plane is normal and given object is an equal plane, a finite set included
	 * according to the parent implementation, or a point located on the plane.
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
				if (object instanceof Plane3D) {
					result = includes((Plane3D) object);

				}

			} else if (object instanceof SetR3Finite) {
				// Use implementation from parent.
				result = super.includes((SetR3Finite) object);
			} else if (object instanceof R3) {
				result = contains((R3) object);
			} else {
				// Throw exception when object is instance of Real World Object
				throw new IllegalArgumentException("illegal type: " + object.getClass().getName());
			}
		}
		return result;
	}

	// The method tests if the given point is located on the plane. The
	// parameter is assumed to be correctly initialized.
	protected boolean contains(R3 point) {
		// Because the normal has unit length, the equation value is the signed distance, so this
		// tests distance within SMALL_NUMBER.
		return(ExtMath.areClose(calcValueAtPoint(point),0.0, SMALL_NUMBER));
	}

	//
	// The predicate "this plane includes the specified plane". Both planes are
	// assumed to be correctly initialized.
	protected boolean includes(Plane3D plane) {
		return ExtMath.areClose(this.a, plane.a, SMALL_NUMBER) && ExtMath.areClose(this.b, plane.b, SMALL_NUMBER)
				&& ExtMath.areClose(this.c, plane.c, SMALL_NUMBER) && ExtMath.areClose(this.d, plane.d, SMALL_NUMBER);
	}

	
	/**
	 * Calculates and returns the distance between this plane and the given point {@code p}. If the point is contained
	 * (but not necessary included) returns 0. Absolute value of result of {@code calcValueAtPoint()} is returned.
	 * 
	 * @return the distance between the point and the plane
	 */
	public double distance(R3 p) {
		if (!contains(p)) {
			if (type == TYPE_NORMAL) {
				return Math.abs(calcValueAtPoint(p));
			} else {
				if(type==TYPE_EMPTY) {
					// An empty plane holds no point, so any point is reported at the largest
					// double distance.
					return Double.MAX_VALUE;
				}else {
				return Double.NaN; // This code is not for the cases a plane is undefined.
				}
			}

		} else {
			return 0;
		}
	}

	//
	// The method converts a plane to the standard unique form.
	private void normalize()
	{
		// With a zero normal, a non-zero d gives 0=d, which no point satisfies (empty); d is set
		// to 1 so all empty planes are stored alike; a zero d leaves the plane undefined.
		if(this.a==0.0 && this.b==0.0 && this.c==0.0){
			if(this.d!=0.0){
				this.type=TYPE_EMPTY;
				this.d=1.0;
			}else{
				this.type=TYPE_UNDEF;
			}
		}else{
			this.type=TYPE_NORMAL;
			// Dividing all four values by the normal's length keeps the same plane and makes
			// calcValueAtPoint a distance; for example (0, 3, 4, 10) becomes (0, 0.6, 0.8, 2).
			double temp=Math.sqrt(this.a*this.a+this.b*this.b+this.c*this.c);
			this.a/=temp;
			this.b/=temp;
			this.c/=temp;
			this.d/=temp;
				
			// The sign of the first non-zero of a, b, c is made positive, with d flipped too, so
			// one plane has one stored form.
			if (this.a<0.0) {this.a=-this.a; this.b=-this.b; this.c=-this.c; this.d=-this.d;}
		    else {if (this.a==0.0){
		    	if (this.b<0.0) {this.b=-this.b; this.c=-this.c; this.d=-this.d;}
		    	else {if (this.b==0.0 && this.c<0.0){this.c=-this.c; this.d=-this.d;}}
		        }
		    }
		}
	}

	
	/**
	 * Returns the string representation of the plane, depending on how it was constructed.
	 * 
	 * @return string representation
	 */
	@Override
	public String toString() {
		switch(type) {
		case TYPE_NORMAL :
			if(point1!=null) return("3-point-plane-constructor:"+point1+"-"+point2+point3);
			else{
				if(point!=null) return("point-and-normal-vector-plane-constructor:"+point+"-"+normalVector);
				else return ("generic-plane-constructor:"+"("+this.a+","+this.b+","+this.c+","+this.d+")");
			}					
		case TYPE_UNDEF:
			return(TYPE_NAME[TYPE_UNDEF]);
		case TYPE_EMPTY:
			return(TYPE_NAME[TYPE_EMPTY]);
		default:
			throw new RuntimeException("design error: plane type "+ type +" is illegal");
		}
		
	}
}
