package edu.zenvero.lgdc.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A moment of time: a Gregorian calendar in UT (unless built with another time zone), with the
 * conversions to minutes since 1970-01-01 UT and to the text forms the library uses.
 */
public class TimeScale extends GregorianCalendar {
	private static final long serialVersionUID = 1L;

	/**
	 * The "UTC" id, used by every constructor except TimeScale(TimeZone) and by the strict checks
	 * in decode and smartItems.
	 */
	public static final TimeZone UT = TimeZone.getTimeZone("UTC");

	/** readable UT form, 19 characters; toString and TimeScale(String) use it too */
	private static final String HUMAN_FORMAT = "yyyy.MM.dd HH:mm:ss";
	private static final String LOCAL_TIME_FORMAT = "yyyy.MM.dd HH:mm:ss.SSS";
	private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
	private static final String ISO8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	private static final String FILENAME_FORMAT = "yyyyMMdd_HHmm";

	/** yyyy?MM?dd [(DDD)] [T|space]HH[:mm[:ss[.SSS]]], the same separator ('-', '.', '/') twice */
	private static final Pattern DECODE_PATTERN = Pattern.compile(
			"(\\d{4})([-./])(\\d{2})\\2(\\d{2})(?: \\((\\d{3})\\))?"
			+ "(?:[T ](\\d{2})(?::(\\d{2})(?::(\\d{2})(?:\\.(\\d{3}))?)?)?)?");

	/** now, UT */
	public TimeScale() {
		super(UT);
	}

	/** now, in the given zone */
	public TimeScale(TimeZone tz) {
		super(tz);
	}

	/** milliseconds since 1970-01-01 00:00 UT */
	public TimeScale(long ms) {
		super(UT);
		setTimeInMillis(ms);
	}

	/** minutes since 1970-01-01 00:00 UT */
	public TimeScale(double minutes) {
		super(UT);
		setTimeInMinutes(minutes);
	}

	/** UT date and time; month is zero-based as in Calendar */
	public TimeScale(int year, int month, int day, int hour, int minute, int second) {
		super(UT);
		// clear() zeroes the millisecond of "now" left by super(UT); set() below does not touch
		// that field.
		clear();
		set(year, month, day, hour, minute, second);
	}

	/**
	 * Parses a date/time string: one of the forms of {@link #decode}, else the lenient numeric
	 * form of {@link #parseSmart} (e.g. "2000.01").
	 */
	public TimeScale(String s) {
		super(UT);
		int[] items;
		try {
			// The strict forms are tried first. A string that fails them is read by the lenient
			// numeric split.
			items = decode(s);
		} catch (IllegalDateTimeStringException ex) {
			try {
				items = smartItems(s);
			} catch (ParseException pe) {
				// When both parses fail, the message comes from the lenient parse.
				throw new IllegalArgumentException(pe.getMessage(), pe);
			}
		}
		setItems(items);
	}

	private void setItems(int[] items) {
		// Zeroes every field so that only the seven items decide the time.
		clear();
		set(items[0], items[1], items[2], items[3], items[4], items[5]);
		set(MILLISECOND, items[6]);
		// Calendar computes lazily. This call makes the fields yield a time now, before any later
		// set() on a single field mixes with them.
		getTimeInMillis();
	}

	/** milliseconds in one unit of a Calendar field */
	private static long unitMs(int field) {
		switch (field) {
		case MILLISECOND:
			return 1L;
		case SECOND:
			return 1000L;
		case MINUTE:
			return 60000L;
		// Months and years vary in length, so they fall to the default branch and throw.
		case HOUR:
		case HOUR_OF_DAY:
			return 3600000L;
		case DATE:
		case DAY_OF_YEAR:
		case DAY_OF_WEEK:
			return 86400000L;
		default:
			throw new IllegalArgumentException("Field " + field + " has no fixed length");
		}
	}

	public double getTimeInMinutes() {
		return getTimeInMillis() / 60000.;
	}

	public void setTimeInMinutes(double minutes) {
		// Rounds to the nearest millisecond, e.g. 1.5 minutes gives 90000 ms.
		setTimeInMillis(Math.round(minutes * 60000.));
	}

	public double getTimeInSeconds() {
		return getTimeInMillis() / 1000.;
	}

	public long getTimeInMilliSeconds() {
		return getTimeInMillis();
	}

	/** time since 1970-01-01 00:00 UT in units of the field */
	public double getTimeIn(int field) {
		return getTimeInMillis() / (double) unitMs(field);
	}

	/** time since the start of the day (in this calendar's zone) in units of the field */
	public double getTimeSinceMidnightIn(int field) {
		// Built from the fields, not from epoch millis modulo a day, so it follows this calendar's
		// own zone. For example, 12:30:15.500 gives 45015500 ms, or 750.258 in MINUTE.
		long ms = ((get(HOUR_OF_DAY) * 60L + get(MINUTE)) * 60L + get(SECOND)) * 1000L + get(MILLISECOND);
		return ms / (double) unitMs(field);
	}

	/** (this - other) in units of the field, with fraction */
	public double diffIn(int field, TimeScale other) {
		return (getTimeInMillis() - other.getTimeInMillis()) / (double) unitMs(field);
	}

	/** (this - other) in whole units of the field, truncated */
	public long diffWholeIn(int field, TimeScale other) {
		// Long division truncates toward zero, so -90 s in MINUTE gives -1, not -2.
		return (getTimeInMillis() - other.getTimeInMillis()) / unitMs(field);
	}

	public void setTime(TimeScale t) {
		setTimeInMillis(t.getTimeInMillis());
	}

	public void addMillis(long ms) {
		setTimeInMillis(getTimeInMillis() + ms);
	}

	/** parses value with the SimpleDateFormat pattern, in this calendar's zone */
	public void set(String value, String pattern) throws ParseException {
		// Locale.US makes month and day names parse the same whatever the JVM default locale is.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		sdf.setTimeZone(getTimeZone());
		setTimeInMillis(sdf.parse(value).getTime());
	}

	private TimeScale copyAt(long ms) {
		// The clone carries this calendar's time zone and settings into the copy.
		TimeScale t = (TimeScale) clone();
		t.setTimeInMillis(ms);
		return t;
	}

	/** new object at 00:00:00.000 of this day */
	public TimeScale startOfDay() {
		TimeScale t = startOfHour();
		// The other fields below the hour are already zero from startOfHour.
		t.set(HOUR_OF_DAY, 0);
		// Forces the fields to be recomputed before the copy is handed out.
		t.getTimeInMillis();
		return t;
	}

	/** new object at the start of this hour */
	public TimeScale startOfHour() {
		TimeScale t = copyAt(getTimeInMillis());
		t.set(MINUTE, 0);
		t.set(SECOND, 0);
		t.set(MILLISECOND, 0);
		t.getTimeInMillis();
		return t;
	}

	/** new object at hh:59:59.999 of this hour */
	public TimeScale endOfHour() {
		TimeScale t = startOfHour();
		// One hour less 1 ms after the start, i.e. hh:59:59.999.
		t.addMillis(3600000L - 1);
		return t;
	}

	/** new object at January 1, 00:00 of this year */
	public TimeScale startOfYear() {
		TimeScale t = startOfDay();
		// Works because startOfDay has already zeroed every field below the day.
		t.set(DAY_OF_YEAR, 1);
		t.getTimeInMillis();
		return t;
	}

	/** formats with the SimpleDateFormat pattern in this calendar's zone */
	public String toFormatUT(String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		sdf.setTimeZone(getTimeZone());
		return sdf.format(getTimeInMillis());
	}

	public String toHumanUT() {
		return toFormatUT(HUMAN_FORMAT);
	}

	/** SQL timestamp literal */
	public String toTimestamp() {
		return toFormatUT(TIMESTAMP_FORMAT);
	}

	public String toFormatISO8601() {
		return toFormatUT(ISO8601_FORMAT);
	}

	/** stamp that can be part of a file or directory name */
	public String toFilenameAlternative() {
		return toFormatUT(FILENAME_FORMAT);
	}

	/** IONEX epoch record value: year, month, day, hour, minute, second as 6I6, padded to 60 */
	public String toIonexEpoch() {
		// Six fields of width 6 make 36 characters, and 24 blanks bring the record to 60.
		return String.format("%6d%6d%6d%6d%6d%6d%24s", get(YEAR), get(MONTH) + 1, get(DATE),
				get(HOUR_OF_DAY), get(MINUTE), get(SECOND), "");
	}

	public String getAsString() {
		return toString();
	}

	@Override
	public String toString() {
		return toHumanUT();
	}

	/** message preceded by the current local time */
	public static String prefixWithLocalTime(String msg, String separator) {
		// The time is now in the JVM default zone, with milliseconds.
		return new TimeScale(TimeZone.getDefault()).toFormatUT(LOCAL_TIME_FORMAT) + separator + msg;
	}

	public static TimeScale getTimestampFromString(String value, String pattern) throws ParseException {
		TimeScale t = new TimeScale();
		t.set(value, pattern);
		return t;
	}

	/** shift of the given time type from UT in minutes at the longitude */
	public static double getLocalTimeShiftInMin(double longitude_deg, TimeType type) {
		if (type != TimeType.LT)
			return 0;
		// Longitude is brought into (-180, 180], e.g. 288.5 becomes -71.5.
		double lon = longitude_deg % 360;
		if (lon > 180) lon -= 360;
		else if (lon <= -180) lon += 360;
		// 1440 minutes over 360 degrees is 4 minutes per degree, so -71.5 gives -286 minutes.
		return lon * 4;
	}

	/** local mean time at the longitude for the UT hours */
	public static RealHours getLongitudeHours(float longitude_deg, double utHours) {
		// 15 degrees per hour. RealHours wraps the result, e.g. longitude -71.5 at 2 UT gives
		// -2.767 and then 21.233.
		return new RealHours(utHours + longitude_deg / 15.);
	}

	public static boolean checkMonth(int month) {
		return month >= 1 && month <= 12;
	}

	/**
	 * Splits a strict date/time string into {year, month (0-based), day, hour, minute, second,
	 * millisecond}; missing trailing items are 0. Forms: yyyy-MM-dd, yyyy.MM.dd or yyyy/MM/dd, an
	 * optional " (DDD)" day of year that must agree with the date, then optionally 'T' or ' ' and
	 * HH[:mm[:ss[.SSS]]].
	 */
	public static int[] decode(String s) throws IllegalDateTimeStringException {
		// matches() needs the whole string to fit, so trailing text is rejected.
		Matcher m = DECODE_PATTERN.matcher(s);
		if (!m.matches())
			throw new IllegalDateTimeStringException("Incorrect date/time string '" + s + "'");
		int[] items = new int[7];
		items[0] = Integer.parseInt(m.group(1));
		// The month is 1-based in the text and 0-based for Calendar.
		items[1] = Integer.parseInt(m.group(3)) - 1;
		items[2] = Integer.parseInt(m.group(4));
		for (int i = 3; i < 7; i++) {
			// Capture groups 6 to 9 hold hour, minute, second and millisecond.
			String g = m.group(i + 3);
			items[i] = g == null ? 0 : Integer.parseInt(g);
		}
		GregorianCalendar c = new GregorianCalendar(UT);
		// Non-lenient, so a date like 2015-02-30 or hour 24 throws on the next getTimeInMillis
		// instead of rolling over.
		c.setLenient(false);
		c.clear();
		c.set(items[0], items[1], items[2], items[3], items[4], items[5]);
		c.set(MILLISECOND, items[6]);
		try {
			c.getTimeInMillis();
		} catch (IllegalArgumentException ex) {
			throw new IllegalDateTimeStringException("Incorrect date/time value in '" + s + "'");
		}
		// The day of year is read only after validation. For 2015-03-17 it is 31 + 28 + 17 = 76,
		// so "(076)" agrees.
		if (m.group(5) != null && Integer.parseInt(m.group(5)) != c.get(DAY_OF_YEAR))
			throw new IllegalDateTimeStringException("Day of year does not agree with the date in '" + s + "'");
		return items;
	}

	/** numbers of a lenient string: year, month (1-based), day, hour, minute, second, ms */
	private static int[] smartItems(String s) throws ParseException {
		// Splits on runs of non-digits. A leading non-digit yields an empty first token, which is
		// skipped.
		String[] tokens = s.trim().split("\\D+");
		int start = tokens.length > 0 && tokens[0].isEmpty() ? 1 : 0;
		int n = tokens.length - start;
		if (n < 1 || n > 7)
			throw new ParseException("Unparseable date/time '" + s + "'", 0);
		// The day defaults to 1 because day 0 fails the non-lenient check.
		int[] items = {0, 0, 1, 0, 0, 0, 0};
		for (int i = 0; i < n; i++)
			items[i] = Integer.parseInt(tokens[start + i]);
		// The month is decremented only when given, so "2000" alone means January 1. "2000.01"
		// also gives month index 0 and day 1.
		if (n >= 2)
			items[1]--;
		GregorianCalendar c = new GregorianCalendar(UT);
		c.setLenient(false);
		c.clear();
		c.set(items[0], items[1], items[2], items[3], items[4], items[5]);
		c.set(MILLISECOND, items[6]);
		try {
			c.getTimeInMillis();
		} catch (IllegalArgumentException ex) {
			throw new ParseException("Incorrect date/time value in '" + s + "'", 0);
		}
		return items;
	}

	/** lenient numeric parse: fields of any width split by non-digits, y[.M[.d[ h[:m[:s[.ms]]]]]] */
	public static TimeScale parseSmart(String s) throws ParseException {
		TimeScale t = new TimeScale();
		t.setItems(smartItems(s));
		return t;
	}

	/** parseSmart, or null when the string can't be parsed */
	public static TimeScale parseNoException(String s) {
		try {
			return parseSmart(s);
		} catch (ParseException ex) {
			// Returns null for any string parseSmart rejects with ParseException.
			return null;
		}
	}
}
