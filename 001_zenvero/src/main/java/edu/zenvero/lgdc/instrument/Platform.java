/*
 * Provides shared behaviour for stations built on the abstract getters. Identity, ordering and
 * text come from the URSI for fixed stations and from the name for mobile ones. The position
 * helpers take the station's geographic position for a given time and convert it through Geopack
 * into GEI, geomagnetic map or geographic map coordinates. Fixed stations answer the
 * time-dependent getters with their plain latitude and longitude, while mobile subclasses must
 * override them, since here they throw.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.format.Formatter;
import edu.zenvero.lgdc.geospace.Geopack;
import edu.zenvero.lgdc.instrument.constants.TxType;
import edu.zenvero.lgdc.time.TimeScale;
import edu.zenvero.lgdc.time.TimeType;

public abstract class Platform implements AbstractPlatform {

	/**
	 * Equality is defined differently for String and other objects. A string
	 * is compared with the unique name; other platforms are compared by ursi
	 * for fixed stations and by name for mobile ones
	 */
	@Override
	public boolean equals(Object object) {
		// Whether the other object's URSI or name is used depends on this platform's mobility, not
		// the other's. A String argument is compared directly. Either way the match is against
		// getUniqueName ignoring case, and any other argument, including null, gives false.
		boolean result = false;
		String str = null;
		if (object instanceof String) { // object can be either name, ursi or
										// unique name
			str = (String) object;
		} else if (object instanceof AbstractPlatform) {
			if (!isMobile())
				str = ((AbstractPlatform) object).getUrsi();
			else
				str = ((AbstractPlatform) object).getName();
		}
		if (str != null)
			result = this.getUniqueName().equalsIgnoreCase(str);
		return result;
	}

	@Override
	public int hashCode() {
		// Upper-casing keeps the hash consistent with the case-insensitive equals, so "abc12" and
		// "ABC12" hash alike.
		String code = (getUniqueName()).toUpperCase();
		return code.hashCode();
	}

	@Override
	public String toString() {
		return ((!isMobile()) ? this.getUrsi() : this.getName());
	}

	public String toFullString() {
		return "[" + this.getUniqueName() + "," + this.getName() + "," + this.getLatitude() + "," + this.getLongitude() + "]";
	}

	@Override
	public int compareTo(AbstractPlatform station) {
		return ((!isMobile()) ? this.getUrsi().compareToIgnoreCase(station.getUrsi()) : this.getName().compareToIgnoreCase(station.getName()));
	}

	@Override
	public double getLatitude(TimeScale time) {
		if (!isMobile())
			return getLatitude();
		else
			throw new RuntimeException("Should be reimplemented for mobile stations");
	}

	@Override
	public double getLongitude(TimeScale time) {
		if (!isMobile())
			return getLongitude();
		else
			throw new RuntimeException("Should be reimplemented for mobile stations");
	}

	@Override
	public double getLocalTimeShiftInMin(TimeType localTimeType) {
		return TimeScale.getLocalTimeShiftInMin(getLongitude(), localTimeType);
	}

	@Override
	public double[] getGEIPosition(TimeScale time) {
		// recalc is given the requested time before the conversion, on a Geopack created for this
		// call alone.
		Geopack geopack = new Geopack();
		geopack.recalc(time);
		double[] geo = getGEOPosition(time);
		double[] gei = new double[3];
		geopack.GeoToGei(geo, gei);
		return gei;
	}

	public double[] getMagmapPosition(TimeScale time) {
		Geopack geopack = new Geopack();
		geopack.recalc(time);
		double[] geo = getGEOPosition(time);
		double[] magmap = new double[3];
		geopack.GeoToMag(geo, magmap);
		// These conversions work in place on the same array: Cartesian magnetic coordinates become
		// spherical and then map coordinates.
		Geopack.cartToSpher(magmap);
		Geopack.spherToGeomap(magmap);
		return magmap;
	}

	public double[] getGeomapPosition(TimeScale time) {
		double[] coord = getGEOPosition(time);
		Geopack.cartToSpher(coord);
		Geopack.spherToGeomap(coord);
		return coord;
	}

	public double[] getGeomapPosition() {
		// Uses a default-constructed TimeScale as the time.
		double[] coord = getGEOPosition(new TimeScale());
		Geopack.cartToSpher(coord);
		Geopack.spherToGeomap(coord);
		return coord;
	}

	/**
	 * Return ursi if not mobile, otherwise return station name.
	 */
	@Override
	public String getUniqueName() {
		return ((!isMobile()) ? this.getUrsi() : this.getName());
	}

	public String getGeographicCoordinatesAsString() {
		return getGeographicCoordinatesAsString(false);
	}

	public String getGeographicCoordinatesAsString(boolean fullName) {
		String dir1short = (this.getLatitude() >= 0) ? "N" : "S";
		// Longitudes above 180 count as west and are folded back, so 290 prints as 360 - 290 =
		// 70.0 W, while 180 itself stays E. The sign of the latitude picks N or S and its absolute
		// value is printed, so -12.34 gives "12.3 S".
		String dir2short = (this.getLongitude() <= 180) ? "E" : "W";
		String dir1 = getDirName(dir1short.charAt(0), fullName);
		String dir2 = getDirName(dir2short.charAt(0), fullName);
		double val1 = this.getLatitude();
		double val2 = this.getLongitude();
		if (val2 > 180) {
			val2 = 360 - val2;
		}
		return Formatter.format("%4.1f", Math.abs(val1)).trim() + " " + dir1 + "   " + Formatter.format("%5.1f", Math.abs(val2)).trim() + " " + dir2;
	}

	/**
	 * Any other character, or fullName false, returns the single letter unchanged.
	 */
	private static String getDirName(char dirCode, boolean fullName) {
		String dirName = "" + dirCode;
		if (fullName) {
			if (dirCode == 'N')
				dirName = "North";
			else if (dirCode == 'S')
				dirName = "South";
			else if (dirCode == 'E')
				dirName = "East";
			else if (dirCode == 'W')
				dirName = "West";
		}
		return dirName;
	}

	public RFTransmitter getAsRFTransmitter() {
		return new RFTransmitter(TxType.DIGISONDE, null, this.getUrsi(), this.getName(), this.getLatitude(), this.getLongitude(), -1);
	}

	public abstract StationLocation getLoc();

	public abstract boolean getDigitalTransceiverEnabled(boolean digitalTransceiver);
}
