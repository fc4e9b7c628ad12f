/*
 * Holds sentinel constants that mark absent values of various quantities, plus two checks that
 * treat anything outside an open valid range as missing.
 */
package edu.zenvero.lgdc.quantities;

public class NO_VALUE {
  //----------------------------------------------------------------------
  public static final double MHZ            = 999.9;  //High Band Frequency
  /**
   * Several sentinels share the same value (-1 for KHZ, M100, TEC, DENSITY and DISTANCE; 9999.0
   * for KM, CHAR and SPECIAL), so the value alone does not say which quantity is missing.
   */
  public static final double KHZ            =  -1.0;  //Low Band Frequency
  public static final double HZ100          = 999999.0;
  public static final double KM             = 9999.0;  //heights
  public static final double CHAR   =  9999.0;
  public static final double M100   =  -1.0;
  public static final int INDEX            =  -1;  //Data location in a matrix 
  public static final int PIXELS            =  -1;
  public static final int INT             = -1;
  public static final double SPECIAL = 9999.0;
  public static final int DOPPLER_INDEX_SAO          = 9;
  public static final double DOPPLER_HZ          = 99.0;
  public static final double ZENITH         = 999.0;
  public static final double AZIMUTH               = 999.0;
  public static final int AMPLITUDE = 9999;
  public static final double DOUBLE_STATION_CONSTANT=     9999.0;
  public static final int CONF_LEVEL           = 9999;
  public static final int CONF_SCORE           =  -1;
  
  //----------------------------------------------------------------------
  public static final String URSI_CHAR_CODE = "ZZ";
  public static final double TEC         =  -1.0;
  public static final double DENSITY         =  -1.0;
  public static final double DISTANCE             =  -1.0;
  public static final int MAX               = 2147483647; // Maximum value of signed int
  public static final int VERSION = -1;
  //----------------------------------------------------------------------
  public static final double DEGREES         =   1.7976931348623157E308; // PHASE
  
  //----------------------------------------------------------------------
  public static final int PAYLOAD_TYPE   =    -1;
  
  //----------------------------------------------------------------------
  
  public static boolean heightKM(double x) {
    // True (missing) unless 0 < x < KM: 350.0 gives false, while 0, negatives, 9999.0 itself and
    // NaN give true.
    return x > 0 && x < NO_VALUE.KM ? false : true;
  }
  
  public static boolean freqMHz(double x) {
    // Same rule against MHZ: 5.2 gives false, while 0, 999.9 and NaN give true.
    return x > 0 && x < NO_VALUE.MHZ ? false : true;
  } 
  
}
