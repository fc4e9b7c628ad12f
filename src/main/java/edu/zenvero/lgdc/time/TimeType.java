package edu.zenvero.lgdc.time;

/**
 * Kind of time a station time is given in: universal time or local mean time taken from the
 * station longitude (see TimeScale.getLocalTimeShiftInMin).
 */
public enum TimeType {
	UT,
	/**
	 * LT shifts by 4 minutes per degree of longitude, while UT shifts by none.
	 */
	LT
}
