package edu.zenvero.giro.gambit.core;

/**
 * Class describing a particular GAMBIT setup
 * w.r.t parameter calculations algorithms
 * This will be extended as necessary (an algorithm might have more
 * or less parameters as the need for different information comes and goes
 * i.e. indices, capabilities, etc...
 *
 */
public class AlgorithmVersions{
	
	/**
	 * The ID meant for the newest setup; instances start at -1 until one is assigned.
	 */
	public static final int LATEST_ID = 0;
	
	// version identifier
	public int versionID      = -1;
	// a name to show to the user
	public String name;
	/**
	 * A free-text description alongside the display name.
	 */
	public String description;
	// expansion basis name
	public String expansionBasisName;
	// number of terms (temporal expansion)
	public int temporalExpansionTerms;
	// number of terms (spatial expansion)
	public int spatialExpansionTerms;
	// assimilation algorithm name
	public String assimilationName;
	// number of latitude grids
	public int nLats;
	// number of longitude grids
	public int nLons;
	
	// excluded sites
	public String excludedSites;
	// name of control site (input)
	public String controlSite;
	// names of support sites
	public String[] supportSites;
	
	/**
	 * Shown by lists and combo boxes that display the object; returns null when no name is set.
	 */
	@Override
	public String toString(){
		return name;
	}
}
