/*
 * Converts spherical coordinates on a sphere of fixed radius into Cartesian R3 vectors and uses
 * them to get great-circle distances, central angles and midpoints. Theta is the azimuth in the
 * x-y plane and phi the angle from the z axis, as toDecartes shows. Degree variants convert to
 * radians, call the radian methods, and convert back where the result is an angle.
 */
package edu.zenvero.lgdc.math;

import edu.zenvero.lgdc.datatype.geom.R3;

public class SphereMath {
	
    private final double radius;
    /**
     * Cached square, the dot product of any surface point with itself, used to turn a dot product
     * into a cosine.
     */
    private final double radius2;
    private final double minDotProduct;
    private final double maxDotProduct;
    
	public SphereMath() {
		this (1) ;
	}

	public SphereMath(double radius) {
		super();
		if (radius <= 0) {
			throw new IllegalArgumentException("radius <= 0");
		}
		this.radius = radius;
		this.radius2 = radius*radius;
	    // Dot products beyond plus or minus radius squared are snapped to distance
	    // pi*radius or 0, which keeps acos away from arguments just outside [-1, 1].
	    minDotProduct = -radius2;
	    maxDotProduct =  radius2;		
	}
	
    /**
     * Central angle in degrees; it does not depend on radius because angle_pRad divides the
     * distance by radius again.
     */
    public double angle_pDeg(double theta1_deg, double phi1_deg, 
    						 double theta2_deg, double phi2_deg) {
    	return Math.toDegrees(
    			angle_pRad(Math.toRadians(theta1_deg), Math.toRadians(phi1_deg),
    					   Math.toRadians(theta2_deg), Math.toRadians(phi2_deg))
    			);
    }

    public double angle_pRad(double theta1_rad, double phi1_rad, 
	                         double theta2_rad, double phi2_rad) {
		return distance_pRad(theta1_rad, phi1_rad, theta2_rad, phi2_rad) / radius;	
	}

  	public double distance_pDeg(double theta1_deg, double phi1_deg, 
			   					double theta2_deg, double phi2_deg) {
    	return distance_pRad(Math.toRadians(theta1_deg), Math.toRadians(phi1_deg),
    					     Math.toRadians(theta2_deg), Math.toRadians(phi2_deg));
  	}
	
	/**
	 * Two radius-length vectors have a dot product of radius squared times the cosine of their
	 * angle, so acos of the ratio gives the angle and radius times it gives the arc. Example with
	 * radius 2, phi 0 and phi pi/2: the dot product is 0, acos 0 = pi/2, and the distance is pi.
	 */
	public double distance_pRad(double theta1_rad, double phi1_rad, 
								double theta2_rad, double phi2_rad) {   
	    checkSphericalCoords(theta1_rad, phi1_rad);
	    checkSphericalCoords(theta2_rad, phi2_rad);
	    R3 v1 = toDecartes(theta1_rad, phi1_rad);
	    R3 v2 = toDecartes(theta2_rad, phi2_rad);
	    double dotProduct = R3.dotProduct(v1, v2);
	    // Example with radius 1: a rounded dot product of -1.0000001 is below -1 and yields pi.
	    if (dotProduct < minDotProduct) {
	      return radius * Math.PI;
	    } else if (dotProduct > maxDotProduct) {
	      return 0.0;
	    } else {
	      return radius * (Math.acos(dotProduct / radius2));
	    }		  			   
	}
	
	public double[] midpoint_pDeg(double theta1_deg, double phi1_deg, 
			   					 double theta2_deg, double phi2_deg) {
		double result_rad[] = 
			midpoint_pRad(Math.toRadians(theta1_deg), Math.toRadians(phi1_deg),
					      Math.toRadians(theta2_deg), Math.toRadians(phi2_deg));
		if (result_rad != null) {
			return new double[] {Math.toDegrees(result_rad[0]), Math.toDegrees(result_rad[1])};
		} else {
			return null;
		}
	}
	
	/**
	 * Bisects the arc by adding the two Cartesian vectors and reading the direction of the sum
	 * back as angles; the sum's length does not matter. Returns null when the sum is shorter than
	 * 1e-6, as for opposite points: theta 0 and pi at phi pi/2 sum to zero and have no single
	 * midpoint. The threshold is absolute, not scaled by radius.
	 */
	public double[] midpoint_pRad(double theta1_rad, double phi1_rad, 
								  double theta2_rad, double phi2_rad) {   
	    checkSphericalCoords(theta1_rad, phi1_rad);
	    checkSphericalCoords(theta2_rad, phi2_rad);
	    R3 v = toDecartes(theta1_rad, phi1_rad);
	    v.add(toDecartes(theta2_rad, phi2_rad));
	    double length = v.length();
	    if (length < 1.0e-6) {
	    	return null;
	    }
        // atan2 yields (-pi, pi], so negative azimuths are shifted into [0, 2pi); for example,
        // -pi/2 becomes 3pi/2. A sum on the z axis gives atan2(0,0) = 0.
        double theta_rad = Math.atan2(v.getY(),v.getX());
        if (theta_rad < 0) {
	    	theta_rad += 2*Math.PI;
	    } else if (theta_rad >= 2*Math.PI) {
	    	theta_rad = 0;
	    }
	    // Rounding can push z/length just outside [-1, 1], where acos returns NaN, hence the
	    // clamp.
	    double cos = v.getZ()/length;
	    if (cos < -1.0) {
	    	cos = -1.0;
	    } else if (cos > 1.0) {
	    	cos = 1.0;
	    }
	    double phi_rad = Math.acos(cos);
	    return new double[] {theta_rad, phi_rad};		  			   
	}

	public R3 toDecartes(double theta_rad, double phi_rad) {
		checkSphericalCoords(theta_rad,phi_rad);
		double x = radius*Math.cos(theta_rad)*Math.sin(phi_rad);
		double y = radius*Math.sin(theta_rad)*Math.sin(phi_rad);
		double z = radius*Math.cos(phi_rad);
		return new R3(x,y,z);
	}
	
    /**
     * Runs only with assertions enabled; otherwise any values go straight to the trig calls.
     */
    private static void checkSphericalCoords(double theta_rad, double phi_rad) {
		assert theta_rad >= 0 && theta_rad <= Math.PI*2;
		assert theta_rad >= 0 && theta_rad <= Math.PI*2;
    }	
}
