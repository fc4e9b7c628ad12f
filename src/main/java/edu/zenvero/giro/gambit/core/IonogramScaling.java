package edu.zenvero.giro.gambit.core;

/**
 * GAMBIT Constants.
 * <p>
 * Scaling confidence score thresholds and GAMBIT data point flags, 
 * with helpers to test values against them.
 */
public class IonogramScaling {    
    /**
     * Confidence score thresholds and special confidence score values.
     */
    public static final int FORECAST_CONFIDENCE_SCORE     = 31;
    /**
     * isPoorQuality tests score < 41, so a score of 40 counts as poor and 41 does not.
     */
    public static final int POOR_CONFIDENCE_SCORE         = 40+1;  //  41
    public static final int UNKNOWN_CONFIDENCE_SCORE      = 50+1;  //  51
    /**
     * isHighQuality tests score > 80, so a score of exactly 80 is not high quality.
     * MANUAL_CONFIDENCE_SCORE (999) does count as high.
     */
    public static final int GOOD_CONFIDENCE_SCORE         =100-20; //  80
    public static final int MANUAL_CONFIDENCE_SCORE       = 999;   // Manual Scaling 
    /**
     * The value -1 is below POOR_CONFIDENCE_SCORE, so isPoorQuality also returns true for it.
     */
    public static final int NOT_APPLICABLE_CONFIDENCE_SCORE= -1;   // Not Available
    
    /**
     * GAMBIT bit flags describing how a data point was obtained.
     */
    public static final int ACCEPTED_ASIS          =    0x01;
    public static final int INTERPOLATED_MISSING   =    0x02;
    public static final int INTERPOLATED_POOR_QUALITY = 0x04;
    /**
     * Each flag is a distinct bit, so a point can carry several at once. For example, 0x02|0x08 =
     * 10 makes both isFilledGap and isDayBoundary true.
     */
    public static final int INTERPOLATED           = INTERPOLATED_MISSING|INTERPOLATED_POOR_QUALITY; // 6
    public static final int DAY_BOUNDARY           =    0x08;
    public static final int FORECAST               =    0x10;
    
    /**
     * Time grid mismatch, in percent, above which a point counts as too far (see {@link #isTooFar}).
     */
    public static final int TIMEGRID_MISMATCH_THRESHOLD=33;
    
   
    /**
     * @return true if the observation holds one of the missing value markers (9999 or 0).
     */
    public static boolean isMissing(final double foF2) {
        // These are exact comparisons, so a value such as 9998.9 or -0.0… (zero of either sign
        // equals 0.0 here) is treated by plain equality only.
        return (foF2 == 9999.0) || (foF2 == 0.0);
    }
    
    
    public static boolean isPoorQuality(final int confidenceScore) {
        return confidenceScore <   POOR_CONFIDENCE_SCORE;
    }
    
    public static boolean isHighQuality(final int confidenceScore) {
        return confidenceScore >    GOOD_CONFIDENCE_SCORE;
    }
    
    public static boolean isManual(final int confidenceScore) {
        return confidenceScore == MANUAL_CONFIDENCE_SCORE;
    }
    
    public static boolean isUnknownQuality(final int confidenceScore) {
        return confidenceScore ==UNKNOWN_CONFIDENCE_SCORE;
    }
    
    public static boolean isTooFar(final int timeGridMismatchPercent) {
        // With threshold 33, a mismatch of exactly 33 is not too far and 34 is.
        return timeGridMismatchPercent > TIMEGRID_MISMATCH_THRESHOLD;
    }

    public static boolean isAcceptedAsIs(final int gambitFlag) {
        // Each test checks one bit only, so any other flags set alongside it do not change the
        // result.
        return (gambitFlag & ACCEPTED_ASIS)    > 0;
    }
    
    public static boolean isDayBoundary(final int gambitFlag) {
        return (gambitFlag & DAY_BOUNDARY)  > 0;
    }
    
    public static boolean isFilledGap(final int gambitFlag) {
        return (gambitFlag & INTERPOLATED_MISSING) > 0;
    }

    public static boolean isReplaced(final int gambitFlag) {
        return (gambitFlag & INTERPOLATED_POOR_QUALITY) > 0;
    }
    
    public static boolean isForecast(final int gambitFlag) {
        return (gambitFlag & FORECAST)     > 0;
    }
}
