package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.format.FC;

/**
 * Ionosonde station location.
 */
public class StationLocation implements Comparable<StationLocation> {
	private String ursi;
	private String name;
	
	// Default latitude and longitude values for an empty station location bean is 9999
	private double lat = 9999;
	private double lon = 9999;

	/**
	 * -1 means there is no database identifier.
	 */
	private int didbaseIdent = -1;

	private String wmoid1;
	private String wmoid2;
	private String wmoid3;
	
	public StationLocation() {
		
	}
	
	/**
	 * Constructs an IonoStation Location bean with the given parameters
	 * @param ursi
	 * @param name
	 * @param lat
	 * @param lon
	 * @param didbaseIdent
	 */
	public StationLocation(String ursi, String name, double lat, double lon, int didbaseIdent) {
		this(ursi, name, lat, lon, didbaseIdent, null, null, null);
	}
	
	/**
	 * Constructs an IonoStation Location bean with the given parameters
	 * @param ursi
	 * @param name
	 * @param lat
	 * @param lon
	 * @param didbaseIdent
	 * @param wmoid1
	 * @param wmoid2
	 * @param wmoid3
	 */
	public StationLocation(String ursi, String name, double lat, double lon, 
			int didbaseIdent, String wmoid1, String wmoid2, String wmoid3) {
		setUrsi(ursi);
		setName(name);
		setLat(lat);
		setLon(lon);
		setDidbaseIdent(didbaseIdent);
		setWmoid1(wmoid1);
		setWmoid2(wmoid2);
		setWmoid3(wmoid3);
	}

	/**
	 * Copy constructor; every field is copied, and the strings are immutable, so the copy is
	 * independent of the source.
	 */
	public StationLocation( StationLocation location ) {
		this.ursi = location.ursi;
		this.name = location.name;
		this.lat = location.lat;
		this.lon = location.lon;
		this.didbaseIdent = location.didbaseIdent;
		this.wmoid1 = location.wmoid1;
		this.wmoid2 = location.wmoid2;
		this.wmoid3 = location.wmoid3;
	}
	
	public boolean isNull() {
		// Only ursi, name and the coordinates are tested; the database id and WMO ids are not.
		if( (ursi == null) && (name == null) && (lat == 9999) && (lon == 9999) )
			return true;
		else
			return false;
	}

	public String getUrsi() {
		return ursi;
	}

	public void setUrsi(String ursi) {
		this.ursi = ursi;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public int getDidbaseIdent() {
		return didbaseIdent;
	}

	public void setDidbaseIdent(int didbaseIdent) {
		this.didbaseIdent = didbaseIdent;
	}

	public String getWmoid1() {
		return wmoid1;
	}

	public void setWmoid1(String wmoid1) {
		this.wmoid1 = wmoid1;
	}

	public String getWmoid2() {
		return wmoid2;
	}

	public void setWmoid2(String wmoid2) {
		this.wmoid2 = wmoid2;
	}

	public String getWmoid3() {
		return wmoid3;
	}

	public void setWmoid3(String wmoid3) {
		this.wmoid3 = wmoid3;
	}
	
	@Override
	public String toString() {
		return name + "(" + ursi + ") " + toShortString();
	}
	
	public String toShortString() {
		// Unset coordinates print as 9999.00N 9999.00E; western longitudes appear as negative east
		// values when stored that way.
		return FC.doubleToString(lat, 2) + "N " + FC.doubleToString(lon, 2) + "E";
	}

	@Override
	public int compareTo(StationLocation other) {
		// Ordered by URSI code, case-sensitive; a null ursi on either side throws
		// NullPointerException.
		return ursi.compareTo(other.getUrsi());
	}

}
