package edu.zenvero.lgdc.aoa;

/**
 * Represents a direction of maximum measured intensity with a number of
 * detectors
 */
public class BeamDirection {
	/**
	 * Zenith angle of the direction
	 */
	public double zenith_deg;
	/**
	 * Azimuth of the direction
	 */
	public double azimuth_deg;
	/**
	 * Summed values of in-phase amplitude at max
	 */
	public double summedInPhaseAmp;
	/**
	 * Summed values of in-phase phase at max
	 */
	public double summedInPhasePhase;
	/**
	 * Minimum zenith angle in degrees
	 */
	public double zenithThreshold_deg;
	/**
	 * True means the direction is calculable
	 */
	private boolean isCalculable = true;

	public BeamDirection() {
	}

	/**
	 * Zenith angles below this threshold, in degrees, are the minimum the direction is held to.
	 */
	public BeamDirection(double zenithThreshold_deg) {
		this.zenithThreshold_deg = zenithThreshold_deg;
	}

	public boolean isCalculable() {
		return isCalculable;
	}

	public void setCalculable(boolean isCalculable) {
		this.isCalculable = isCalculable;
	}
}
