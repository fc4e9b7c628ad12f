package edu.zenvero.lgdc.time;

import java.util.Calendar;

/**
 * Time of day as a real number of hours in [0, 24).
 */
public class RealHours {
	private final double hours;

	/** hours of day of the given time, in the time's own zone */
	public RealHours(TimeScale ut) {
		// Milliseconds count too, e.g. 06:30:00.000 gives 6.5 hours.
		this(ut.get(Calendar.HOUR_OF_DAY) + ut.get(Calendar.MINUTE) / 60.
				+ ut.get(Calendar.SECOND) / 3600. + ut.get(Calendar.MILLISECOND) / 3.6e6);
	}

	public RealHours(double hours) {
		// Java's % keeps the sign of the dividend, so -1 % 24 is -1. Adding 24 turns it into 23
		// and keeps the value in [0, 24).
		double h = hours % 24;
		if (h < 0) h += 24;
		this.hours = h;
	}

	public double getRealHours() {
		return hours;
	}
}
