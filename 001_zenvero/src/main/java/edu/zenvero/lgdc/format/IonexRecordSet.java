/*
 * Collects everything an IONEX export needs: header descriptions and comments, a grid, the map
 * values, the characteristic with its scaling exponent, a software version and a site count. Map
 * values enter either as ready-made arrays through setMaps, which validates them at once, or as
 * Geomap objects through setGambitMaps, which reshapes them. totalCheck then validates the grid
 * and the stored maps against that grid before the data is used.
 */
package edu.zenvero.lgdc.format;

import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.Geomap;
import edu.zenvero.lgdc.project.Console;

import java.util.HashMap;

public class IonexRecordSet {
	private HashMap<String, String> descriptions = new HashMap<>();
	private HashMap<String, String> comments = new HashMap<>();
	private IonexGrid grid = new IonexGrid();
	private int totalMaps = 0;
	private double[][] maps;
	private CharChoice cc;
	/**
	 * Integer.MAX_VALUE marks "no exponent chosen yet"; reset restores this value.
	 */
	private int exponent = Integer.MAX_VALUE;
	private String softwareVersion;
	private int totalSites = 0;
	
	/**
	 * Only the exponent, the grid and the maps are cleared; comments, descriptions, version, site
	 * count and totalMaps keep their values.
	 */
	public void reset() {
		exponent = Integer.MAX_VALUE;
		grid.reset();
		maps = null;
	}
	
	public boolean setMaps(double[][] maps) {
		this.maps = maps;
		totalMaps = maps.length;
		return checkMaps();
	}
	
	public boolean setGambitMaps(Geomap[] gambitMaps) {
		totalMaps = gambitMaps.length;
		if (totalMaps == 0) {
			Console.showError("IONEX Export: no maps are given for export");
			return false;
		}
		
		// Row sizes are taken from the first map only, so every map must share its grid.
		int nLons = gambitMaps[0].getEarthGrid().getNumLongitudeNodes();
		int nLats = gambitMaps[0].getEarthGrid().getNumLatitudeNodes();
		// The first and last latitude rows are dropped, and each kept row gains one closing node;
		// e.g. nLats=5 and nLons=4 give 3 rows of 5 values, 15 in all.
		maps = new double[totalMaps][(nLats - 2) * (nLons + 1)];
		
		for (int iMap = 0; iMap < totalMaps; iMap++) { // for each Map
			int latCount = 0;  // count "circum-laps" - end of a latitude line
			double[] synthesizedValues = gambitMaps[iMap].getMap_1D();
			for (int i = 0; i < synthesizedValues.length - 2 * nLons; i++) { // for each point
				// With nLons=4, at i=4 the first row ends, so maps[4] copies maps[0] and later
				// writes shift right by one.
				if (i > 0 && i % nLons == 0) { // end-of-line: first create a duplicate of first node
					maps[iMap][i + latCount] = maps[iMap][i + latCount - nLons]; // a duplicate at beginning
					latCount++;
				}
				maps[iMap][i + latCount] = synthesizedValues[i + nLons]; // first latitude line of the source is skipped
			}
			// The loop ends before the last row gets its closing copy, so it is written here.
			int last = maps[iMap].length - 1; // close the final latitude row with a duplicate of its first node
			if (last >= nLons)
				maps[iMap][last] = maps[iMap][last - nLons];
		}
		return true;
	}
	
	public boolean setCharChoice(CharChoice cc) {
		this.cc = cc;
		switch (cc) {
			case FOF2 :
				exponent = -2;
				break;
			case HMF2 :
			case B0 :
			case VTEC :  // [TECU]
				exponent = -1;
				break;
			case B1 :
				exponent = -3;
				break;
			default : // characteristic not supported by IONEX export
				Console.showError("IONEX Formatter: Unknown characteric " + cc.getName());
				return false;
		}
		
		// The key is padded to 20 characters, and an existing entry is never overwritten;
		// setComments after this call replaces the whole map, including this entry.
		if (!comments.containsKey("EXPONENT            "))
			comments.put("EXPONENT            ", cc.getName() + " values in " + Math.pow(10, exponent) +
					cc.getUnits() + " units; 9999 if no value available or overflow.");
		
		return true;
	}
	
	/**
	 * The caller's map is stored, not copied, so later changes to it show up here.
	 */
	public void setDescriptions(HashMap<String, String> descriptions) { 
		this.descriptions = descriptions;
	}
	
	public void setComments(HashMap<String, String> comments) {
		this.comments = comments;
	}
	
	public void setSoftwareVersion(String version) {
		softwareVersion = version;
	}
	
	public void setTotalSites(int totalSites) {
		this.totalSites = totalSites;
	}
	
	public void setExponent(int value) {
		exponent = value;
	}
	
	public IonexGrid getGrid() {
		return grid;
	}
	
	public String getSoftwareVersion() {
		return softwareVersion;
	}
	
	public int getTotalMaps() {
		return totalMaps;
	}
	
	public double[][] getMaps() {
		return maps;
	}
	
	public double[] getMap(int index) {
		if (maps == null || index < 0 || index >= maps.length)
			return null;
		return maps[index];
	}
	
	public CharChoice getChar() {
		return cc;
	}
	
	public int getTotalSites() {
		return totalSites;
	}
	
	public int getExponent() {
		return exponent;
	}

	public HashMap<String, String> getComments() {
		return comments;
	}
	
	public HashMap<String, String> getDescriptions() {
		return descriptions;
	}
	
	public boolean totalCheck() {
		if (!(grid.isGood())) return false;
		if (!checkMaps()) return false;
		return true;		
	}
	
	/**
	 * Every map must hold exactly latitudes × longitudes values of the grid; for Geomap input that
	 * is (nLats-2)*(nLons+1).
	 */
	private boolean checkMaps() {
		if (!grid.checkCadence(maps)) return false;
		
		int oneMapSize = grid.getTotalLatitudes() * grid.getTotalLongitudes();
		
		for (double[] data: maps) {
			if (data.length != oneMapSize) {
				System.out.println("IONEX_EXPORT: Grid dimension and number of elements in the map do not correspond each other.");
				return false;
			}
		}
		
		return true;
	}
}
