package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.LocalDataAllSitesOneTime;
import edu.zenvero.giro.gambit.core.Maps;
import edu.zenvero.giro.gambit.core.SitesChoice;
import edu.zenvero.lgdc.datatype.RingBuffer;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.Geomap;
import edu.zenvero.lgdc.geospace.MapChoice;
import edu.zenvero.lgdc.math.SimpleMetrics;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * The MinMaxForDisplay class is responsible for collecting/selecting minimum
 * and maximum values in maps and site data, and delivering min and max pair
 * to the color scale step (see {@linkplain ColorPalette})  
 * <p>
 * Surfaces, external surfaces and points (circles) each keep their own
 * min/max pair; the surface and circle pairs can be merged into one.
 * <p>
 * The data scale is described by the pair of minimum and maximum values:
 * the range of the data scale.
 * <p>
 * User-defined limits are taken from {@linkplain GambitColorscaleSettings}.
 */
public class MinMaxForDisplay{
	/**
	 * Algorithms used to determine the scale ranges: min and max 
	 */	
	static public enum MinMaxAlgorithm {	
		MINMAX ("minmax", "Compute minimum and maximum of display values"), 
		ONESIGMA ("1sigma", "Compute average plus-minus one standard deviation"), 
		CUSTOM ("custom", "Set user-defined limits");
		
		private final String label, description;
		
		MinMaxAlgorithm (String label, String description) {
			this.label = label;
			this.description = description;
		}
		
		public String getLabel() {
			return label;
		}
		
		public String getDescription() {
			return description;
		}
		
		@Override
		public String toString() {
			return getLabel();
		}
	};
	
	/**
	 * Shared by all instances and callers; every min/max computation below reads this at call
	 * time, so changing it affects the next set*Metrics or merge call.
	 */
	static MinMaxAlgorithm algorithm = MinMaxAlgorithm.MINMAX;
	
	/**
	 * Each pair holds {min, max} at INDEX_MIN/INDEX_MAX; getters return these arrays themselves,
	 * so callers see later updates and can alter them.
	 */
	static double[] minmax_surface = new double[2]; 
	static double[] minmax_circles = new double[2];
	static double[] minmax_merged = new double[2];
	static double[] minmax_external = new double[2];
	
	/**
	 * Scratch values written by setMetrics and read immediately by getMinMetric/getMaxMetric; the
	 * two steps must run back to back.
	 */
	private static double min, max, average, sigma, userMin, userMax;
	
	protected static GambitColorscaleSettings settings = null;
	
	private final static int INDEX_MIN = 0; 		// Index of MIN value in array of two
	private final static int INDEX_MAX = 1; 		// Index of MAX value in array of two
	
	/**
	 * The method puts the pointer to the user color scale settings.
	 * 
	 * @param userSettings a dialog window where the user specifies his settings
	 */
	public static void putUserSettings(GambitColorscaleSettings userSettings){
		settings = userSettings;
	}
	
	/**
	 * Lets the user change the way the the value-to-color mapping scale 
	 * is computed. 
	 * Possible algorithms (modes) are defined in MinMaxForDisplay.MinMaxAlgorithm 
	 *   
	 * @param newAlgorithm desired way of computing the minimum and maximum value for the data set.
	 */
	public static void putAlgorithm(MinMaxAlgorithm newAlgorithm){
		algorithm = newAlgorithm;
	}
	
	/**
	 * Tells the algorithm for finding the interval which determines 
	 * the color-value transition.
	 * Possible algorithms (modes) are defined in MinMaxForDisplay.MinMaxAlgorithm 
	 *   
	 * @return  algorithm desired way of computing the minimum and maximum value for the data set.
	 */
	public static MinMaxAlgorithm getAlgorithm() {
		return algorithm;
	}
	
	/**
	 * Sets minimum, maximum, average, and sigma of data selected for display.
	 * Min and max pair is what will be delivered to the color scale step.
	 * 
	 * @param dataMap a map which will be used for display as "surface profiles" 
	 */
	public static void setSurfaceMetrics(Geomap dataMap) {
		// Must run before getMinMetric/getMaxMetric, which read the statics it fills.
		setMetrics(dataMap);
		minmax_surface[INDEX_MIN] = getMinMetric();
		minmax_surface[INDEX_MAX] = getMaxMetric();
		adjust(minmax_surface, dataMap.getMapChoice().isDeltaMap());
	}
	
	/**
	 * Sets minimum, maximum, average, and sigma of data selected for display as "points"
	 * Min and max pair is what will be delivered to the color scale step.
	 * 
	 * @param sites observation points data which will be used for display as "point" data 
	 */
	public static void setCirclesMetrics(LocalDataAllSitesOneTime sites, MapChoice mapChoice, SitesChoice sitesChoice) {
	    setMetrics(sites, mapChoice, sitesChoice);	
	    minmax_circles[INDEX_MIN] = getMinMetric();
	    minmax_circles[INDEX_MAX] = getMaxMetric();
	    // Site deviations versus a model are treated like delta maps and get a scale symmetric
	    // about zero.
	    adjust(minmax_circles, sitesChoice.isVersusEmpiricalModel() || sitesChoice.isVersusIrtam());
		
	}
	
	/**
     * Sets minimum, maximum, average, and sigma of data selected for display as external surface.
     * Min and max selected are rounded before delivery to the color scale step.
     * 
     * @param dataMap map which will be used for display as external surface
     * 
     */
    public static void setExternalMetrics(Geomap dataMap) {
        setMetrics(dataMap);
        minmax_external[INDEX_MIN] = getMinMetric();
        minmax_external[INDEX_MAX] = getMaxMetric();
        adjust(minmax_external, dataMap.getMapChoice().isDeltaMap());
        // The minimum is rounded downward and the maximum upward, so the scale covers the data.
        minmax_external[INDEX_MIN] = intelliRounded(minmax_external[INDEX_MIN], -1);
        minmax_external[INDEX_MAX] = intelliRounded(minmax_external[INDEX_MAX], 1);
    }
	
	private static void setMetrics(Geomap dataMap) {
		min = dataMap.getMinValue();
		max = dataMap.getMaxValue();
		average = dataMap.getAverageValue();
		sigma = dataMap.getSDO();
		
		MapChoice mc = dataMap.getMapChoice();
    	CharChoice cc = mc.getCC();
    	
		if(mc.isDeltaMap()) {
    		if(mc.isPercentDeltaMap()) {
    			setUserDeltaPercentLimits(cc);
    		} else {
    			setUserDeltaLimits(cc);
    		}
    	} else {
    	    setUserCustomLimits(cc);
    	}		
	}
	
	private static void setUserCustomLimits(CharChoice cc) {
		// Without settings the user limits fall back to the data min and max, so CUSTOM then
		// behaves like MINMAX.
		double[] limits = (settings != null)? settings.getCustomMinMax(cc): new double[]{min, max};
        userMin = limits[INDEX_MIN];
        userMax = limits[INDEX_MAX];
	}
	
	private static void setUserDeltaLimits(CharChoice cc) {
		double[] limits = (settings != null)? settings.getDeltaMinMax(cc): new double[]{min, max};
        userMin = limits[INDEX_MIN];
        userMax = limits[INDEX_MAX];
	}
	
	private static void setUserDeltaPercentLimits(CharChoice cc) {
		double[] limits = (settings != null)? settings.getPercentMinMax(cc): new double[]{min, max};
        userMin = limits[INDEX_MIN];
        userMax = limits[INDEX_MAX];
	}

	private static void setMetrics(LocalDataAllSitesOneTime sites, MapChoice mapChoice, SitesChoice sitesChoice) {
		boolean percent = mapChoice.isPercentDeltaMap();
		SimpleMetrics metrics = sites.getMetrics(sitesChoice, percent);

		min = metrics.min;
		max = metrics.max;
		average = metrics.average;
		sigma = metrics.standardDeviation;
		
		// When neither branch matches, userMin and userMax keep whatever the previous call left.
		if (sitesChoice.isObservations()) {
			setUserCustomLimits(sitesChoice.getCC());
		} else if(sitesChoice.isVersusEmpiricalModel() || sitesChoice.isVersusIrtam()) {
			if (percent) {
				setUserDeltaPercentLimits(sitesChoice.getCC());
			} else {
				setUserDeltaLimits(sitesChoice.getCC());
			}
		}
	}
	
    private static double getMinMetric() {
        switch (algorithm) {
            case MINMAX:
                return min;
            case ONESIGMA:
                return average - sigma;
            case CUSTOM:
                return userMin;
            default:
        }
        // Reached only if a new algorithm constant is added without a case here.
        return 9999.; // no-data value
    }
    
    private static double getMaxMetric() {
        switch (algorithm) {
            case MINMAX:
                return max;
            case ONESIGMA:
                return average + sigma;
            case CUSTOM:
                return userMax;
            default:
        }
        return 9999.; // no-data value
    }
	
	public static double[] getSurfaceMinMax() { return minmax_surface; }
    public static double[] getExtSurfaceMinMax() { return minmax_external; }
	public static double[] getCirclesMinMax() { return minmax_circles; }
	public static double[] getMergedMinMax() { return minmax_merged; }
	
	public static double[] computeOverAllMaps(RingBuffer<Maps> mapsTimeline, MapChoice mapChoice, double noVal) {
		// Starts from +MAX/-MAX so the first map's values always replace the pair; if every map is
		// null, adjust then scales these sentinels.
		resetSurface();
		
		for (int iTime = 0; iTime < mapsTimeline.getLength(); iTime++) {
			// Null entries are slots with no map for this choice and are skipped.
			Geomap map = (Geomap) mapsTimeline.get(iTime, mapChoice);
			if( map == null) continue;
			
			SimpleMetrics metrics = map.getMetrics();
			
			minmax_surface[INDEX_MIN] = Math.min(minmax_surface[INDEX_MIN], metrics.min);
			minmax_surface[INDEX_MAX] = Math.max(minmax_surface[INDEX_MAX], metrics.max);	
		}
		
		adjust(minmax_surface, mapChoice.isDeltaMap());
		
		return minmax_surface;
	}
	
	public static double[] computeOverAllExternalMaps(RingBuffer<Maps> mapsTimeline, MapChoice mapChoice, double noVal) {
	          resetExtSurface();
	          for (int iTime = 0; iTime < mapsTimeline.getLength(); iTime++) {
	               Geomap map = (Geomap) mapsTimeline.get(iTime, mapChoice);
	               if( map == null) continue;
	               SimpleMetrics metrics = map.getMetrics();
	                minmax_external[ INDEX_MIN ] = Math.min(minmax_external[INDEX_MIN], metrics.min);
	                minmax_external[ INDEX_MAX ] = Math.max(minmax_external[INDEX_MAX], metrics.max);
	          }
	          adjust(minmax_external, mapChoice.isDeltaMap());
	          return minmax_external;
	     }
	
	public static double[] computeOverAllSites(GambitCore core, LocalData localData, SitesChoice sitesChoice, boolean percent) {
		resetCircles();
		// check each time slice
		for (int iTime = 0; iTime < localData.sites[0].getDataLength(); iTime++) {
			TimeScale time = localData.getSites()[0].getTimeGrid().getUTs()[iTime];
			// build the point array
			LocalDataAllSitesOneTime sites = DisplayDataBuilder.buildCircles(core, localData, time);
			SimpleMetrics metrics = sites.getMetrics(sitesChoice, percent);
			
			minmax_circles[INDEX_MIN] = Math.min(minmax_circles[INDEX_MIN], metrics.min);
			minmax_circles[INDEX_MAX] = Math.max(minmax_circles[INDEX_MAX], metrics.max);
		}
		adjust(minmax_circles, sitesChoice.isVersusEmpiricalModel() || sitesChoice.isVersusIrtam());
		return minmax_circles;
	}
	
	/**
	 * Scales both ends by the saturation factor, then for deltas widens to ±max|end|. Example with
	 * factor 1: {-3, 5} becomes {-5, 5}.
	 */
	private static void adjust(double[] minmax, boolean isDelta) {
		minmax[INDEX_MIN] *= GambitConstants.COLOR_SATURATION_FACTOR;
		minmax[INDEX_MAX] *= GambitConstants.COLOR_SATURATION_FACTOR;

		if (isDelta) {
			// Deviation above and below zero shouldn't be scaled to different ranges,
			// thus the scale is set symmetric
			double maxDeviation = Math.max(Math.abs(minmax[INDEX_MIN]), Math.abs(minmax[INDEX_MAX])); 
			minmax[INDEX_MIN] = -maxDeviation;
			minmax[INDEX_MAX] = maxDeviation;
		}
	}
	
    public static double[] mergeMinMaxSets(MapChoice mapChoice, SitesChoice sitesChoice) {
        if (mapChoice == null) {
            minmax_merged[INDEX_MAX] = minmax_circles[INDEX_MAX];
            minmax_merged[INDEX_MIN] = minmax_circles[INDEX_MIN];
            return minmax_merged;
        } else if (sitesChoice == null) {
            minmax_merged[INDEX_MAX] = minmax_surface[INDEX_MAX];
            minmax_merged[INDEX_MIN] = minmax_surface[INDEX_MIN];
            return minmax_merged;
        }
		
		// Maximums round up and minimums round down, so the merged range covers both sets.
		int max_circles = intelliRounded(minmax_circles[INDEX_MAX], 1);
		int min_circles = intelliRounded(minmax_circles[INDEX_MIN], -1);
		int max_surface = intelliRounded(minmax_surface[INDEX_MAX], 1);
		int min_surface = intelliRounded(minmax_surface[INDEX_MIN], -1);
		int max_max = Math.max(max_circles, max_surface);
		int min_min = Math.min(min_circles, min_surface);
		CharChoice cc = mapChoice.getCC();
		if ((mapChoice.isDeltaMap()) ||     
				(mapChoice.isInterpolationStep() && cc != CharChoice.CUSTOM) ||
				(mapChoice.isFittedStep() && cc != CharChoice.CUSTOM) ||
				(mapChoice.isFitError()) ||
				(sitesChoice.isVersusEmpiricalModel() || sitesChoice.isVersusIrtam())) {
			// symmetric scale around zero
			if(Math.abs(min_min) > max_max) {				
				max_max = -min_min;
			}
			else {
				min_min = -max_max;
			}
		}
		
		minmax_merged[INDEX_MAX] = max_max;
		minmax_merged[INDEX_MIN] = min_min;
		return minmax_merged;
	}
	
	private static int intelliRounded(double val, int sign) {

		// User limits are kept, only truncated toward zero to int.
		if (algorithm == MinMaxAlgorithm.CUSTOM)
			return (int) val;

		// round away from the value in the direction of sign to a step depending on magnitude
		int truncated = 0;
		// Step grows with magnitude: 1 up to 10, 2 up to 40, 10 up to 100, 50 beyond. Example: 37
		// with sign 1 truncates to 36 and stays; 123 with sign 1 gives 100 then 150.
		int factor = 1;
		if (val > 10. && val <= 40.) factor = 2;
		if (val > 40. || val < -40.) factor = 10;
		if (val > 100. || val < -100.) factor = 50;
		if (val < -10. && val >= -40.) factor = 2;
		// Integer cast truncates toward zero, so the step below corrects only when val lies past
		// the grid point in the sign direction.
		truncated = (int) (val / factor) * factor;
		if ((sign > 0 && val > truncated) || (sign < 0 && val < truncated))
			truncated += factor * sign;
		return truncated;
	}
	
	public static void reset(){
		resetCircles();
		resetSurface();
	}
	
	public static void resetCircles(){
		minmax_circles[INDEX_MIN] = Double.MAX_VALUE;
	    minmax_circles[INDEX_MAX] = -Double.MAX_VALUE;
	}
	
	public static void resetSurface(){
		minmax_surface[INDEX_MIN] = Double.MAX_VALUE;
	    minmax_surface[INDEX_MAX] = -Double.MAX_VALUE;
	}

	
	public static void resetExtSurface() {
	        minmax_external[INDEX_MIN] = Double.MAX_VALUE;
	        minmax_external[INDEX_MAX] = -Double.MAX_VALUE;
	}
	
	public static void setCircles(double[] minmax){
		minmax_circles[INDEX_MIN] = minmax[INDEX_MIN];
	    minmax_circles[INDEX_MAX] = minmax[INDEX_MAX];
	}
	
	public static void setSurface(double[] minmax){
		minmax_surface[INDEX_MIN] = minmax[INDEX_MIN];
	    minmax_surface[INDEX_MAX] = minmax[INDEX_MAX];
	}
	
	public static double[] get(){
		return minmax_merged;
	}
	
	public static double[] getMinMax(Double[] data, double[] minmax_in){
		
		double[] minmax      = { Double.MAX_VALUE, -Double.MAX_VALUE };
		// When minmax_in is given it is updated in place and extends that existing range.
		minmax         = (minmax_in == null) ? minmax : minmax_in;
		
        for (Double val: data){
        	// Null entries are ignored; an empty or all-null array returns the starting pair
        	// unchanged.
        	if (val != null){
            minmax[INDEX_MIN] = Math.min(val, minmax[INDEX_MIN]);
            minmax[INDEX_MAX] = Math.max(val, minmax[INDEX_MAX]);
        	}
        } 
        return minmax;
	}
	
	public static double[] getMinMax(double[] data, double[] minmax_in){
		
		double[] minmax      = { Double.MAX_VALUE, -Double.MAX_VALUE };
		minmax         = (minmax_in == null) ? minmax : minmax_in;
		
        for (double val: data){
        		if (val < minmax[INDEX_MIN])
                minmax[INDEX_MIN] = val;
            // 9999. is excluded only from the maximum, matching the value
            // getMinMetric/getMaxMetric return for no data.
            if (val > minmax[INDEX_MAX] && val != 9999.)
                minmax[INDEX_MAX] = val;
        } 
        return minmax;
	}
}
