package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.format.IonexGrid;
import edu.zenvero.lgdc.math.SimpleMetrics;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * A class that holds global or metric data on the surface of the Earth as a
 * collection of nodal values separated by predefined latitude and longitude
 * steps. Any measurement can be provided as one-dimensional or
 * two-dimensional double array.<p> Methods {@link #compute2Dfrom1D} and
 * {@link #compute1Dfrom2D} convert between the two representations; both
 * are kept up to date when the map values are set.
 */
public class Geomap {

	protected EarthGrid earthGrid;

	/**
	 * Row 0 of the 2D array is the last row of the 1D layout; see compute2Dfrom1D.
	 */
	protected double[][] mapValues;

	protected double[] mapValues_1D;

	/**
	 * Recomputed after each change of the map values, using noValue to skip gaps.
	 */
	protected SimpleMetrics metrics = new SimpleMetrics();

	protected TimeScale refTime = new TimeScale();

	protected TimeScale refTime_baseline = new TimeScale();
	
	/**
	 * Starts true so the first presentation always builds its grid.
	 */
	protected boolean needRecalculateGrid = true; 

	protected boolean demagnetized=false;
	
	// When computing min, max, sdo, etc, only over valid data values.
	protected double noValue;

	/** map uses original input data */
	public static final int TRANSFORM_DO_NOTHING = 0;
	
	/** map uses demagnetized input data */
	public static final int TRANSFORM_MAPS_DEMAG = 1;
	
	/** map uses remagnetized input data */
	public static final int TRANSFORM_MAPS_REMAG = 2; 
	
	protected int transformation = TRANSFORM_DO_NOTHING; 

	/** Map data type choice (global or metric) */
	protected MapChoice mapChoice;
		
	/**
	 * Construct empty geospatial map with null values. For setting the map
	 * call {@link #setMapValues(double[][], TimeScale)} or 
	 * {@link #setMapValues(double[], TimeScale)} 
	 * @param mapChoice type of the map
	 * @param noValue data null value
	 */
	public Geomap(MapChoice mapChoice, double noValue) {
		this.mapChoice = mapChoice;
		this.noValue = noValue;
		demagnetized = false;
	}

	/**
	 * Instantiate infrastructure to hold data associated with the supplied
	 * Earth grid object. The method should be called before any setting values
	 * methods.
	 * @param earthGrid grid associated with {@code Map} 
	 * @see #setMapValues 
	 */
	public void setEarthGrid(EarthGrid earthGrid) {
		this.earthGrid = earthGrid;
		// Both arrays are allocated here; the setter and builder methods dereference them and
		// throw if this was not called first.
		mapValues = new double [earthGrid.getNumLatitudeNodes()][earthGrid.getNumLongitudeNodes()];
		mapValues_1D = new double [earthGrid.getNumLatitudeNodes()*earthGrid.getNumLongitudeNodes()];		
	}
	
	/**
	 * Get reference time of the map.
	 * @return deep copy of the map time
	 */
	public TimeScale getRefTime() {
		// Returns a copy so callers cannot change this map's time.
		return refTime == null ? null : new TimeScale(refTime.getTimeInMillis());
	}

	/**
	 * Get the time of the baseline map used in a deviation map mode.
	 * @return time, deep copy, or null if not set
	 */
	public TimeScale getBaselineTime() {
		return refTime_baseline == null ? null : new TimeScale(refTime_baseline.getTimeInMillis());
	}
	
	/**
	 * Set baseline time of the map used in a map baseline subtraction
	 * mode.
	 * @param time
	 *            new value of the baseline map time
	 */
	public void setBaselineTime(TimeScale time) {
		// Copies the time instead of keeping the caller's object.
		if (refTime_baseline==null)
			refTime_baseline = new TimeScale(time.getTimeInMillis());
		else 
			refTime_baseline.setTimeInMillis(time.getTimeInMillis());
	}

	public boolean getNeedRecalcGrid() {
		return this.needRecalculateGrid;
	}

	public double[] getMap_1D() {
		return mapValues_1D;
	}

	public double[][] getMap() {
		return mapValues;
	}

	public SimpleMetrics getMetrics() {
		return metrics;
	}

	public double getMinValue() {
		return this.metrics.min;
	}

	public double getMaxValue() {
		return this.metrics.max;
	}

	public double getAverageValue() {
		return this.metrics.average;
	}

	public double getSDO() {
		return this.metrics.standardDeviation;
	}

	public EarthGrid getEarthGrid() {
		return earthGrid;
	}

	public MapChoice getMapChoice() {
		return mapChoice;
	}

	public double getNoValue() {
		return noValue;
	}

	/**
	 * Set the recalculate grid flag. This is to avoid or enforce repeated
	 * recalculation of the grid in a presentation pipeline when the pipeline
	 * is used for multiple presentations of the grid on the screen.
	 * @param b
	 *            true if grid recalculation is required
	 */
	public void setNeedRecalcGrid(boolean b) {
		needRecalculateGrid = b;
	}
	
	/**
	 * Set 2-dimensional map values. Both 1 and 2-dimensional data arrays are updated
	 * @param newValues two-dimensional data array
	 * @param newRefTime reference time of the map
	 * @return true if the operation was successful
	 * @see #setMapValues(double[], TimeScale)
	 */
	public boolean setMapValues(double[][] newValues, TimeScale newRefTime) { 
		// Only the first row length is checked; a shorter later row leaves the old values in
		// place.
		if (newValues.length != earthGrid.getNumLatitudeNodes() || 
			newValues[0].length != earthGrid.getNumLongitudeNodes()) {
			System.err.println("Map ERROR: grid does not match value array");
			return false;
		}
		for (int i = 0; i < newValues.length; i++)
			for (int j = 0; j < newValues[i].length; j++)
				mapValues[i][j] = newValues[i][j];
		// Copies the time into the existing object, so the caller's TimeScale is not kept.
		this.refTime.setTimeInMillis(newRefTime.getTimeInMillis());
		// Keep the 1D layout in step with the 2D values before computing metrics over the 1D
		// array.
		compute1Dfrom2D(mapValues_1D, mapValues);
		metrics.compute(this.mapValues_1D, this.mapValues_1D.length, noValue);
		return true;
	}
	
	/**
	 * Set 1-dimensional map values. Both 1 and 2-dimensional data arrays are updated
	 * @param newValues one-dimensional data array
	 * @param newRefTime reference time of the map
	 * @return true if the operation was successful
	 * @see #setMapValues(double[][], TimeScale)
	 */
	public boolean setMapValues(double[] newValues, TimeScale newRefTime) { 
		if (newValues.length != earthGrid.getNumLatitudeNodes() * 
		earthGrid.getNumLongitudeNodes() ) {
			System.err.println("Map ERROR: grid does not match value array");
			return false;
		}
		for (int i = 0; i < newValues.length; i++)
			this.mapValues_1D[i] = newValues[i];
		this.refTime.setTimeInMillis(newRefTime.getTimeInMillis());
		compute2Dfrom1D(mapValues, mapValues_1D);
		metrics.compute(this.mapValues_1D, this.mapValues_1D.length, noValue);
		return true;
	}

	/**
	 * Convert one-dimensional map representation to a two-dimensional array.
	 * The latitude rows are taken in reverse order and the longitudes are
	 * shifted by half of the longitude nodes.
	 * Dimensions of the supplied one-dimensional and two-dimensional arrays
	 * should match.
	 * @param map2D
	 *            two-dimensional map resulting values
	 * @param map1D
	 *            one-dimensional map data values
	 * @return true if the computation is successful
	 * @see #compute1Dfrom2D
	 */
	public static boolean compute2Dfrom1D (double [][] map2D, double [] map1D) {
		if (map1D == null || map2D == null) {
			System.err.println("Map ERROR: null value arrays in 2D->1D computation");
			return false;
		}
		// Assumes a rectangular 2D array; only the first row's length is used.
		if (map1D.length != map2D.length * map2D[0].length) {
			System.err.println("Map ERROR: dimensions do not match in 2D->1D computation");
			return false;
		}
		int totalLatitudes = map2D.length, 
				totalLongitudes = map2D[0].length, 
				half = totalLongitudes/2;
		int wLat, iLat, wLon, iLon;
		for (int i = 0; i < map1D.length; i++) {
			wLat = i/totalLongitudes; 
			// For example, with 4 longitudes and 3 latitudes, 1D element 5 is row 1 column 1 and
			// goes to 2D row 1 column 3.
			iLat = totalLatitudes - wLat-1; // reverse latitudes 
			wLon = i - wLat * totalLongitudes;
			// With an odd number of longitudes the shift is rounded down, and the round trip
			// through compute1Dfrom2D still matches.
			iLon = (wLon + half) % totalLongitudes; // shift longitudes by half a turn 
			map2D[iLat][iLon] = map1D[i];
		}
		return true;
	}

	/**
	 * Convert two-dimensional map representation to a one-dimensional array.
	 * The inverse of {@link #compute2Dfrom1D}.
	 * @param map1D
	 *            one-dimensional map resulting values
	 * @param map2D
	 *            two-dimensional map data values
	 * @return true if the computation is successful
	 * @see #compute2Dfrom1D
	 */
	public static boolean compute1Dfrom2D (double [] map1D, double [][] map2D) {
		if (map1D == null || map2D == null) {
			System.err.println("Map ERROR: null value arrays in 1D->2D computation");
			return false;
		}
		if (map1D.length != map2D.length * map2D[0].length) {
			System.err.println("Map ERROR: dimensions do not match in 1D->2D computation");
			return false;
		}
		int totalLatitudes = map2D.length, 
				totalLongitudes = map2D[0].length, 
				half = totalLongitudes/2;
		int wLat, iLat, wLon, iLon, j;
		for (wLat = 0; wLat < totalLatitudes; wLat++) {
			j = totalLongitudes*wLat; 
			iLat = totalLatitudes-1-wLat;
			for (wLon=0; wLon<totalLongitudes; wLon++) {
				iLon = (wLon + half) % totalLongitudes;
				map1D[j+wLon] = map2D[iLat][iLon];
			}
		}
		return true;
	}

	/**
	 * Obtain GIM TEC map values for the earth grid of this map.
	 * @param ionexValues
	 *            one-dimensional array of TEC map values
	 * @param ionexGrid
	 *            IONEX map grid
	 * @return true if TEC map was imported from Ionex map
	 */
	public boolean setIonexMapValues(double[] ionexValues, IonexGrid ionexGrid) {
		double average;
		if ( ionexValues == null ) {
			System.err.println("Ionex map is empty");
			return false;
		}
		int nLons = earthGrid.getNumLongitudeNodes();
		int nLats = earthGrid.getNumLatitudeNodes();
		// Exact double comparison; the sign of the IONEX step is ignored because IONEX may list
		// latitudes in descending order.
		if (Math.abs(ionexGrid.getLatitudeTriplet()[2]) != earthGrid.getLatitudeStep()) {
			System.err.println (
				"Ionex Import ERROR: latitude step of the grids do not match: ionex "
				+ ionexGrid.getLatitudeTriplet()[2] +" vs WorldWind "+earthGrid.getLatitudeStep());
			return false;
		}
		if (Math.abs(ionexGrid.getLongitudeTriplet()[2]) != earthGrid.getLongitudeStep()) {
			System.err.println (
				"Ionex Import ERROR: longitude step of the grids do not match: ionex "
				+ ionexGrid.getLongitudeTriplet()[2] +" vs WorldWind "+earthGrid.getLongitudeStep());
			return false;
		}
		int latCount = 0;
		int i;
		// Fill every row except the first and last of the 1D map; latCount skips one extra IONEX
		// value per row, because IONEX rows have one more longitude.
		for (i=0; i<mapValues_1D.length-2*nLons; i++) {
			if (i > 0 && i % nLons == 0)
				latCount++;
			mapValues_1D[i+nLons] = ionexValues[i+latCount];
		}
		average = 0;
		// The first 1D row is set to the mean of the first nLons IONEX values.
		for (i=0; i<nLons; i++) {
			average += ionexValues[i];
		}
		average = average /nLons;
		for (i=0; i<nLons; i++) {
			mapValues_1D[i] = average;
		}
		average = 0;
		for (i=ionexValues.length-2; i>=ionexValues.length-1-nLons; i--) {
			average += ionexValues[i];
		}
		average = average/nLons;
		for (i=mapValues_1D.length-1; i>=mapValues_1D.length-nLons; i--) {
			mapValues_1D[i] = average;
		}

		compute2Dfrom1D(mapValues, mapValues_1D);
		metrics.compute(mapValues_1D, mapValues_1D.length, noValue);
		return true;
	}

	@Override
	public Geomap clone () {
		Geomap m = new Geomap (mapChoice, noValue);
		// The grid is shared, not copied, so the clone and this map have the same EarthGrid.
		m.setEarthGrid(earthGrid);
		// copy the values into the new map
		for (int i=0; i<mapValues_1D.length; i++)
			m.mapValues_1D[i] = mapValues_1D[i];
		// Recomputes the 2D array and the metrics from the copied 1D values, and copies the
		// reference time.
		m.setMapValues(m.mapValues_1D, refTime);
		if (refTime_baseline != null)
			m.setBaselineTime(refTime_baseline);
		m.demagnetized = this.demagnetized;
		return m;
	}

	/**
	 * Set all the values of the map to the no-value value
	 */
	public void reset () {
		// Metrics are not recomputed here, so they keep describing the previous values until the
		// next setter call.
		for (int iLat=0; iLat<earthGrid.getNumLatitudeNodes(); iLat++)
			for (int iLon=0; iLon<earthGrid.getNumLongitudeNodes(); iLon++)
				mapValues[iLat][iLon] = noValue;
		for (int i=0; i<mapValues_1D.length; i++)
			mapValues_1D[i] = noValue;
	}
	
	
		
	/**
	 * Build a map of absolute deviations of two maps, given reference times
	 * for each of the maps and assuming that the maps are two-dimensional vectors.
	 * Both maps must be defined on top of the same grids.
	 * @param values1 first nodal data map
	 * @param values2 second nodal data map
	 * @param refTime new reference time of the map
	 * @param baselineTime new baseline time of the map
	 * @return true if successful
	 * @see #buildDeviationMap(double[], double[], TimeScale, TimeScale)
	 * @see #buildDeviationMap_percent(double[][], double[][], TimeScale, TimeScale)
	 */
	public boolean buildDeviationMap (
			double [][] values1,
			double [][] values2, 
			TimeScale refTime, 
			TimeScale baselineTime)  {
		double val1, val2;
		if (values1.length != earthGrid.getNumLatitudeNodes() || 
				values1[0].length != earthGrid.getNumLongitudeNodes() ||
				values2.length != earthGrid.getNumLatitudeNodes() || 
				values2[0].length != earthGrid.getNumLongitudeNodes()
		) {
				System.err.println("Map ERROR: grid does not match value array");
				return false;
			}
		
		// The caller's TimeScale objects are kept by reference, unlike setMapValues, which copies
		// the time.
		this.refTime = refTime;
		this.refTime_baseline = baselineTime;
		for (int iLat=0; iLat<values1.length; iLat++)
			for (int iLon=0; iLon<values1[0].length; iLon++) {
				val1 = values1[iLat][iLon];
				val2 = values2[iLat][iLon];
				// A gap in either input gives a gap in the result, so missing data is not treated
				// as a value.
				if (val1 == noValue || val2 == noValue) {
					mapValues[iLat][iLon] = noValue;
				} else {
					mapValues[iLat][iLon] = (val1 - val2); 
				}
			}
		compute1Dfrom2D (mapValues_1D, mapValues);
		metrics.compute(mapValues_1D, mapValues_1D.length, noValue);
		return true;
	}
	
	/**
	 * One-dimensional version of {@link #buildDeviationMap(double[][], double[][], TimeScale, TimeScale)}
	 * @param values1 - first nodal data map one-dimensional array
	 * @param values2 - second nodal data map one-dimensional array
	 * @param refTime new reference time of the map
	 * @param baselineTime new baseline time of the map
	 * @return true if successful
	 * @see #buildDeviationMap(double[][], double[][], TimeScale, TimeScale)
	 * @see #buildDeviationMap_percent(double[][], double[][], TimeScale, TimeScale)
	 */
	public boolean buildDeviationMap (
			double [] values1,
			double [] values2, 
			TimeScale refTime, 
			TimeScale baselineTime)  {
		double val1, val2;
		if (values1.length != earthGrid.getNumLatitudeNodes()*earthGrid.getNumLongitudeNodes() ||
				values2.length != earthGrid.getNumLatitudeNodes()*earthGrid.getNumLongitudeNodes() ) {
			System.err.println("Map ERROR: grid does not match value array");
			return false;
		}
		this.refTime = refTime;
		this.refTime_baseline = baselineTime;
		for (int i=0; i<values1.length; i++) {
				val1 = values1[i];
				val2 = values2[i];
				if (val1 == noValue || val2 == noValue) {
					mapValues_1D[i] = noValue;
				} else {
					mapValues_1D[i] = (val1 - val2); 
				}
			}
		compute2Dfrom1D (mapValues, mapValues_1D);
		metrics.compute(mapValues_1D, mapValues_1D.length, noValue);
		return true;
	}
	
	/**
	 * Build a map of percentage differences between two maps, given reference times
	 * for each of the maps. Computation sense and formal details are identical to 
	 * {@link #buildDeviationMap}
	 * @param values1 first nodal data map
	 * @param values2 second nodal data map
	 * @param refTime new reference time of the map
	 * @param baselineTime new baseline time of the map
	 * @return true if successful
	 * @see #buildDeviationMap(double[][], double[][], TimeScale, TimeScale)
	 */
	public boolean buildDeviationMap_percent (double [][] values1, double [][] values2, 
			TimeScale refTime, TimeScale baselineTime)  {
		if (!buildDeviationMap (values1, values2, refTime, baselineTime))
			return false;
		for (int iLat=0; iLat<values1.length; iLat++)
			for (int iLon=0; iLon<values1[0].length; iLon++) {
				if (mapValues[iLat][iLon] != noValue) {
					// The difference is expressed as a percentage of the second map, e.g. 10 - 8 =
					// 2 becomes 25. A zero in values2 gives an infinite or NaN result.
					mapValues[iLat][iLon] /= (0.01*values2[iLat][iLon]);
				}
			}
		compute1Dfrom2D (mapValues_1D, mapValues);
		metrics.compute(mapValues_1D, mapValues_1D.length, noValue);
		return true;
	}
	
	/**
	 * One-dimensional version of {@link #buildDeviationMap_percent(double[][], double[][], TimeScale, TimeScale)}
	 * @param values1 - first nodal data map one-dimensional array
	 * @param values2 - second nodal data map one-dimensional array
	 * @param refTime new reference time of the map
	 * @param baselineTime new baseline time of the map
	 * @return true if successful
	 * @see #buildDeviationMap_percent(double[][], double[][], TimeScale, TimeScale)
	 */
	public boolean buildDeviationMap_percent (double [] values1, double [] values2, 
			TimeScale refTime, TimeScale baselineTime)  {
		if (!buildDeviationMap (values1, values2, refTime, baselineTime))
			return false;
		for (int i=0; i<values1.length; i++) {
			if (mapValues_1D[i]!= noValue) {
				mapValues_1D[i] /= (0.01*values2[i]);
			}
		}
		compute2Dfrom1D (mapValues, mapValues_1D);
		metrics.compute(mapValues_1D, mapValues_1D.length, noValue);
		return true;
	}

	public boolean isDemagnetized() {
		return demagnetized;
	}

	public void setDemagnetized(boolean demagnetized) {
		this.demagnetized = demagnetized;
	}
	

}
