/*
 * Contract for a calculator that is configured with frequency, zenith limit, time and an optional
 * known source, then turns complex samples or phases into a result.
 */
package edu.zenvero.lgdc.aoa;

import edu.zenvero.lgdc.math.Complex;
import edu.zenvero.lgdc.time.TimeScale;

public interface AoACalcIx {

	int getMinNumberOfAntennas();

	void setFreq_kHz(double freq);

	void setMaxZenith_deg(double zenithDegMax);

	void setTime(TimeScale time);

	AoACalcResultIx calc(Complex[] data);

	AoACalcResultIx calc(double[] phases);

	void setKnownSource(double zenith_deg, double azimuth_deg, double fitError_deg, double maxRange_deg);

	void setUnknownSource();
}
