/*
 * Enumerates the kinds of per-site series and derived quantities, each with a numeric id, a short
 * name used as a column label and a description. A static block indexes every constant by id and
 * by short name, and a duplicate of either fails class initialization. The package-private get
 * methods read those indexes, while fromString resolves by constant identifier and falls back to
 * UNKNOWN.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.lgdc.format.FC;

import java.util.HashMap;
import java.util.Map;

/**
 * Local data access, types.
 */
public enum LocalDataType {

	// observations
	UNKNOWN(0,              "UNKNWN",  "Unknown quantity"), 
	ALL_OBSERVED_RAW(1,     "O-raw",   "All observations as observed"), 
	ALL_OBSERVED_PROCESSED(2,"O-fill", "All observations as processed for data gaps and day boundary fix"),
	OBSERVED_MANUAL_ONLY(3, "O-mnual", "Manually validated scaling "), 
	OBSERVED_HIGHCONF_ONLY(4, "O-hiACL","High confidence autoscaling"), 
	OBSERVED_GOODCONF_ONLY(5, "O-okACL","Acceptable autoscaling"), 
	OBSERVED_LOWCONF_ONLY(6, "O-loACL", "Poor quality autoscaling"), 
	OBSERVED_UNKNOWN_CONF(7, "O-unACL", "Unknown quality autoscaling"),
	OBSERVED_GAP_FILLED(8,  "O-gapFl", "Missing scaling interpolated"), 
	OBSERVED_LOWC_REPLACED(9, "O-loCFl","Poor autoscaling replaced"), 
	OBSERVED_EXTRAPOLATED(10, "O-frcst","Observation forecast"), 
	OBSERVED_DAYBOUNDARY_DIXED(11, "O-dayfx",   "Day boundary fixed scaling"),
	// metrics
	TIMEGRID_MISMATCH_PERCENT(12, "GridMis","Deviation of measurement time from time grid"),
	CONFIDENCE_SCORE(13,    "ACL",    "Autoscaling Confidence Score"),
	FLAG(14,                 "O-flag", "Observation status flag"),
	// weather data
	CLIMATE(15,             "Climate",  "IRI quiet-time climatology"), 
	LOCAL_WEATHER(16,       "LocalW",   "Single-site local IRTAM weather"),
	GLOBAL_WEATHER(17,      "GlobalW",  "Global IRTAM weather"),
	LOCAL_NOWCAST_HISTORY(18,      "LW-his",    "Local IRTAM nowcast history"), 
	GLOBAL_NOWCAST_HISTORY(19,     "GW-his",    "Global IRTAM nowcast history"),
	// delta data
	O2C_DIFFERENCE(20,       "C-err",     "Observations-minus-climate"),
	O2LW_DIFFERENCE(21,       "LW-err",    "Observations-minus-localWeather"),
	O2GW_DIFFERENCE(22,       "GW-err",    "Observations-minus-globalWeather"),
	O2LWH_DIFFERENCE(23,      "LWH-err",   "Observations-minus-localNowcastHistory"),
	O2GWH_DIFFERENCE(24,      "GWH-err",   "Observations-minus-globalNowcastHistory"),
	LW2C_DIFFERENCE(25,     "LW-corr",  "Local weather correction to climate"),
	GW2C_DIFFERENCE(26,     "GW-corr",  "Global weather correction to climate"),
	LW2GW_DIFFERENCE(27,    "LW-GW",    "Difference between local and global weather"),
	// parameters
	LOCAL_TREND(28,         "TrendLW",  "Trend term of local weather"), 
	GLOBAL_TREND(29,        "TrendGW",  "Trend term of global weather"),    
	DST(30,                 "DST",      "Disturbance Storm-Time index"); 

	
	// this is for easier bulk access when need to check on all points
    private static final Map<Integer, LocalDataType> MAP_BY_ID = new HashMap<Integer, LocalDataType>();
    private static final Map<String, LocalDataType> MAP_BY_NAME = new HashMap<String, LocalDataType>();
    
    static {
    	// check ID uniqueness
    	for (LocalDataType contents : values()) {
    		// Map.put returns the previous value for the key, so a non-null result means two
    		// constants share an id. The throw happens during class initialization, so the first
    		// use of the enum fails rather than a later lookup silently picking one of the two.
    		if (MAP_BY_ID.put(contents.getId(), contents) != null) {
    			throw new RuntimeException ("design error: duplication of id, "+contents.getId());
    		}
    		if (MAP_BY_NAME.put(contents.getName(), contents) != null) {
    			throw new RuntimeException ("design error: duplication of name, "+contents.getName());
    		}    		
        }
    }
	
	// ===========================================
	
    private final int id;
    private final String name;
    private final String description;
    
	LocalDataType(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Passes the short name and the requested width to FC.padLeft and returns its result.
	 */
	public String getColumnLabel(int width) {
		return FC.padLeft(name, width);
	}
	
	/**
	 * Every short name declared here is at most seven characters long, for example "O-mnual" and
	 * "TrendLW".
	 */
	private static final int DEFAULT_COLUMN_LABEL_LENTH = 7;
	public String getColumnLabel() {		
		return getColumnLabel(DEFAULT_COLUMN_LABEL_LENTH);
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * Returns null when no constant has the id, e.g. get(31) or get(-1); the declared ids run from
	 * 0 to 30 without gaps.
	 */
	static LocalDataType get(int id) {
		return MAP_BY_ID.get(id);
	}
	
	/**
	 * Matches the short name field exactly, case included, so get("DST") finds DST but get("dst")
	 * or get("O-RAW") returns null.
	 */
	static LocalDataType get(String name) {
		return MAP_BY_NAME.get(name);
	}
	
	/**
	 * Resolves by constant identifier, not by short name: " dst " is trimmed and uppercased to
	 * "DST" and returns DST. "O-raw" becomes "O-RAW", matches no identifier and, like null, falls
	 * through to UNKNOWN.
	 */
	public static LocalDataType fromString(String string) {

		if (string != null) {
	        try {
	        	return Enum.valueOf(LocalDataType.class, string.trim().toUpperCase());
	        } catch (IllegalArgumentException e) {}
		}
		return UNKNOWN;
	}
	
	/**
	 * True for every type except these four metric and index types; UNKNOWN and a null argument
	 * also give true because they equal none of them.
	 */
	public static boolean isSiteData(LocalDataType type) {
		return (type != DST) && (type != FLAG) 
				&& (type != CONFIDENCE_SCORE) 
				&& (type != TIMEGRID_MISMATCH_PERCENT);
	}
}
