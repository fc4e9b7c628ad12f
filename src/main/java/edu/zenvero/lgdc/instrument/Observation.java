package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.format.Formatter;
import edu.zenvero.lgdc.geospace.Azimuth;
import edu.zenvero.lgdc.geospace.EarthSphere;
import edu.zenvero.lgdc.instrument.constants.TxType;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.Objects;

/**
 * Immutable pairing of a receiving platform, a transmitter and a reference time, with the path
 * geometry computed once in the constructor.
 */
public class Observation
{
	private final Platform rxStation;
	private final TimeScale referenceTime;
	private final RFTransmitter transmitter;
	private final boolean isVerticalSounding;
	private final double groundDistance_km;
	private final double stationBearing_CW_deg;
	private final double stationBearing_CWnorm_deg;
	private final double midpointLatitude_deg;
	private final double midpointLongitude_deg;
	/**
	 * Stays -1 until setId() is called.
	 */
	private int id = -1;

	public Observation(Platform rxStation, TimeScale referenceTime, RFTransmitter transmitter)
	{		
		this.rxStation = Objects.requireNonNull(rxStation);
		this.referenceTime = Objects.requireNonNull(referenceTime);
		this.transmitter = Objects.requireNonNull(transmitter);
		// Vertical sounding needs both a DIGISONDE transmitter and a transmitter code matching the
		// receiver URSI, compared ignoring case; a non-DIGISONDE transmitter at the same site is
		// still treated as an oblique path.
		this.isVerticalSounding = transmitter.getTxType() == TxType.DIGISONDE
				&& rxStation.getUrsi().equalsIgnoreCase(transmitter.getCode());
		// Geometry is computed only for oblique paths; a zero-length path would leave the bearing
		// undefined.
		if (!isVerticalSounding)
		{
			EarthSphere earthSphere = new EarthSphere();
			this.groundDistance_km = earthSphere.distanceOnEarth_km(
					rxStation.getLatitude(), rxStation.getLongitude(), 
					transmitter.getLatitude_deg(), transmitter.getLongitude_deg());
			// mid[0] is latitude and mid[1] is longitude, both in degrees.
			final double[] mid = earthSphere.midpointOnEarth(
					rxStation.getLatitude(), rxStation.getLongitude(), 
					transmitter.getLatitude_deg(), transmitter.getLongitude_deg());
			this.midpointLatitude_deg = mid[0];
			this.midpointLongitude_deg = mid[1];
			Azimuth azimuth = new Azimuth();
			azimuth.calc(
					rxStation.getLatitude(), rxStation.getLongitude(), 
					transmitter.getLatitude_deg(), transmitter.getLongitude_deg());
			// Both the raw and the normalized clockwise azimuth are kept, since the two getters
			// return them separately.
			this.stationBearing_CW_deg = azimuth.getCWazimuth_deg(); 
			this.stationBearing_CWnorm_deg = azimuth.getNormCWazimuth_deg(); 
		}
		else
		{
			this.groundDistance_km = 0.0d;
			// NaN rather than 0 so that callers cannot mistake a missing bearing for due north.
			this.stationBearing_CW_deg = Double.NaN;
			this.stationBearing_CWnorm_deg = Double.NaN;
			// With the receiver and transmitter co-located, the receiver position stands as the
			// path midpoint.
			this.midpointLatitude_deg = rxStation.getLatitude();
			this.midpointLongitude_deg = rxStation.getLongitude();
		}
	}

	public Platform getRxStation()
	{
		return rxStation;
	}

	public TimeScale getReferenceTime()
	{
		return referenceTime;
	}

	public RFTransmitter getTransmitter()
	{
		return transmitter;
	}

	/**
	 * Returns *true* if vertical sounding, that is, 
	 * both the receiver and the transmitter are on the same station
	 * @return
	 */
	public boolean isVerticalSounding()
	{
		return isVerticalSounding;
	}
	
	/**
	 * Returns zero for verical sounding; and the ground distance from RxStation to TxStation in kilometers
	 * @return
	 */
	public double getGroundDistance_km()
	{
		return groundDistance_km;
	}

	/**
	 * Returns NaN for verical sounding; and the CW geographic bearing of a transmitter from the receiver site on a sphere, in degrees
	 * @return
	 */
	public double getStationBearing_CW_deg()
	{
		return stationBearing_CW_deg;
	}

	/**
	 * Returns NaN for verical sounding; and the normalized CW geographic bearing of a transmitter from the receiver site on a sphere, in degrees
	 * @return
	 */
	public double getStationBearing_CWnorm_deg()
	{
		return stationBearing_CWnorm_deg;
	}

	/**
	 * Returns receiver's (station) latitude for vertical sounding; and the mid-point latitude of the receiver and transmitter
	 * @return
	 */
	public double getMidpointLatitude_deg()
	{
		return midpointLatitude_deg;
	}

	/**
	 * Returns receiver's (station) longitude for vertical sounding; and the mid-point longitude of the receiver and transmitter
	 * @return
	 */
	public double getMidpointLongitude_deg()
	{
		return midpointLongitude_deg;
	}

	/**
	 * Returns the ID assigned via setId(), or -1 if none was assigned.
	 * @return
	 */
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	
	/**
	 * Creates a StationLink object for the observation location in time/space
	 * @return
	 */
	public StationLink getStationLink()
	{
		return new StationLink(rxStation, transmitter);
	}
	
	/**
	 * Create a human-readable string describing the Observation
	 * @return
	 */
	public String toString()
	{
		// The distance is truncated to whole km, so 12.9 km prints as 12; a vertical sounding
		// prints its NaN bearing as "NaN".
		return Formatter.format(
				"New record at %s, %s<--%s (%d km), TX bearing %.1f deg CW", 
				referenceTime.toHumanUT(), 
				rxStation.getUrsi(), transmitter.getCode(), (int)groundDistance_km, getStationBearing_CW_deg());
	}

}
