package edu.zenvero.lgdc.project.options;

import edu.zenvero.lgdc.project.settings.StrictProperties;

/**
 * Cast away structural link options.
 *
 */
public class CastAwaySLOptions implements Cloneable {
	/**
	 * Content type.
	 */
	public static final int CAST = 0, KEEP = 1;
	/**
	 * Level.
	 */
	public static final int LOW = 0, HIGH = 1;
	/**
	 * Maximum allowed value of range.
	 */
	public static final int MAX_RANGE = 8192;

	/**
	 * Only this flag and keep, range and high are compared by equals; the prefix is not, so
	 * options under different prefixes can be equal.
	 */
	private boolean enabled;
	private boolean keep;
	private int range;
	private boolean high;

	/**
	 * Prepended to every option name, so an empty prefix gives the bare names "Keep", "High",
	 * "Range" and "Enabled".
	 */
	private String prefix = "";

	/**
	 * Default constructor.
	 */
	public CastAwaySLOptions() {
		this("");
	}

	/**
	 * Constructor
	 * 
	 * @param prefix
	 *            prefix of the option names.
	 */
	public CastAwaySLOptions(String prefix) {
		this.prefix = prefix;
		setDefaults();
	}

	/**
	 * Get prefix.
	 * 
	 * @return prefix of the option names.
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Set prefix.
	 * 
	 * @param prefix
	 *            prefix of the option names.
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Set defaults.
	 */
	public void setDefaults() {
		keep = false;
		high = true;
		range = 10;
		enabled = true;
	}

	/**
	 * Get options.
	 * 
	 * @param options
	 *            options source.
	 */
	public void get(StrictProperties options) {
		// Each current value is the fallback, so setDefaults or earlier values survive when a key
		// is absent.
		keep = options.get(prefix + "Keep", keep);
		high = options.get(prefix + "High", high);
		range = options.get(prefix + "Range", range);
		enabled = options.get(prefix + "Enabled", enabled);
	}

	/**
	 * Put the options.
	 * 
	 * @param options
	 *            options destination.
	 */
	public void put(StrictProperties options) {
		options.put(prefix + "Keep", keep);
		options.put(prefix + "High", high);
		options.put(prefix + "Range", range);
		options.put(prefix + "Enabled", enabled);
	}

	/**
	 * Set the value from a given options' instance.
	 * 
	 * @param rhv
	 *            instance whose value to assign.
	 */
	public void set(CastAwaySLOptions rhv) {
		// Unlike equals, this also copies the prefix, so later get and put calls use the source's
		// option names.
		this.prefix = rhv.prefix;
		this.keep = rhv.keep;
		this.high = rhv.high;
		this.range = rhv.range;
		this.enabled = rhv.enabled;
	}

	/**
	 * Check equality.
	 * 
	 * @param obj
	 *            object to compare with.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj instanceof CastAwaySLOptions) {
			CastAwaySLOptions other = (CastAwaySLOptions) obj;
			if (keep == other.keep && //
					high == other.high && //
					range == other.range && enabled == other.enabled) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Cloning.
	 */
	public Object clone() {
		try {
			// The copy is shallow; it is still independent because every field is a primitive or
			// an immutable String.
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new InternalError(ex);
		}
	}

	/**
	 * Whether the function is enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set whether to enable the function.
	 * 
	 * @param value
	 *            to enable the function.
	 */
	public void setEnabled(boolean value) {
		enabled = value;
	}

	/**
	 * Get cast away keep yes/no option.
	 */
	public boolean getKeepEnable() {
		return keep;
	}

	/**
	 * Set cast away keep yes/no option.
	 * 
	 * @param flag
	 *            YES or NO.
	 */
	public void setKeepEnable(boolean flag) {
		keep = flag;
	}

	/**
	 * Get cast away high yes/no option.
	 */
	public boolean getHighEnable() {
		return high;
	}

	/**
	 * Set cast away high yes/no option.
	 * 
	 * @param flag
	 *            YES or NO.
	 */
	public void setHighEnable(boolean flag) {
		high = flag;
	}

	/**
	 * Get range.
	 * 
	 * @return range.
	 */
	public int getRange() {
		return range;
	}

	/**
	 * Set range.
	 * 
	 * @param value
	 *            range.
	 */
	public void setRange(int value) {
		range = value;
	}

	/**
	 * Whether a value is a legal range.
	 * 
	 * @param val
	 *            value to check.
	 * @return whether {@code val} is within 0 and {@link #MAX_RANGE}.
	 */
	public static boolean isLegalRange(int val) {
		// Both ends are inclusive, so 0 and 8192 are legal while -1 and 8193 are not.
		return (val < 0 || val > MAX_RANGE) ? false : true;
	}

	/**
	 * Get correct range.
	 * 
	 * @param val
	 *            range.
	 * @param defaultVal
	 *            default value.
	 * @return corrected range.
	 */
	public static int getCorrectedRange(int val, int defaultVal) {
		// A negative value falls back to the default but one above the maximum is clamped, so (-5,
		// 10) gives 10 and (9000, 10) gives 8192.
		if (val < 0) {
			val = defaultVal;
		} else if (val > MAX_RANGE) {
			val = MAX_RANGE;
		}
		return val;
	}

}
