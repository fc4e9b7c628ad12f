/*
 * Holds the string constants for JSON output of foF2, hmF2, MUF(3000)F2, percentage-depression and
 * 30-day-median grids: group, array, metadata and comment key names, plus the bracket and
 * separator pieces used to build the text.
 */
package edu.zenvero.giro.gambit.reports;

/**
 * File format (.JSON) tags for outputs of foF2, hmF2, MUF(3000)F2,
 * Percentage Depressions, and 30-day Median of foF2.
 *
 */
public class MufJsonTags {

    /**
     *
     * metadata group
     *
     */
    public static final String GROUP_METADATA = "metadata";

    /**
     *
     * data arrays
     *
     */
    public static final String ARRAY_LATITUDE = "Latitude";

    public static final String ARRAY_LONGITUDE = "Longitude";

    public static final String ARRAY_PERCENTAGE_DEPRESSION = "Percentage_Depression";

    /**
     * The key starts with a digit and contains a hyphen, which JSON allows because every key is a
     * quoted string.
     */
    public static final String ARRAY_MEDIAN_30DAY = "30-day_median";

    public static final String ARRAY_DATA_CONFIDENCE = "Data_Confidence";

    /**
     * The parentheses belong to the key text, so this key must always be written quoted.
     */
    public static final String ARRAY_MUF3000F2 = "MUF(3000)F2";

    public static final String ARRAY_FOF2 = "foF2";

    public static final String ARRAY_HMF2 = "hmF2";

    /**
     *
     * metadata elements
     *
     */
    public static final String ELEMENT_MODEL_CODE = "Model_Code";

    public static final String ELEMENT_MODEL_OWNER = "Model_Owner";

    public static final String ELEMENT_VALID_TIME = "Valid_Time";

    public static final String ELEMENT_ANALYSIS_TIME = "Analysis_Time";


    /**
     *
     * data elements (measurement grid maps 1D arrays)
     *
     */
    public static final String ELEMENT_LATITUDE = "Latitude";

    /**
     * Each ELEMENT_ key has the same text as its ARRAY_ counterpart above, so changing one set
     * without the other makes the keys disagree.
     */
    public static final String ELEMENT_LONGITUDE = "Longitude";

    public static final String ELEMENT_PERCENTAGE_DEPRESSION = "Percentage_Depression";

    public static final String ELEMENT_MEDIAN_30DAY = "30-day_median";

    public static final String ELEMENT_DATA_CONFIDENCE = "Data_Confidence";

    public static final String ELEMENT_MUF3000F2 = "MUF(3000)F2";

    public static final String ELEMENT_FOF2 = "foF2";

    public static final String ELEMENT_HMF2 = "hmF2";

    /**
     *
     * comments
     *
     */
    public static final String COMMENT_MEASUREMENT_TIME = "_Measurement_Time";

    /**
     * Comment keys start with an underscore, which keeps them apart from the data and metadata
     * keys.
     */
    public static final String COMMENT_FORECAST_MINUTES = "_Forecast_Minutes";

    public static final String COMMENT_REQUESTER_INFO = "_Requester";

    /*
     *
     *  JSON string formatting
     *
     */
    public static final String JSON_OPEN_ARRAY = "[";

    /**
     * This closes an array opened with JSON_OPEN_ARRAY, with the values between the brackets
     * joined by one of the separators below.
     */
    public static final String JSON_CLOSE_ARRAY = "]";

    /**
     * A comma plus a space keeps the elements on one line.
     */
    public static final String JSON_ELEMENT_SEPARATOR = ", ";

    /**
     * A comma plus a newline puts each element on its own line.
     */
    public static final String JSON_ELEMENT_SEPARATOR_NEWLINE = ",\n";

}
