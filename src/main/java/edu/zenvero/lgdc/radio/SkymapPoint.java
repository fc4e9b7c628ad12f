package edu.zenvero.lgdc.radio;

import edu.zenvero.lgdc.datatype.geom.R3;
import edu.zenvero.lgdc.instrument.constants.TxMode;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>
 * A <code>SkymapPoint</code> represent all data associated with a 
 * (RRI or DW) <i>skymap point</i><br> 
 * (in the (<i>time</i>, <i>doppler freq.</i>, <i>virtual range</i>) or
 * (<i>time</i>, <i>doppler freq.</i>, <i>path length</i>) space).<br>
 * 
 * Limited field can be <i>missing</i> and filled with a default value.
 * These field are and take the following <i>default</i> value
 * <ol>
 * <li><code>range_km</code> and <code>path_km</code> default <code>9999</code>
 * </ol>
 * <br>
 * 
 * {@link Signal} <i>IS-A</i> <code>SkymapPoint</code>.
 */
public class SkymapPoint {
	/**
	 * information contained in a <i>skymap point</i> or <i>signal</i>
	 */
	public static enum Content {
		/**
		 * carrier frequency (channel)
		 */
		CARRIER_FREQUENCY,
		/**
		 * range measured by frequency scanner
		 */
		VIRTUAL_RANGE,
		/**
		 * path length measured by DW
		 */
		GROUP_PATH_LENGTH,
		/**
		 * doppler frequency
		 */
		DOPPLER_FREQUENCY,
		/**
		 * angle of arrival
		 */
		ANGLE_OF_ARRIVAL,
		/**
		 * zenith angle
		 */
		ZENITH,
		/**
		 * azimuthal angle
		 */
		AZIMUTH,
		/**
		 * SNR, signal to noise ratio
		 */
		SNR,
		/**
		 * fit error
		 */
		FIT_ERROR,
		/**
		 * signal amplitude
		 */
		AMPLITUDE;
	};
	/**
	 * common <i>time stamp</i>
	 */
	protected final TimeScale time;
	/**
	 * common carrier frequency
	 */
	protected final double freq_kHz;
	/**
	 * virtual range, in kilometers
	 */
	protected double range_km = 9999;
	/**
	 * <i>group</i> path length, in kilometers (equal to
	 * twice the range)
	 */
	protected double path_km = 9999;
	/**
	 * zenith angle, in degree 
	 */
	protected final double zenith_deg;
	/**
	 * azimuthal angle, in degree 
	 */
	protected final double azimuth_deg;
	/**
	 * doppler frequency, in hertz
	 */
	protected final double dopplerShift_Hz;
	/**
	 * SNR, signal to noise ratio
	 */
	protected final double snr_dB;
	/**
	 * fit error
	 */
	protected final double fitErr_deg;
	/**
	 * signal amplitude
	 */
	protected final double amplitude_dB;
	/**
	 * optional raw antenna phases
	 */
	protected final double[] antennaPhases;
	/**
	 * mode of experiment
	 */
	protected final TxMode txMode;
	/**
	 * Indicate if a skymapPoint should be treated as path content 
	 * regardless of its <code>txMode</code>
	 */
	protected boolean enforcedPathContent = false;
	//-----------------------------------------------------------------
	
	/*
	 *  The following fields ('hashcode' and 'hashcodeSet') are used to 
	 *  cache the hash code value of {@link #hashCode()} method.
	 */
	private transient int hashcode;
	private transient boolean hashcodeSet;
	public SkymapPoint(
			final TimeScale time,
			final double freq_kHz,
			final double range_km,
			final double zenith_deg,
			final double azimuth_deg,
			final double dopplerShift_Hz,
			final double fitErr_deg,
			final double amplitude_dB,
			final double snr_dB,
			final double[] antennaPhases,
			final TxMode txMode
	) {
		// Time is the one argument rejected when null; equals and hashCode dereference it without
		// a check.
		if (time == null) throw new IllegalArgumentException("time == null");
		this.time = time;
		this.freq_kHz = freq_kHz;
		this.range_km = range_km;
		// Range and path are always kept in the 1:2 ratio, e.g. 300 km range gives a 600 km path.
		this.path_km = 2 * range_km;
		this.zenith_deg = zenith_deg;
		this.azimuth_deg = azimuth_deg;
		this.dopplerShift_Hz = dopplerShift_Hz;
		this.fitErr_deg = fitErr_deg;
		this.amplitude_dB = amplitude_dB;
		this.snr_dB = snr_dB;
		this.antennaPhases = antennaPhases;
		this.txMode = txMode;
	}
	/**
	 * <code>SkymapPoint</code>s are "equal" if they refer to the
	 * same <code>skymapPoint</code> subclass (i.e. prevent equality comparison
	 * between <code>Signal</code> and <code>SkymapPoint</code>)
	 * whose <code>TimeScale</code>, frequency, range and doppler shift 
	 * are equal.
	 * 
	 * @param obj	another object
	 * @return <code>getClass() == obj.getClass() && sp.time.equals(time) && 
	 * freqToHz(sp.freq_kHz) == freqToHz(freq_kHz) && distToM(sp.getRange_km()) ==
	 * distToM(range_km) && doppToMicroHz(sp.dopplerShift_Hz) == 
	 * doppToMicroHz(dopplerShift_Hz)</code>
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality uses time, frequency, range and Doppler, each rounded to a fixed unit; angles,
		// SNR and mode are ignored.
		if (this == obj) {
			return true;
		} else if (obj == null || obj.getClass () != getClass()) {
			//return false if the class of obj is different
			return false;
		} else {
			//Two skymap points are equal if
			SkymapPoint sp = (SkymapPoint) obj;
			// Values compare after rounding, so 10.0004 kHz and 10.0001 kHz both become 10000 Hz
			// and count as equal.
			return 
				//TimeScale equality
				sp.time.equals(time) &&
				//discrete frequencies are equal
				freqToHz(sp.freq_kHz) == freqToHz(freq_kHz) &&
				//range (in meters) is equal
				distToM(sp.getRange_km()) ==  distToM(range_km) &&
				//doppler shifts (in micro-Hz) are equal
				doppToMicroHz(sp.dopplerShift_Hz) == doppToMicroHz(dopplerShift_Hz);
		}
	}
	/**
	 * <code>SkymapPoint.hashCode</code> is computed on the 
	 * four data that are used in its <code>equals</code> method.
	 * 
	 * @return hash hash code of this
	 */
	@Override
	public int hashCode() {
		// The hash is computed once and cached; setRange_km and setPath_km clear the cache so it
		// is recomputed from the new range.
		if (!hashcodeSet) {
			int result = 67;
			result = 31 * result + time.hashCode();
			// Each step multiplies by 31 and adds one rounded field, in the same units that equals
			// compares.
			result = 31 * result + freqToHz(freq_kHz);
			result = 31 * result + distToM(range_km);
			result = 31 * result + doppToMicroHz(dopplerShift_Hz);
			hashcode = result;
			hashcodeSet = true;
		}
		return hashcode;
	}
	/**
	 * The rounded frequency in Hz, usable with int.equals(int)
	 *
	 * @param freq_kHz
	 * @return the rounded frequency in Hz
	 */
	private int freqToHz(double freq_kHz) {
		// Rounding to the nearest Hz, e.g. 3.5004 kHz becomes 3500 Hz. Values beyond the int range
		// saturate at Integer.MAX_VALUE or MIN_VALUE.
		return (int) Math.rint(1000 * freq_kHz);
	}
	/**
	 * The rounded distance in meters, usable with int.equals(int)
	 * 
	 * @param dist_km
	 * @return (int) Math.rint(1000 * dist_km)
	 */
	private int distToM(double dist_km) {
		return (int) Math.rint(1000 * dist_km);
	}
	/**
	 * The rounded frequency in microHz, usable with int.equals(int)
	 * 
	 * @param doppShift_Hz
	 * @return (int) Math.rint(1000000 * doppShift_Hz)
	 */
	private int doppToMicroHz(double doppShift_Hz) {
		// Micro-hertz units overflow the int range above about 2147 Hz in magnitude, where the
		// result saturates. Points with larger Doppler shifts then compare equal on that field.
		return (int) Math.rint(1000000 * doppShift_Hz);
	}
	/**
	 * 
	 * @return time
	 */
	public TimeScale getTime() {
		return time;
	}
	/**
	 * 
	 * @return freq_kHz
	 */
	public double getFreq_kHz() {
		return freq_kHz;
	}
	/**
	 * 
	 * @return freq_kHz / 1000.0
	 */
	public double getFreq_MHz() {
		return freq_kHz / 1000.0;
	}
	/**
	 * <font color="red">WARNING you can easily get <code>NaN</code> with this method</font><br>
	 * 
	 * @return range_km
	 */
	public double getRange_km() {
	    return range_km;
	}
	/**
	 * <font color="red">WARNING you can easily get <code>NaN</code> with this method</font><br>
	 * 
	 * @return path_km
	 */
	public double getPath_km() {
		return path_km;
	}
	/**
	 * <font color="red">WARNING you can easily get <code>NaN</code> with this method!</font><br>
	 * <p>
	 * Returns the <i>path length</i> for path content records
	 * (see {@link #getPathContent()}), or the <i>virtual range</i> otherwise.  
	 * 
	 * @return either <code>path</code> or <code>range</code>
	 */
	public double getPathOrRange_km() {
		// A point counts as path content if the flag is forced or its txMode is one of the two
		// listen/D2D modes below.
		return getPathContent() ?  path_km : range_km;
	}
	/**
	 * @param range_km the range_km to set
	 */
	public void setRange_km(double range_km) {
		this.range_km = range_km;
		// Setting range also updates path so the two fields stay consistent.
		this.path_km = 2 * range_km;
		hashcodeSet = false;
	}
	/**
	 * @param path_km the path_km to set
	 */
	public void setPath_km(double path_km) {
		this.path_km = path_km;
		// Setting path halves it into range, e.g. a 600 km path gives a 300 km range.
		this.range_km = path_km / 2;
		hashcodeSet = false;
	}
	/**
	 * 
	 * @return zenith_deg
	 */
	public double getZenith_deg() {
		return zenith_deg;
	}
	/**
	 * @return angle in radians
	 */
	public double getZenith_rad() {
		return zenith_deg * TO_RAD;
	}
	/**
	 * @return 90 - zenith_deg
	 */
	public double getElevation_deg() {
		return 90.0 - getZenith_deg();
	}
	/**
	 * @return angle in radians
	 */
	public double getElevation_rad() {
		return Math.PI / 2 - getZenith_rad();
	}
	/**
	 * 
	 * @return azimuth_deg
	 */
	public double getAzimuth_deg() {
		return azimuth_deg;
	}
	/**
	 * 
	 * @return angle in radians
	 */
	public double getAzimuth_rad() {
		return azimuth_deg * TO_RAD;
	}
	/**
	 * 
	 * @return dopplerShift, in Hz
	 */
	public double getDopplerShift_Hz() {
		return dopplerShift_Hz;
	}
	/**
	 * 
	 * @return fitErr_deg
	 */
	public double getFitErr_deg() {
		return fitErr_deg;
	}
	/**
	 * 
	 * @return amplitude_dB
	 */
	public double getAmplitude_dB() {
		return amplitude_dB;
	}
	/**
	 * 
	 * @return SNR, signal to noise ratio, in dB
	 */
	public double getSNR_dB() {
		return snr_dB;
	}
	/**
	 * 
	 * @return antennaPhases
	 */
	public double[] getAntennaPhases() {
		return antennaPhases;
	}
	/**
	 * 
	 * @return spaceCoord
	 */
	public R3 getSpaceCoords_km() {
	    // Uses the range as the radius, together with azimuth and zenith.
	    return R3.sphericalToR3(getRange_km(), Math.toRadians(getAzimuth_deg()), Math.toRadians(getZenith_deg()));
	}
	/**
	 * 
	 * @return txMode
	 */
	public TxMode getTxMode() {
		return txMode;
	}
	/**
	 * Indicates whether the skymap point is a <i>path length content</i>,
	 * depending on txMode or on the enforced path content flag
	 * 
	 * @return <code>true</code> if path content, <code>false</code> otherwise
	 */
	public boolean getPathContent() {
	    // Path content and getDistanceContent are not exact complements. A txMode outside the four
	    // listed modes is neither, unless the flag forces path content.
	    return enforcedPathContent ||
				txMode == TxMode.TX_DISABLED_CW_LISTEN ||
				txMode == TxMode.TX_DISABLED_SYNCED_D2D;
	}
	/**
	 * @return <code>true</code> if {@code this} is a range (not path) content,
	 * false otherwise
	 */
	public boolean getDistanceContent() {
		return txMode == TxMode.TX_ENABLED_VERTICAL || 
			txMode == TxMode.TX_ENABLED_SYNCED_D2D;
	}
	/**
	 * @return the enforcedPathContent
	 */
	public boolean getEnforcedPathContent() {
		return enforcedPathContent;
	}
	/**
	 * Sets the enforced path content flag
	 * 
	 * @param v new value of <code>enforcedPathContent</code>
	 */
	public void setEnforcedPathContent(boolean v) {
		enforcedPathContent = v;
	}
	/**
	 * Convenient representation of <i>skymapPoint</i>, showing 
	 * <ol type="i">
	 * <li> <i>Doppler frequency</i>
	 * <li> <i>path length</i>
	 * <li> <i>zenith angle</i>
	 * <li> <i>azimuthal angle</i>
	 * <li> <i>estimated signal-to-noise ratio</i>
	 * <li> <i>fit error</i>
	 * </ol>
	 * 
	 * @return representation of {@code this} skymapPoint
	 */
	@Override
	public String toString() {
		return "" +
				"(d=" + dopplerShift_Hz +
				",p=" + path_km +
				",z=" + zenith_deg +
				",a=" + azimuth_deg +
				",snr=" + snr_dB +
				",err=" + fitErr_deg + ")";
	}
	private static final double TO_RAD = Math.PI / 180.0;
	//-----------------------------------------------------------------------------------------
	static public <T extends SkymapPoint> Collection<T> chooseAndOrderBestBySNR(final Collection<T> collectionOfPoints, final int howManyToChoose) {
		// The assert runs only when assertions are enabled. Without it, a count above the size
		// throws IndexOutOfBoundsException from list.get.
		assert howManyToChoose < collectionOfPoints.size();
		List<T> list = new ArrayList<>(collectionOfPoints);
		// sort by descending SNR
		Collections.sort(list, new Comparator<SkymapPoint>() {
			@Override
			public int compare(SkymapPoint o1, SkymapPoint o2) {
				// With a NaN SNR the difference is NaN, so the comparator returns 0 for it against
				// every value and the ordering becomes inconsistent.
				double diff = o1.getSNR_dB() - o2.getSNR_dB();
				if (diff < 0) return 1;
				else if (diff > 0) return -1;
				else return 0;
			}
		});
		// The result holds the highest-SNR points, best first.
		List<T> newCollectionOfPoints = new ArrayList<>(howManyToChoose);
		for (int i = 0; i < howManyToChoose; i++) {
			newCollectionOfPoints.add(list.get(i));
		}
		return newCollectionOfPoints;
	}
}
