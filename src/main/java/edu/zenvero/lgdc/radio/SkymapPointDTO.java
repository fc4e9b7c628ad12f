/*
 * Holds a serializable copy of a skymap point's time, range, angles, Doppler shift, quality
 * values, mode and enforced path flag. It is built only through createFrom, which reads each value
 * from a SkymapPoint. Frequency and antenna phases are not copied. The export methods write one
 * fixed-width text line per point, and the static block builds the matching column headers.
 */
package edu.zenvero.lgdc.radio;

import edu.zenvero.lgdc.format.Formatter;
import edu.zenvero.lgdc.instrument.constants.TxMode;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.Serializable;

public class SkymapPointDTO implements Serializable {
	private static final String STANDARD_EXPORT_COLUMN_HEADER;
	private static final String FULL_EXPORT_COLUMN_HEADER;
	private static final long serialVersionUID = 1L;
	private final TimeScale time;
	private final double range_km;
	/**
	 * Always twice range_km, since the constructor receives only the range and derives the path
	 * from it, matching the relation SkymapPoint keeps.
	 */
	private final double path_km;
	private final double zenith_deg;
	private final double azimuth_deg;
	private final double dopplerShift_Hz;
	private final double snr_dB;
	private final double fitErr_deg;
	private final double amplitude_dB;
	private final TxMode txMode;
	private final boolean enforcePathContent;
	
	/**
	 * The constructor is private, so createFrom is the only way to build an instance; a null time
	 * is rejected here, as in SkymapPoint.
	 */
	private SkymapPointDTO(TimeScale time, double range_km, double zenith_deg, double azimuth_deg,
			double dopplerShift_Hz, double snr_dB, double fitErr_deg, double amplitude_dB, TxMode txMode, boolean enforcePathContent) {
		if (time == null) throw new IllegalArgumentException("time == null");
		this.time = time;
		this.range_km = range_km;
		this.path_km = 2 * range_km;
		this.zenith_deg = zenith_deg;
		this.azimuth_deg = azimuth_deg;
		this.dopplerShift_Hz = dopplerShift_Hz;
		this.snr_dB = snr_dB;
		this.fitErr_deg = fitErr_deg;
		this.amplitude_dB = amplitude_dB;
		this.txMode = txMode;
		this.enforcePathContent = enforcePathContent;
	}
	/**
	 * Creates a transfer object from the given skymap point
	 * 
	 * @param skymapPoint
	 */
	static SkymapPointDTO createFrom(SkymapPoint skymapPoint) {
		// Reads enforcedPathContent directly through package access because SkymapPoint exposes it
		// by the getter only as a flag value; the path content decision can then be rebuilt from
		// txMode plus this flag.
		return new SkymapPointDTO(
				skymapPoint.getTime(), 
				skymapPoint.getRange_km(), 
				skymapPoint.getZenith_deg(), 
				skymapPoint.getAzimuth_deg(),
				skymapPoint.getDopplerShift_Hz(),
				skymapPoint.getSNR_dB(), 
				skymapPoint.getFitErr_deg(), 
				skymapPoint.getAmplitude_dB(),
				skymapPoint.getTxMode(),
				skymapPoint.enforcedPathContent);
	}

	
	public TimeScale getTime() {
		return time;
	}
	public double getPath_km() {
		return path_km;
	}
	public double getZenith_deg() {
		return zenith_deg;
	}
	public double getAzimuth_deg() {
		return azimuth_deg;
	}
	public double getDopplerShift_Hz() {
		return dopplerShift_Hz;
	}
	public double getSnr_dB() {
		return snr_dB;
	}
	public double getFitErr_deg() {
		return fitErr_deg;
	}
	public double getAmplitude_dB() {
		return amplitude_dB;
	}
	public TxMode getTxMode() {
		return txMode;
	}
	public boolean getEnforcedPathContent() {
		return enforcePathContent;
	}
	static String getStandardExportColumnHeader() {
		return STANDARD_EXPORT_COLUMN_HEADER;
	}
	static String getFullExportColumnHeader() {
		return FULL_EXPORT_COLUMN_HEADER;
	}
	
	/**
	 * Each number is right-aligned in 10 characters, matching the 10-wide titles padded in
	 * STANDARD_EXPORT_COLUMN_HEADER.
	 */
	public String standartExport() {
		return time.toHumanUT() +
				Formatter.format("%10.1f%10.3f%10.2f%10.2f", 
						path_km, dopplerShift_Hz,  zenith_deg, azimuth_deg);
	}
	/**
	 * The fit error column is 11 wide because its title is the 10-character FitErr_deg padded to
	 * 11; the other columns stay 10 wide.
	 */
	public String fullExport() {
		return time.toHumanUT() +
				Formatter.format("%10.1f%10.3f%10.2f%10.2f%10.1f%11.2f%10.1f", 
						path_km, dopplerShift_Hz, zenith_deg, azimuth_deg, snr_dB, fitErr_deg, amplitude_dB);
				
	}
	@Override
	public String toString() {
		return standartExport();
	}
	
	static {
		//initialize static fields
		STANDARD_EXPORT_COLUMN_HEADER = 
				Formatter.padRight("Date/Time", 19) +
				Formatter.padLeft("path_km", 10) +
				Formatter.padLeft("dopp_Hz", 10) +
				Formatter.padLeft("zen_deg", 10) +
				Formatter.padLeft("azim_deg", 10); 
		// The full header extends the standard one, so the standard header must be assigned first
		// in this block.
		FULL_EXPORT_COLUMN_HEADER = STANDARD_EXPORT_COLUMN_HEADER +
				Formatter.padLeft("SNR_dB", 10) +
				Formatter.padLeft("FitErr_deg",  11) +
				Formatter.padLeft("Amp_dB",  10);
	}
}
