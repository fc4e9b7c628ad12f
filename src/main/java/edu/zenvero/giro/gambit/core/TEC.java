package edu.zenvero.giro.gambit.core;

import edu.zenvero.lgdc.format.GpsTecH5;
import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.Geomap;
import edu.zenvero.lgdc.geospace.MapChoice;
import edu.zenvero.lgdc.math.ExtMath;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * Class to manipulate data from the GNSS. 
 * Always deals with the global TEC map.
 */
public class TEC extends Geomap {

	public static final int INDEX_MIN     = 0;
	public static final int INDEX_MAX     = 1;
	public static final int INDEX_AVERAGE = 2;
	
	// date columns: 0-year, 1-month, 2-day
	// time columns: 3-hour, 4-minutes, 5-seconds
	public static final int INDEX_YEAR  = 0;
	public static final int INDEX_MONTH = 1;
	public static final int INDEX_DAY   = 2;
	public static final int INDEX_HOUR  = 3;
	public static final int INDEX_MINUTE= 4;
	public static final int INDEX_SEC   = 5;
	
	// station location
	public static final int INDEX_LAT = 9;
	public static final int INDEX_LON = 10;
	
	// measurement
	public static final int INDEX_TEC = 11;
	public static final int INDEX_DTEC= 12;	
	
	// number of columns in TEC data matrix
	public static final int COLUMNS_NUMBER = INDEX_DTEC+1;
	
	// *****************************************
	// For global TEC map generation
	public static final int GPSMAP_LAT_STEP = 1;
	public static final int GPSMAP_LON_STEP = 1;
	public static final int GPSMAP_LAT_STEP_NUMBER = 181;
	public static final int GPSMAP_LON_STEP_NUMBER = 360;
	public static final double SIGMA_FACTOR = 1.0;
	public static final double NEIGHBORS_RADIUS_KM = 200.;
	// *****************************************
	
	// tec raw data
	private GpsTecH5.GpsTecInstance[] tecData;
	private boolean networkDataReady = false;
	
	// ==========================================

	public TEC(MapChoice mc, double noValue) {
		super(mc, noValue);
	}
	
	// ==========================================	
	
	/**
	 * Read GPS TEC data for a given time. If the map is already of that time, do nothing.
	 * @param fileName
	 * @param time
	 */
	@SuppressWarnings("static-access")
	public void readGPSTec_H5(String fileName, TimeScale time) {
		
		// re-set
		networkDataReady = false;
		
		// new TEC data? if same time, then leave
		if (refTime == null || !refTime.equals(time)) {
			
			// refTime is updated before the read and put back if the read fails.
			final TimeScale previousTime = refTime;
			refTime = new TimeScale (time.getTimeInMillis()); // UTC
			
			try {
				TimeScale st = new TimeScale();
				
				long[] range = GpsTecH5.parseDataRange(fileName, GpsTecH5.DATASETNAME_GPS, time);
				
				// Fails if the record count does not fit in an int, because readLines takes an int
				// length.
				if ((int)(range[1] - range[0] + 1) != (range[1] - range[0] + 1)) {
					throw new RuntimeException("Attempt reading a data set too long");
				}
				
				tecData = GpsTecH5.readLines(fileName, GpsTecH5.DATASETNAME_GPS, range[0], (int)(range[1] - range[0] + 1));
				
			    System.out.println("New VTEC from "+tecData.length+" sites, parse time: "+
			    		(new TimeScale().getTimeInMillis()-	st.getTimeInMillis())+" ms");					
				
			} catch(Exception e) {
				e.printStackTrace();
				refTime = previousTime;
				return;
			}
		}
		
		networkDataReady = true;
	}
		
	// ===================================================== 
	
	/**
	 * Interpolate TEC to a grid based on resolution on Earth grid. 
	 */
	public void calculateGridMap(EarthGrid gridR) {
		
		int iSite;
		int iHeight;
		int iWidth;
		int iNode;
		int iLatR;
		int iLonR;
		int iNbr;

		double weightCounted;
		
		int count;
		
		double value = 0;
		double lat, lon;
		
		double []  gridValues = null; // length = grid nodes number
		
		int []  iLatLon = null;
		double [][] neighbors= null; // (columns: lat, lon, weight)
		
		// prepare containers
		gridValues  = new double [earthGrid.getNumLatitudeNodes() * earthGrid.getNumLongitudeNodes()]; 
		
		for (iHeight = 0; iHeight < earthGrid.getNumLatitudeNodes(); iHeight++){
			for (iWidth = 0 ; iWidth < earthGrid.getNumLongitudeNodes(); iWidth++) {
				gridValues[iHeight * earthGrid.getNumLongitudeNodes() + iWidth] = noValue;				
			}
		}	
		
		// check if data ready
		if (!this.isNetworkDataReady()) {
			System.out.println("Maps are empty or not ready. Check gpsTec[] and gpsSitesPosition[].");
			return;
		}
		
		// convert TEC data to grid values
		count = 0;
		
		metrics.average = 0;
		metrics.min = Double.POSITIVE_INFINITY;
		metrics.max = Double.NEGATIVE_INFINITY;
		
		// The readiness check above returns when no data has been read.
		for ( iSite=0; iSite<tecData.length; iSite++) {
			
			lat = tecData[iSite].lat;
			lon = tecData[iSite].lon;
		    
			// check the site lies on a node of the Earth grid
			if ((ExtMath.isMultiple(lat, earthGrid.getLatitudeStep())   && 
					ExtMath.isMultiple(lon, earthGrid.getLongitudeStep()))) {
				
				//array index, 90-latitude,180+longitude,map index
				iHeight = (int)((90-lat)/earthGrid.getLatitudeStep()); 
				iWidth = (int)((180+lon)/earthGrid.getLongitudeStep());  
				
				// read data
				value = (tecData[iSite].tec);
				
				if (!Double.isNaN(value)) {
					gridValues[iHeight * earthGrid.getNumLongitudeNodes() + iWidth] = value; // linearly-stored vector
					// update map metrics
					metrics.min = Math.min(metrics.min, value);
					metrics.max = Math.max(metrics.max, value);
					
					metrics.average += value;
					count++;
				}
			}
		}
		
		// With no valid site, count is 0 and the average becomes NaN.
		metrics.average = metrics.average / count;
		
		// Update standard deviation
		metrics.standardDeviation = 0;
		
		for(iSite=0; iSite<tecData.length; iSite++) {
			
			lat = tecData[iSite].lat;
			lon = tecData[iSite].lon;
			
			// Same node test as the first pass, skipping NaN values.
			if (ExtMath.isMultiple(lat, earthGrid.getLatitudeStep()) && ExtMath.isMultiple(lon, earthGrid.getLongitudeStep())
					&& !Double.isNaN(tecData[iSite].tec)) {
				metrics.standardDeviation += (metrics.average - tecData[iSite].tec) * (metrics.average - tecData[iSite].tec);
			}
		}
		
		// Divides by the counted sites, giving the population form over count.
		metrics.standardDeviation = metrics.standardDeviation/count;
		metrics.standardDeviation = Math.sqrt(metrics.standardDeviation);	
		
		// Reduce resolution
		
		// do reduction of grid if requested 
		if (gridR != null && gridR.getNumLatitudeNodes() <= earthGrid.getNumLatitudeNodes() &&
				gridR.getNumLongitudeNodes() <= earthGrid.getNumLongitudeNodes()) {
			
			// Each reduced node averages its neighbors on the full grid, weighted by the third
			// neighbor column, plus the matching center node with weight 1; nodes without data are
			// skipped.
			double[] gridValuesR = new double[gridR.getNumLatitudeNodes() * gridR.getNumLongitudeNodes()];
			
			for (iNode = 0; iNode < gridValuesR.length; iNode++) {
				
				iLatR = iNode / gridR.getNumLongitudeNodes();
				iLonR = iNode - iLatR * gridR.getNumLongitudeNodes();
				
				// get neighbors 
	            iLatLon  = earthGrid.matchNode(gridR, iLatR, iLonR); // position on large grid
	            neighbors = earthGrid.getNeighbors(iLatLon[0], iLatLon[1]);  // uses the large grid
		
		        // weighted sum of the neighbors
			    weightCounted = 0.0;
			    
			    for (iNbr = 0; iNbr < neighbors.length; iNbr++) {
			    	
			    	value = gridValues[ (int) neighbors[iNbr][0] * earthGrid.getNumLongitudeNodes() + (int) neighbors[iNbr][1] ];
			    	
			    	if (value != noValue) {
			    		gridValuesR[iNode] += value * neighbors[iNbr][2];
			    		weightCounted  += neighbors[iNbr][2];			    		
			    	}
			    }
			    
			    // add the geo point if exists
			    int iCenter = iLatLon[0] * earthGrid.getNumLongitudeNodes() + iLatLon[1];
			    if (gridValues[iCenter] != noValue) {
			    	gridValuesR[iNode] += gridValues[iCenter];
			    	weightCounted++;	
			    }
			    
			    // A sum of exactly 0 is also marked noValue, so a real zero average is lost.
			    if (gridValuesR[iNode] != 0 && weightCounted != 0) {
			    	gridValuesR[iNode] /= weightCounted;
			    } else {
			    	gridValuesR[iNode] = noValue;
			    }
			}
			
			mapValues_1D = gridValuesR;
		} 
		else {
			mapValues_1D = gridValues;
		}
		
		// Marks the stored values as current for this grid.
		needRecalculateGrid = false;
	}	
	
	// =======================================================================
	
	@Override 
	public TEC clone() {
		
	  TEC m = new TEC(this.mapChoice, this.noValue);
	  // The clone shares the same EarthGrid object.
	  m.setEarthGrid(this.earthGrid); // grid itself is immuteable to this method
		
	  // Assumes setEarthGrid has sized the clone's array at least as large as this one.
	  for (int i=0; i<this.mapValues_1D.length; i++) {
			m.mapValues_1D[i] = this.mapValues_1D[i];
		}
	  m.setMapValues(m.mapValues_1D, this.refTime); 
	  if (this.refTime_baseline != null) {
		  m.setBaselineTime(this.refTime_baseline);
	  }
	  m.setTecData(this.tecData == null ? null : (GpsTecH5.GpsTecInstance[])this.tecData.clone());
	  
	  return m;
	}	
	
	public void setTecData(GpsTecH5.GpsTecInstance[] tecData) {
		this.tecData = tecData;
	}
	
	@Override
	public void reset() {
		super.reset();
		this.tecData = null;
		networkDataReady = false;
	}
	
	// CHECKERS ============================

	public boolean isNetworkDataReady() {
		return networkDataReady;
	}
		
	/**
	 * Counts only non-NaN records, whether or not they lie on a grid node; 0 when nothing has been
	 * read.
	 */
	public int countPoints() {
		
		int count=0;
		
		if(tecData!=null) {
			for(int i=0;i<tecData.length;i++) {
				if(!Double.isNaN(tecData[i].tec)) {
					count++;
				}
			}
			
			return count;
		}
		
		return count;
	}
}
