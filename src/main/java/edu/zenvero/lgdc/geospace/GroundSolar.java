package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.Calendar;

/**
 * Position of the Sun seen from a place on the ground at a time: solar zenith angle, noon zenith
 * angle, and sunrise and sunset at a height above the ground. The Sun's declination and the
 * equation of time come from the low-precision formulas of the Astronomical Almanac (about 0.01
 * degree); the horizon of a height h is at the zenith angle 90.83 + 0.0347 sqrt(h[m]) degrees.
 */
public class GroundSolar {

	/** sunrise/sunset local hour when the Sun stays below the horizon all day */
	private static final double ALWAYS_BELOW = 99.0;
	/** sunrise/sunset local hour when the Sun stays above the horizon all day */
	private static final double ALWAYS_ABOVE = -99.0;
	/** 2000-01-01 12:00 UT */
	private static final long J2000_MS = 946728000000L;

	private final double latitude;
	private final double longitude;
	private final TimeScale time;
	private final double zenith;
	private final double noonZenith;
	/** local mean time of sunrise and sunset, hours, or +-99 */
	private final double sunriseLT;
	private final double sunsetLT;

	/**
	 * @param latitude degrees
	 * @param longitude degrees
	 * @param time UT
	 */
	public GroundSolar(double latitude, double longitude, TimeScale time) {
		this(latitude, longitude, 0.0, time);
	}

	/**
	 * @param latitude degrees
	 * @param longitude degrees
	 * @param height_km height for sunrise and sunset, km
	 * @param time UT
	 */
	public GroundSolar(double latitude, double longitude, double height_km, TimeScale time) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		double utHour = time.getTimeSinceMidnightIn(Calendar.HOUR_OF_DAY);
		// days from J2000.0; mean longitude, mean anomaly, ecliptic longitude, obliquity
		double d = (time.getTimeInMillis() - J2000_MS) / 86400000.0;
		double meanLon = 280.460 + 0.9856474 * d;
		double anomaly = Math.toRadians(357.528 + 0.9856003 * d);
		double eclLon = Math.toRadians(meanLon + 1.915 * Math.sin(anomaly) + 0.020 * Math.sin(2 * anomaly));
		double obliq = Math.toRadians(23.439 - 0.0000004 * d);
		// declination, radians, and equation of time, minutes
		double decl = Math.asin(Math.sin(obliq) * Math.sin(eclLon));
		double rightAscension = Math.toDegrees(Math.atan2(Math.cos(obliq) * Math.sin(eclLon), Math.cos(eclLon)));
		// Minutes at 4 per degree, after wrapping the difference into -180 to 180. A difference of
		// 359 degrees gives (899 % 360) - 180 = -1, so -4 minutes.
		double eqTime = 4.0 * (((meanLon - rightAscension) % 360.0 + 540.0) % 360.0 - 180.0);
		double lat = Math.toRadians(latitude);
		// Degrees from the local true solar time. At 12 UT, longitude 0 and eqTime 0 this is 720/4
		// - 180 = 0, the Sun on the meridian.
		double hourAngle = Math.toRadians((utHour * 60.0 + eqTime + 4.0 * longitude) / 4.0 - 180.0);
		this.zenith = zenithAngle(lat, decl, hourAngle);
		// Uses the declination of the given time, not the one at local noon.
		this.noonZenith = zenithAngle(lat, decl, 0.0);

		// the Sun is on the horizon of the height when its zenith angle is 90.83 + 0.0347 sqrt(h[m])
		double horizon = Math.toRadians(90.833 + 0.0347 * Math.sqrt(height_km * 1000.0));
		double cosH = (Math.cos(horizon) - Math.sin(lat) * Math.sin(decl)) / (Math.cos(lat) * Math.cos(decl));
		// cosH above 1 means the Sun stays below that horizon even at noon; below -1 it stays
		// above it at midnight.
		if (cosH > 1.0) {
			sunriseLT = sunsetLT = ALWAYS_BELOW;
		} else if (cosH < -1.0) {
			sunriseLT = sunsetLT = ALWAYS_ABOVE;
		} else {
			// 15 degrees of hour angle per hour.
			double halfDay = Math.toDegrees(Math.acos(cosH)) / 15.0;
			// Local mean time, which can fall below 0 or above 24; wrap24 brings it into range
			// where it is used.
			sunriseLT = 12.0 - halfDay - eqTime / 60.0;
			sunsetLT = 12.0 + halfDay - eqTime / 60.0;
		}
	}

	private static double zenithAngle(double lat, double decl, double hourAngle) {
		double cosZ = Math.sin(lat) * Math.sin(decl) + Math.cos(lat) * Math.cos(decl) * Math.cos(hourAngle);
		// Rounding can push cosZ just outside -1 to 1, where acos returns NaN.
		return Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cosZ))));
	}

	/** @return solar zenith angle, degrees */
	public double getZenith() {
		return zenith;
	}

	/** @return solar zenith angle at local noon of the day, degrees */
	public double getNoonZenith() {
		return noonZenith;
	}

	/**
	 * @param localHour local mean time, hours
	 * @return true if the Sun is below the horizon at that local time
	 */
	public boolean isNight(double localHour) {
		if (sunriseLT == ALWAYS_BELOW) return true;
		if (sunriseLT == ALWAYS_ABOVE) return false;
		double rise = wrap24(sunriseLT);
		double set = wrap24(sunsetLT);
		double hour = wrap24(localHour);
		if (rise <= set) {
			return hour < rise || hour > set;
		}
		// After wrapping, rise can exceed set, e.g. rise 23 and set 11; night is then between set
		// and rise.
		return hour > set && hour < rise;
	}

	/** @return sunrise on the day of the time, UT, or null if the Sun does not rise or set */
	public TimeScale getSunriseTimeUT() {
		return localToUT(sunriseLT);
	}

	/** @return sunset on the day of the time, UT, or null if the Sun does not rise or set */
	public TimeScale getSunsetTimeUT() {
		return localToUT(sunsetLT);
	}

	private TimeScale localToUT(double localHour) {
		// Filters the +-99 sentinels; real rise and set hours lie well inside 25.
		if (Math.abs(localHour) > 25.0) return null;
		// Local mean time minus longitude/15, e.g. 6.0 at longitude 30 gives 4.0 UT.
		double utHour = wrap24(localHour - longitude / 15.0);
		// Built on the calendar day of time, so a result that wraps past midnight stays on that
		// same day.
		TimeScale ut = new TimeScale(time.get(Calendar.YEAR), time.get(Calendar.MONTH),
				time.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		ut.addMillis(Math.round(utHour * 3600000.0));
		return ut;
	}

	private static double wrap24(double hour) {
		hour %= 24.0;
		return hour < 0 ? hour + 24.0 : hour;
	}

	@Override
	public String toString() {
		return "solar zenith angle = " + FC.DoubleToString(zenith, 6, 2)
				+ ", noon zenith angle = " + FC.DoubleToString(noonZenith, 6, 2)
				+ " at latitude " + FC.DoubleToString(latitude, 7, 2)
				+ ", longitude " + FC.DoubleToString(longitude, 7, 2)
				+ ", " + time.toHumanUT();
	}
}
