package edu.zenvero.lgdc.radio;

import edu.zenvero.lgdc.format.Formatter;
import edu.zenvero.lgdc.instrument.constants.TxMode;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * A skymap point that also carries the Doppler min/max of the points it was built from, a point
 * count and an interpolated flag; it never holds antenna phases.
 */
public class Signal extends SkymapPoint {
	/**
	 * <code>STANDARD_EXPORT_COLUMN_HEADER</code>, or single line containing 
	 * column titles, includes columns
	 * <ul>
	 * <li>date columns: <i>Date Time  </i>
	 * <li>remaining columns: <i>path_km dopp_Hz zen_deg azim_deg</i>
	 * </ul>
	 */
	private static final String STANDARD_EXPORT_COLUMN_HEADER;
	/**
	 * 
	 * <code>FULL_EXPORT_COLUMN_HEADER</code>, or single line containing 
	 * column titles, includes columns
	 * <ul>
	 * <li>date columns: <i>Date Time  </i>
	 * <li>remaining columns: <i>path_km dopp_Hz zen_deg azim_deg SNR_dB 
	 *  Err_deg Amp_dB</i>
	 * </ul>
	 */
	private static final String FULL_EXPORT_COLUMN_HEADER;
	/**
	 * whether the signal has been interpolated
	 */
	private final boolean interpolated;
	/**
	 * optional number of points
	 */
	private final int pointCount;
	/**
	 * min doppler shift of {@link #pointCount} points
	 */
	protected final double dopplerShiftMin_Hz;
	/**
	 * max doppler shift of {@link #pointCount} points
	 */
	protected final double dopplerShiftMax_Hz;
	/**
	 * copy constructor
	 * @param sig
	 */
	public Signal(final Signal sig) {
		// Copies every field, including the inherited ones, but enforcedPathContent is not passed
		// on, so the copy starts with it false.
		this(sig.time, sig.freq_kHz, sig.range_km, sig.zenith_deg, 
				sig.azimuth_deg, sig.dopplerShift_Hz, sig.dopplerShiftMin_Hz, sig.dopplerShiftMax_Hz,
				sig.fitErr_deg, sig.amplitude_dB, sig.snr_dB, sig.txMode, sig.interpolated, sig.pointCount);
	}
	public Signal(
			final TimeScale time,
			final double centerFreq_kHz,
			final double range_km,
			final double zenith_deg,
			final double azimuth_deg,
			final double dopplerShift_Hz,
			final double dopplerShiftMin_Hz,
			final double dopplerShiftMax_Hz,
			final double fitErr_deg,
			final double amplitude_dB,
			final double snr_dB,
			final TxMode txMode,
			final boolean interpolated,
			final int pointCount
			) {
		// Passes null antenna phases, which is why getAntennaPhases is overridden to throw rather
		// than return null.
		super(time, centerFreq_kHz, range_km, zenith_deg, azimuth_deg,
				dopplerShift_Hz, fitErr_deg, amplitude_dB, snr_dB, null, txMode);
		this.interpolated = interpolated;
		this.pointCount = pointCount;
		this.dopplerShiftMin_Hz = dopplerShiftMin_Hz;
		this.dopplerShiftMax_Hz = dopplerShiftMax_Hz;
	}
	/**
	 * it is not allowed on Signal 
	 * @throws java.lang.RuntimeException always
	 */
	@Override
	public double[] getAntennaPhases() {
		// Callers handling a mix of SkymapPoint and Signal must check the type before asking for
		// phases.
		throw new RuntimeException("illegal call for class " + getClass().getSimpleName()); 
	}
	public boolean isInterpolated() {
		return interpolated;
	}
	/**
	 * @return STANDARD_EXPORT_COLUMN_HEADER
	 */
	public static String getStandardExportColumnHeader() {
		return STANDARD_EXPORT_COLUMN_HEADER;
	}
	/**
	 * 
	 * @return FULL_EXPORT_COLUMN_HEADER
	 */
	public static String getFullExportColumnHeader() {
		return FULL_EXPORT_COLUMN_HEADER;
	}
	/**
	 * The column widths here (8, 8, 8, 9) match the padLeft widths of the standard header once its
	 * comma separators are counted.
	 */
	public String standartExport() {
		// The first column is path or range depending on getPathContent, so one export can mix
		// both kinds under the single path_km title.
		return getTime().toFormatUT("YYYY.MM.dd,HH:mm:ss,") +
				Formatter.format("%8.1f,%8.3f,%8.2f,%9.2f", 
						getPathOrRange_km(), getDopplerShift_Hz(),
						getZenith_deg(), getAzimuth_deg());
	}
	public String fullExport() {
		return getTime().toFormatUT("YYYY.MM.dd,HH:mm:ss,") +
				Formatter.format("%8.1f,%8.3f,%8.2f,%9.2f,%7.1f,%7.1f,%7.1f", 
						getPathOrRange_km(), getDopplerShift_Hz(),
						getZenith_deg(), getAzimuth_deg(), 
						getSNR_dB(), getFitErr_deg(), getAmplitude_dB());
	}
	/**
	 * <code>equals</code> first uses <code>super.equals()</code> (which
	 * also compares the doppShift_Hz), then compares the <code>interpolated</code>
	 * 
	 * @param object 
	 * @return <code>super.equals(object) && interpolated == ((Signal) object).interpolated</code>
	 */
	@Override
	public boolean equals(final Object object) {
		// The cast is safe only because super.equals has already required the same runtime class;
		// min/max Doppler and pointCount take no part in equality.
		if (super.equals(object) && interpolated == ((Signal) object).interpolated) return true;
		return false;
	}
	/**
	 * <code>hashCode</code> first generates the <code>super.hashCode</code>,
	 * then computes on <code>interpolated</code>
	 * 
	 * @return <code>31 * (interpolated ? 0 : 1) + super.hashCode()</code>
	 */
	@Override
	public int hashCode() {
		// An interpolated signal gets the same hash as its SkymapPoint part, and a
		// non-interpolated one gets that hash plus 31.
		return 31 * (interpolated ? 0 : 1) + super.hashCode(); 
	}
	/**
	 * @see #standartExport()
	 * 
	 * @return standartExport()
	 */
	@Override
	public String toString() {
		return standartExport();
	}
	/**
	 * @return the pointCount
	 */
	public int getPointCount() {
		return pointCount;
	}
	/**
	 * @return the interpolated
	 */
	public boolean getInterpolated() {
		return interpolated;
	}
	/**
	 * @return the dopplerShiftMin_Hz
	 */
	public double getDopplerShiftMin_Hz() {
		return dopplerShiftMin_Hz;
	}
	/**
	 * @return the dopplerShiftMax_Hz
	 */
	public double getDopplerShiftMax_Hz() {
		return dopplerShiftMax_Hz;
	}
	/* initialize static fields */
	static {
		// Built in a static block so the column widths sit beside the export format widths they
		// must match.
		STANDARD_EXPORT_COLUMN_HEADER = 
				"##       Date     Time" +
				Formatter.padLeft("path_km", 9) +
				Formatter.padLeft("dopp_Hz", 9) +
				Formatter.padLeft("zen_deg", 9) +
				Formatter.padLeft("azim_deg", 10); 
		// The full header is the standard header plus three 8-wide titles, in the same order as
		// the extra fullExport values.
		FULL_EXPORT_COLUMN_HEADER = STANDARD_EXPORT_COLUMN_HEADER +
				Formatter.padLeft("SNR_dB", 8) +
				Formatter.padLeft("Err_deg",  8) +
				Formatter.padLeft("Amp_dB",  8);
	}
}
