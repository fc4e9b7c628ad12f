/*
 * Contract for a processor that is set up with detector positions, wavelength, frequency, zenith
 * angle, azimuth restriction and a minimum in-phase amplitude, then turns per-detector amplitudes
 * and phases into a BeamDirection.
 */
package edu.zenvero.lgdc.aoa;

public interface MultibeamProcessor_Ix {

	void setSystem(double[][] detPositions_m, double freeSpaceWavelength_m);

	void setFreq_kHz(double freq);

	void setZenithAngle_deg(double zen_deg);

	void setAzimuthRestriction(double[] restriction);

	void setMinInPhaseAmplitude_perc(int perc);

	BeamDirection run(double[] amplitude, double[] phase);

	BeamDirection runOne(double[] amplitude, double[] phase, BeamDirection bdProto);

	double[] summInPhase(double zenAngle_deg, double azAngle_deg, double elAngle_deg, double[] inPhaseAmps,
			double[] inPhasePhases);

}
