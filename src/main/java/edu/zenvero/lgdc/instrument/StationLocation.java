package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.format.FC;

/**
 * Station identity and coordinates, ordered by ursi.
 */
public class StationLocation implements Comparable<StationLocation> {

	private String ursi;

	private String name;

	private double lat;

	private double lon;

	private int didbaseIdent;

	private String udlIdSensor;

	private String udlClassification;

	private String wmoid1;

	private String wmoid2;

	private String wmoid3;

	public StationLocation() {
		// 9999 marks an unset latitude and longitude, which isNull() checks for.
		lat = 9999;
		lon = 9999;
		didbaseIdent = -1;
	}

	public StationLocation(String ursi, String name, double lat, double lon,
			int didbase_ident_, String wmoid1, String wmoid2, String wmoid3) {
		this.setUrsi(ursi);
		this.setName(name);
		this.setLat(lat);
		this.setLon(lon);
		this.setDidbaseIdent(didbase_ident_);
		this.setWmoid1(wmoid1);
		this.setWmoid2(wmoid2);
		this.setWmoid3(wmoid3);
	}

	public StationLocation(String ursi, String name, double lat, double lon,
			int didbase_ident_) {
		this(ursi, name, lat, lon, didbase_ident_, null, null, null);
	}

	public StationLocation(String ursi, String name, String udlIdSensor,
			String udlClassification, double lat, double lon,
			int didbase_ident_) {
		// Reuses the main constructor and then sets the sensor and classification fields it does
		// not take.
		this(ursi, name, lat, lon, didbase_ident_, null, null, null);

		this.udlIdSensor = udlIdSensor;

		this.udlClassification = udlClassification;
	}

	/**
	 * Copy constructor; udlIdSensor and udlClassification are not copied, and a null ursi or name
	 * throws.
	 */
	public StationLocation(StationLocation loc) {
		this.ursi = new String(loc.ursi);
		this.name = new String(loc.name);
		this.lat = loc.lat;
		this.lon = loc.lon;
		this.didbaseIdent = loc.didbaseIdent;
		this.wmoid1 = loc.wmoid1;
		this.wmoid2 = loc.wmoid2;
		this.wmoid3 = loc.wmoid3;
	}

	/**
	 * checks whether this is the default (unset) location marker
	 * 
	 * @return true if no location data has been set
	 */
	public boolean isNull() {
		// Exact comparison with 9999 works because the marker is assigned, not computed.
		if ((ursi == null) && (name == null) && (lat == 9999.0)
				&& (lon == 9999.0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return the ursi
	 */
	public String getUrsi() {
		return ursi;
	}

	/**
	 * @param ursi
	 *            the ursi to set
	 */
	public void setUrsi(String ursi) {
		this.ursi = ursi;
	}

	/**
	 * 
	 * @return the udlIdSensor
	 */
	public String getUdlIdSensor() {
		// Returns an empty string instead of null.
		return udlIdSensor != null ? udlIdSensor : "";
	}

	/**
	 * 
	 * @param udlIdSensor
	 *            the udlIdSensor to set
	 */
	public void setUdlIdSensor(String udlIdSensor) {
		this.udlIdSensor = udlIdSensor;
	}

	/**
	 * @return the udlClassification
	 */
	public String getUdlClassification() {
		return udlClassification != null ? udlClassification : "";
	}

	/**
	 * @param classification
	 *            the udlClassification to set
	 */
	public void setUdlClassification(String classification) {
		this.udlClassification = classification;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the lat
	 */
	public double getLat() {
		return lat;
	}

	/**
	 * @param lat
	 *            the lat to set
	 */
	public void setLat(double lat) {
		this.lat = lat;
	}

	/**
	 * @return the lon
	 */
	public double getLon() {
		return lon;
	}

	/**
	 * @param lon
	 *            the lon to set
	 */
	public void setLon(double lon) {
		this.lon = lon;
	}

	/**
	 * @return the didbase_ident
	 */
	public int getDidbaseIdent() {
		return didbaseIdent;
	}

	/**
	 * @param didbase_ident_
	 *            the didbase_ident to set
	 */
	public void setDidbaseIdent(int didbase_ident_) {
		this.didbaseIdent = didbase_ident_;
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
		return (name + "(" + ursi + ")").concat(" " + toShortString());
	}

	public String toShortString() {
		// Always suffixes N and E; negative values keep their sign rather than switching to S or
		// W.
		return FC.doubleToString(lat, 2) + "N" + " "
				+ FC.doubleToString(lon, 2) + "E";
	}

	@Override
	public int compareTo(StationLocation arg0) {
		// Case-sensitive, unlike Platform.compareTo, and throws if either ursi is null.
		return (this.ursi).compareTo(arg0.getUrsi());
	}
}
