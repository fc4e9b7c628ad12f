package edu.zenvero.lgdc.radio;

import edu.zenvero.lgdc.math.ExtMath;

/**
 * Class implements a single SKY-source object
 *
 */
public class SKYSource implements Cloneable {
  
  /**
   * The "Normalized" projection radius is used to handle the projection to a flat surface.
   */
  public static final double NORMALIZED_PROJ_RADIUS = 20.0;
  
  private final double zenith_deg;
  private double azimuth_deg;
  private final int  dopNumber;
  private final double amplitude_lin;
  private final double fitErr_deg;

  private final transient double amplitude_dB;
  
  /**
   * Constructor 
   */
  public SKYSource(double zenith_deg, double azimuth_deg, double amplitude_lin, int  dopNumber, double fitErr_deg) {
    
    // Accepted ranges: zenith in [0, 90), azimuth in [0, 360), amplitude and fit error >= 0;
    // dopNumber is not checked, and NaN passes every test because its comparisons are false.
    if (zenith_deg < 0) {
      throw new IllegalArgumentException("negative zenith, "+zenith_deg);
    }
    if (zenith_deg >= 90) {
      throw new IllegalArgumentException("zenith > 90 deg, "+zenith_deg);
    }
    
    if (azimuth_deg < 0) {
      throw new IllegalArgumentException("negative azimuth, "+azimuth_deg);
    }
    if (azimuth_deg >= 360) {
      throw new IllegalArgumentException("azimuth >= 360, "+azimuth_deg);
    }

    if (amplitude_lin < 0) {
      throw new IllegalArgumentException("negative amplitude, "+amplitude_lin);
    }
    
    if (fitErr_deg < 0) {
      throw new IllegalArgumentException("negative fitErr_deg, "+fitErr_deg);
    }      
    this.zenith_deg = zenith_deg;
    this.azimuth_deg = azimuth_deg;
    this.amplitude_lin  = amplitude_lin;
    this.dopNumber = dopNumber;
    this.fitErr_deg = fitErr_deg;
    // A negative dB value is stored as 0.
    this.amplitude_dB = Math.max(ExtMath.linToDb(amplitude_lin),0);
  }
  
  /**
   * Method allows to find out zenith angle of the target in degrees
   */
  public double getZenith_deg() {
    return zenith_deg;
  }

  /**
   * Method allows to find out azimuth angle of the target in degrees
   */
  public double getAzimuth_deg() {
      return azimuth_deg;
  }
  
  /**
   * Method allows to find out amplitude of the target in linear scale
   */
  public double getAmp_lin() {
      return amplitude_lin;
  }

  /**
   * Method allows to find out amplitude of the target in logarithmic scale
   */
  public double getAmp_dB() {
      return amplitude_dB;
  }

  /**
   * Method allows to find out dopler number (score) of the target
   */
  public int getDopNumber() {
      return dopNumber;
  }

  /**
   * Method allows to find out fit error of the target in degrees
   */
  public double getFitErr_deg() {
      return fitErr_deg;
  }

  /**
   * Method to rotate azimuth angle
   */
  public void rotate(double angle_deg) {
    // Wraps only once, so the result stays in [0, 360) only for angles in (-360, 360): 350 + 20
    // gives 10, but 350 + 400 gives 390.
    this.azimuth_deg += angle_deg;
    if (azimuth_deg >= 360 ) {
      azimuth_deg -= 360;
    } else if (azimuth_deg < 0 ) {
      azimuth_deg += 360;
    }
    
  }
  
  /**
   * A shallow copy is enough because every field is a primitive; rotating the clone leaves the
   * original unchanged.
   */
  public Object clone() {
    try {
      return (SKYSource) super.clone();
    } catch (CloneNotSupportedException e) { // should not be
      throw new RuntimeException(e);
    }  
  }
  
  /**
   * 
   * Method for projecting the sky radial coordinates on a normalized flat surface 
   * getX() and getY() provide a length of the coordinate axis
   * Z-axis is looking at zenith
   * maxZenith_deg value is defined in degrees
   */
  public double getX(double maxZenith_deg) {
    // Scales so that a source at maxZenith_deg lands at radius 20: with maxZenith_deg 45,
    // normRadius = 20 / sin 45 ≈ 28.28, and a source at zenith 45 sits at 28.28 · 0.707 = 20.
    // Azimuth 0 lies on the x axis.
    double normRadius = Math.abs(NORMALIZED_PROJ_RADIUS / Math.sin(Math.toRadians(maxZenith_deg)));
    double sinZen = Math.abs(Math.sin(Math.toRadians(zenith_deg)));
    double cosAz = Math.cos(Math.toRadians(azimuth_deg)); 
    return normRadius*sinZen*cosAz;
  }
  
  /**
   * 
   * Method for projecting the sky radial coordinates on a normalized flat surface
   * getX() and getY() provide a length of the coordinate axis.
   * Z-axis is looking at zenith
   * maxZenith_deg value is defined in degrees
   */
  public double getY(double maxZenith_deg) {
    double normRadius = Math.abs(NORMALIZED_PROJ_RADIUS / Math.sin(Math.toRadians(maxZenith_deg)));
    double sinZen = Math.abs(Math.sin(Math.toRadians(zenith_deg)));
    // Azimuth 90 lies on the positive y axis.
    double sinAz = Math.sin(Math.toRadians(azimuth_deg)); 
    return normRadius*sinZen*sinAz;
  }
  
  
  /**
   * Static method that allows to calculate the azimuth 
   * using the X, Y coordinates when projecting to a flat surface.
   * azimuth_deg is received in degrees
   */
  public static double calcAzimuth_deg(double x, double y) {
    // atan2 returns (-180, 180]; shifting negatives by 360 can round a tiny negative up to exactly
    // 360.0, which the next check maps back to 0.
    double phi = Math.toDegrees(Math.atan2(y, x));
    if ( phi < 0 ) {
      phi += 360 ;
    }
    if (phi >= 360) {
      phi = 0;
    }
    return phi;
  }

  /**
   * Static method that allows to calculate zenith 
   * using the X, Y coordinates when projecting to a flat surface.
   * The "Normalized" projection radius is used to handle the projection to a flat surface.
   * maxZenith_deg value and zenith_deg are received in degrees
   */
  public static double calcZenith_deg(double x, double y, double maxZenith_deg) {
    // Inverse of getX/getY; a point farther out than normRadius makes the asin argument exceed 1
    // and gives NaN.
    double normRadius = Math.abs(NORMALIZED_PROJ_RADIUS / Math.sin(Math.toRadians(maxZenith_deg)));
    double srcGroundDistance_deg = Math.hypot(x, y);    
    return Math.toDegrees(Math.asin(srcGroundDistance_deg/normRadius));
  }
  
  
  
}
