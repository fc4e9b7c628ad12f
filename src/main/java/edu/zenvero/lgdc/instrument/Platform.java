package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.format.Formatter;
import edu.zenvero.lgdc.geospace.Geopack;
import edu.zenvero.lgdc.instrument.constants.TxType;
import edu.zenvero.lgdc.time.TimeScale;
import edu.zenvero.lgdc.time.TimeType;

public abstract class Platform implements AbstractPlatform {

	/* Attributes ******************************************************************/
	// all attributes are specified in AbstractPlatform

	/* Methods *********************************************************************/
	/**
	 * Compares stations by case-insensitive U/URSI code
	 * @param object station to be compared
	 */
	@Override
	public boolean equals(Object object) {
		// objects can be AbstractPlatform or URSI string
		boolean result = false;
		String other = null;
		// Accepts a plain code string as well as a platform, so equals is not symmetric with
		// String.equals.
		if (object instanceof String) {
			other = (String) object;
		}
		else if (object instanceof AbstractPlatform) {
			// This object's mobility chooses the other's field: URSI when fixed, name when mobile.
			if (!isMobile()) {
				other = ((AbstractPlatform) object).getUrsi();
			}
			else {
				other = ((AbstractPlatform) object).getName();
			}
		}
		if (other != null) {
			result = getUniqueName().equalsIgnoreCase(other);
		}
		
		return result;
	}

	/**
	 * Calculates hashcode based on case-insensitive U/URSI code
	 * @return result of hash function
	 */
	@Override
	public int hashCode() {
		// Upper-casing keeps hashCode consistent with the case-insensitive equals.
		return getUniqueName().toUpperCase().hashCode();
	}
	
	@Override
	public String toString() {
		if ( !isMobile()) 
			return getUrsi();
		
		return getName();
	}
	
	/**
	 * @return full text name like [URSI, Name, Latitude, Longitude]
	 */
	public String toFullString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[").
		   append(getUniqueName()).append(",").
		   append(getName()).append(",").
		   append(getLatitude()).append(",").
		   append(getLongitude()).
		   append("]");
		
		return sb.toString();
	}
	
	/**
	 * Returns integer value which is less than zero if current station's U/URSI code is case-insensitive less than owner, zero if equal,
	 * and greater than zero if current station's U/URSI code is case-insensitive more than owner.
	 * @param station station to be compared
	 * @return -1, 0, 1
	 */
	@Override
	public int compareTo(AbstractPlatform station) {
		// Compares by URSI or by name depending only on this object's mobility.
		if ( !isMobile()) 
			return getUrsi().compareToIgnoreCase(station.getUrsi());
		
		return getName().compareToIgnoreCase(station.getName());
	}
	
	/**
	 * Returns station latitude. If station is mobile, returns latitude for specified moment of time.
	 * @param time moment of time latitude is required for
	 * @return latitude in degrees
	 */
	@Override
	public double getLatitude(TimeScale time) {
		if ( !isMobile() )
			return getLatitude();

		// Fixed stations have one position; mobile subclasses must override.
		throw new RuntimeException("Should be reimplemented for mobile stations");
	}
	
	/**
	 * Returns station longitude. If station is mobile, returns longitude for specified moment of time.
	 * @param time moment of time longitude is required for
	 * @return longitude in degrees [0-360]
	 */
	@Override
	public double getLongitude(TimeScale time) {
		if ( !isMobile() )
			return getLongitude();

		throw new RuntimeException("Should be reimplemented for mobile stations");
	}
	
	/**
	 * Calculates local time shift from UT.
	 * @param localTimeType type of local time time is required for
	 * @return local time shift in minutes
	 */
	@Override
	public double getLocalTimeShiftInMin(TimeType localTimeType) {
		// Uses the fixed longitude even for mobile stations.
		return TimeScale.getLocalTimeShiftInMin(getLongitude(), localTimeType);
	}
	
	/**
	 * Returns GEI coordinate triplet.
	 * @param time time to calculate coordinates with
	 * @return [X, Y, Z]
	 */
	@Override
	public double[] getGEIPosition(TimeScale time) {
		Geopack geopack = new Geopack();
		// Must be called before converting so the transform matches the requested time.
		geopack.recalc(time);
        
		double[] geo = getGEOPosition(time);
		double[] gei = new double[3];
        
		geopack.GeoToGei(geo, gei);
		
		return gei;
	}
	
	/**
	 * Returns station position in magnetic coordinates, converted to map form.
	 * @param time time to calculate coordinates with
	 * @return magnetic map coordinates
	 */
	public double[] getMagmapPosition(TimeScale time) {
		Geopack geopack = new Geopack();
		geopack.recalc(time);
        
		double[] geo = getGEOPosition(time);
		double[] magmap = new double[3];
        
		// GEO -> MAG
		geopack.GeoToMag(geo, magmap);
		// MAG cartesian -> spherical
		Geopack.cartToSpher(magmap);
		// MAG spherical -> geographic coordinates
		Geopack.spherToGeomap(magmap);

		return magmap;
	}
	
	/**
	 * Position in geographic map coordinates, converted in place from the GEO cartesian triplet.
	 */
	public double[] getGeomapPosition(TimeScale time) {
		final double[] coord = getGEOPosition(time);
        
		// GEO cartesian -> spherical
		Geopack.cartToSpher(coord);
		// GEO spherical -> geographic coordinates
		Geopack.spherToGeomap(coord);

		return coord;
	}
	
	/**
	 * Returns URSI code or name for mobile station.
	 * @return U/URSI code
	 */
	@Override
	public String getUniqueName() {
		if ( !isMobile() )
			return getUrsi();

		return getName();
	}
	
	/**
	 * Returns text presentation of geographical coordinates of station.
	 * @return e.g., "30.8 N   95.7 W".
	 */
	public String getGeographicCoordinatesAsString() {
		return getGeographicCoordinatesAsString(false);
	}
	
	/**
	 * Returns text presentation of geographical coordinates of station in different formats.
	 * @param fullName whether field directions (N,S,E,W) should have full names
	 * @return e.g., "30.8 N   95.7 W".
	 */
	public String getGeographicCoordinatesAsString(boolean fullName) {
		return Formatter.format("%4.1f",Math.abs(getLatitude())).trim() + " " +
			   getDirName((getLatitude()>=0) ? 'N' : 'S', fullName) + "   " +
			   ((getLongitude()<=180) ?
			    Formatter.format("%5.1f",Math.abs(getLongitude())).trim() + " " +
			    getDirName('E', fullName)
			    :
			    Formatter.format("%5.1f",Math.abs(360 - getLongitude())).trim() + " " +
			    getDirName('W', fullName));
	}
	
	/**
	 * Returns full name of geography direction specified by its code
	 * @param dirCode direction code (N,S,E,W)
	 * @param fullName whether field directions (N,S,E,W) should have full names
	 * @return direction name
	 */
	private static String getDirName(char dirCode, boolean fullName) {
		// Codes other than N, S, E or W are returned as they are.
		String dirName = dirCode+"";
		if (fullName) {
			if (dirCode == 'N') {
				dirName = "North";
			}
			else if (dirCode == 'S') {
				dirName = "South";
			}
			else if (dirCode == 'E') {
				dirName = "East";
			}
			else if (dirCode == 'W') {
				dirName = "West";
			}
		}
		return dirName;
	}

    /**
     * Generates the RFTransmitter object for a Digisonde.
     * @return RFTransmitter
     */
    public RFTransmitter getAsRFTransmitter() {
    	// Passes -1 and a null argument to the RFTransmitter constructor.
    	return new RFTransmitter(TxType.DIGISONDE, null, getUrsi(), getName(), getLatitude(), getLongitude(), -1);
    }
    
    /**
     * Generates the station location object.
     * @return StationLocation
     */
    public StationLocation getLoc() {
    	return new StationLocation(getUrsi(), getName(), getLatitude(), getLongitude(), -1);
    }

	/**
	 * @param bStatus is the enable or disable flag
	 * @return value of digital transceiver
	 */
	public abstract boolean getDigitalTransceiverEnabled(boolean bStatus);
}
