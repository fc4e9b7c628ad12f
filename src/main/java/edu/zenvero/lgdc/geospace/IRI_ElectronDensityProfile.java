package edu.zenvero.lgdc.geospace;

import java.util.HashMap;

/**
 * This class contains mainly extracted ionospheric parameters but electron density varying with
 * height. It provides the storage medium for the most important ionospheric parameters 
 * such as NmF2, hmF2, NmF1, hmF1, etc.
 */
public class IRI_ElectronDensityProfile {
	/** Parameter name for F2 peak density */
	public static final String PAR_NMF2="NmF2";
	/** Parameter name for F2 plasma critical frequency */
	public static final String PAR_FOF2="foF2";
	/** Parameter name for F2 peak height, km */
	public static final String PAR_HMF2="hmF2";
	/** Parameter name for F1 peak density */
	public static final String PAR_NMF1="NmF1";
	/** Parameter name for F1 plasma critical frequency */
	public static final String PAR_FOF1="foF1";
	/** Parameter name for F1 peak height, km */
	public static final String PAR_HMF1="hmF1";
	/** Parameter name for E peak density */
	public static final String PAR_NME="NmE";
	/** Parameter name for E plasma critical frequency */
	public static final String PAR_FOE="foE";
	/** Parameter name for E peak height, km */
	public static final String PAR_HME="hmE";
	
	/** Parameter name for B0 */
	public static final String PAR_B0="B0";
	/** Parameter name for B1 */
	public static final String PAR_B1="B1";
	/** Parameter name for vertical total electron content */
	public static final String PAR_VTEC="VTEC";
	/** Parameter name for Tau */
	public static final String PAR_TAU="Tau";

	/**
	 * Keyed by the PAR_* names; any other string key is accepted too. Capacity 13 matches the
	 * number of PAR_* constants, but it is only an initial size.
	 */
	protected HashMap<String, Double> parameters=new HashMap<String, Double>(13);
	/**
	 * Get ionospheric parameters hash map
	 * @return
	 */
	public HashMap<String, Double> getParameters() {
		// Returns the live map, not a copy, so callers' changes alter this profile's parameters
		// directly.
		return parameters;
	}
	
	protected TabulatedProfile profile=new TabulatedProfile();
	/**
	 * Get tabulated profile associated with electron density model
	 * @return
	 */
	public TabulatedProfile getTabulatedProfile() {
		// Returns the owned profile instance; init() resets this same object, so held references
		// see the reset.
		return profile;
	}

	/**
	 * Initialize model parameters and associated tabulated profile
	 */
	public void init() {
		// Clears every parameter, so afterwards isAvailable returns false and getParameter returns
		// null for every name until values are put again.
		parameters.clear();
		profile.init();
	}

	/**
	 * Store parameter with given name and value.
	 * If parameter with this name was already stored, replace existing value.
	 * @param parameterName
	 * @param value
	 */
	public void putParameter(String parameterName, double value) {
		parameters.put(parameterName, value);
	}

	/**
	 * Retrieve ionospheric parameter with a given name from hash map. 
	 * If given parameter name does not exist in the map, null value is returned.
	 * 
	 * @param parameterName
	 * @return
	 */
	public Double getParameter(String parameterName) {
		return parameters.get(parameterName);
	}

	/**
	 * Returns true if parameter with given name is available (can be retrieved from map) 
	 * @param parameterName
	 * @return
	 */
	public boolean isAvailable(String parameterName) {
		// A key stored with a null value also counts as unavailable, the same as a missing key.
		if(parameters.get(parameterName)!=null) {
			return true;
		}
		else {
			return false;
		}
	}
	
}
