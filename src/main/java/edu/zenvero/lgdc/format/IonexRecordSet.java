package edu.zenvero.lgdc.format;

import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.Geomap;
import edu.zenvero.lgdc.project.Console;

import java.util.HashMap;

/**
 * This class designed to keep current IONEX data, read from input file or
 * which needs to be exported.
 */
public class IonexRecordSet {

	/* VARIABLES */

	/** Contains descriptions for particular GIMs  */
	private HashMap<String, String> descriptions = new HashMap<String, String>();
	
	/** Keeps comment lines: key - label, value - string  */
	private HashMap<String, String> comments = new HashMap<String, String>();
	
	/** IONEX grid for all the maps in the RecordSet  */
	private IonexGrid grid = new IonexGrid();
	
	/** Number of maps recorded into the file  */
	private int totalMaps = 0;

	/** Maps: [map index][latitude x longitude nodes]  */
	private double[][] maps;
	
	/** Characteristics saved in Ionex file  */
	private CharChoice cc;
	
	/** Exponent used for saving ionosphere data  */
	private int exponent = Integer.MAX_VALUE;
	
	/** Software version  */
	private String softwareVersion;
	
	/** Number of sites collected observational data for one single map  */
	private int totalSites = 0;
	
	
	/** FUNCTIONS */
	
	/**
	 * Reset all necessary parameters.
	 */
	public void reset() {
		exponent= Integer.MAX_VALUE;
		// Only the exponent, grid and maps are cleared; comments, descriptions, characteristic,
		// site count and totalMaps keep their previous values.
		grid.reset();
		maps = null;
	}
	
	/**
	 * Sets maps in the RecordSet and calculates the number of maps.
	 * 
	 * @param maps array of maps, each of latitude nodes X longitude nodes
	 * @return true if correct grid size for the maps
	 */
	public boolean setMaps(double[][] maps) {
		this.maps = maps;
		// The array is stored as given, so later changes by the caller show through; an empty
		// array gives zero maps.
		totalMaps = maps.length;
		return checkMaps();
	}
	
	/**
	 * Method converts Geomap to IonexMap and sets it to IONEX RecordSet.
	 * The first and last latitude rows are skipped, and each row gets its
	 * first longitude value repeated at the end.
	 * 
	 * @param gambitMaps maps to convert
	 * @return false if no maps are given
	 */
	public boolean setGambitMaps(Geomap[] gambitMaps) {
		totalMaps = gambitMaps.length;
		if (totalMaps == 0) {
			Console.showError("IONEX Export: no maps are given for export");
			return false;
		}
		// Grid sizes come from the first map only, so all given maps are assumed to share its
		// earth grid.
		final int nLons = gambitMaps[0].getEarthGrid().getNumLongitudeNodes();
		final int nLats = gambitMaps[0].getEarthGrid().getNumLatitudeNodes();
		// Two latitude rows are dropped and one longitude column is added, e.g. 5 lats x 4 lons
		// becomes 3 x 5 = 15 values per map.
		maps = new double[totalMaps][(nLats-2) * (nLons+1)];
		for (int iMap=0; iMap < totalMaps; iMap++) {
			int latCount = 0;
			final double[] synthesizedValues = gambitMaps[iMap].getMap_1D();
			// The loop covers all nodes except the first and last latitude rows; reading at
			// i+nLons skips the first row.
			for (int i=0; i<synthesizedValues.length-2*nLons; i++) {
				// At the start of each new row after the first, the previous row's first value is
				// copied into its extra last slot, and latCount shifts later writes by one.
				if (i > 0 && i % nLons == 0) {
					// The final row never reaches this branch, so its closing slot is filled after the loop.
					maps[iMap][i+latCount] = maps[iMap][i+latCount-nLons];
					latCount++;
				}
				maps[iMap][i+latCount] = synthesizedValues[i+nLons];
			}
			final int lastSlot = maps[iMap].length - 1;
			if (lastSlot >= nLons) {
				maps[iMap][lastSlot] = maps[iMap][lastSlot-nLons];
			}
		}
		return true;
	}

	/**
	 * Sets current CharChoice and exponent for the RecordSet.
	 * 
	 * @param cc current layer quantity for saving in IONEX file
	 * @return true if exponent was correctly chosen according to cc
	 */
	public boolean setCharChoice(CharChoice cc) {
		this.cc = cc;
		// The exponent is the power of ten applied to stored values, e.g. -2 for foF2 means units
		// of 0.01 MHz.
		switch (cc) {
			case B0:
			case VTEC:
			case HMF2:
				exponent = -1;
				break;
			case FOF2:
				exponent = -2;
				break;
			case B1:
				exponent = -3;
				break;
			// Characteristics without an exponent here are refused, and the exponent keeps its
			// previous value.
			default:
				Console.showError("IONEX Formatter: Unknown characteric " + cc.getName());
				return false;
		}

		// The key is padded to twenty characters, so lookups must use the same padded label; an
		// existing comment is kept and the first characteristic set fixes its text.
		if (!comments.containsKey("EXPONENT            ")) {
			comments.put("EXPONENT            ", cc.getName() + " values in " + Math.pow(10.0, exponent) + 
				cc.getUnits() + " units; 9999 if no value available or overflow.");
		}
		
		return true;
	}
	
	/** 
	 * Sets descriptions HashMap to the instance from a file.
	 * 
	 * @param descriptions
	 */
	public void setDescriptions(HashMap<String, String> descriptions) { 
		// The map is kept as given, not copied.
		this.descriptions = descriptions;
	}
	
	/** 
	 * Sets comments HashMap to the instance from a file.
	 * 
	 * @param comments
	 */
	public void setComments(HashMap<String, String> comments) { 
		this.comments = comments;
	}
	
	/**
	 * Sets software version.
	 * 
	 * @param version string with software version
	 */
	public void setSoftwareVersion(String version) {
		softwareVersion = version;
	}
	
	/**
	 * Sets total number of sites collected observational data for one single map.
	 * 
	 * @param totalSites
	 */
	public void setTotalSites(int totalSites) { 
		this.totalSites = totalSites;
	}
	
	/**
	 * Sets exponent for saving ionosphere data.
	 * 
	 * @param value
	 */
	public void setExponent(int value) {
		exponent = value;
	}
	
	/* GET FUNCTIONS */
	
	public IonexGrid getGrid() { return grid; }
	
	public String getSoftwareVersion() { return softwareVersion; }
	
	public int getTotalMaps() { return totalMaps; };

	public double[][] getMaps() { return maps; }
	
	/** Return the map by its number */
	public double[] getMap(int index) {
		if (maps == null || index < 0 || index >= maps.length) {
			return null;
		}
		return maps[index];
	}
	
	public CharChoice getChar() { return cc; };
	
	public int getTotalSites() { return totalSites; };
	
	public int getExponent() { return exponent; }
	
	public HashMap<String, String> getComments() { return comments; }
	
	public HashMap<String, String> getDescriptions() { return descriptions; }
	
	/** 
	 * After reading the data from the file some checks can be done.
	 * 
	 * @return true if the instance contains all needed data and there are no conflicts
	 */
	public boolean totalCheck() {
		if (!grid.isGood()) return false;
		if (!checkMaps()) return false;
		return true;
	}

	/**
	 * Checks if maps sizes match the grid size. 
	 * 
	 * @return true if it matches
	 */
	private boolean checkMaps() {
		// The cadence check runs first; maps must not be null here or the loop fails.
		if (!grid.checkCadence(maps)) return false;
		// Each map must hold exactly latitudes x longitudes values, e.g. 71 x 73 = 5183.
		final int oneMapSize = grid.getTotalLatitudes()*grid.getTotalLongitudes();
		for (double[] data : maps) {
			if (data.length != oneMapSize) {
				System.out.println("IONEX_EXPORT: Grid dimension and number of elements in the map do not correspond each other.");
				return false;
			}
		}
		return true;
	}
}
