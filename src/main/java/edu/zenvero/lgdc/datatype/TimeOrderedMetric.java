package edu.zenvero.lgdc.datatype;

import edu.zenvero.lgdc.time.TimeScale;

/**
 * Something placed in time (minutes since 1970-01-01 UT), ordered by that time, with names made
 * from the time.
 */
public abstract class TimeOrderedMetric implements Comparable<TimeOrderedMetric> {

	/** default time part of names: year, day of year, hour, minute, second */
	private static final String NAME_FORMAT = "yyyyDDDHHmmss";

	/** marks the temporary variant of a name */
	private static final String TEMP_SUFFIX = "_tmp";

	public abstract double getTimeInMinutes();

	public TimeScale getTime() {
		return new TimeScale(getTimeInMinutes());
	}

	// createName() must not go through createName(String): subclasses may override that one
	// with another meaning (Entry prefixes a name type), which would call back here.
	private String formatTime(String nameFormat) {
		return getTime().toFormatUT(nameFormat);
	}

	public String createName() {
		return formatTime(NAME_FORMAT);
	}

	public String createTempName() {
		// The temporary name is the default name with "_tmp" appended.
		return formatTime(NAME_FORMAT) + TEMP_SUFFIX;
	}

	/** the time in the given SimpleDateFormat pattern */
	public String createName(String nameFormat) {
		return formatTime(nameFormat);
	}

	public String createTempName(String nameFormat) {
		return formatTime(nameFormat) + TEMP_SUFFIX;
	}

	/**
	 * File names are the default names unless a subclass overrides these methods.
	 */
	public String createFileName() {
		return createName();
	}

	public String createTempFileName() {
		return createTempName();
	}

	@Override
	public int compareTo(TimeOrderedMetric other) {
		// Double.compare gives a total order: NaN sorts after every time, and -0.0 sorts before
		// 0.0.
		return Double.compare(getTimeInMinutes(), other.getTimeInMinutes());
	}
}
