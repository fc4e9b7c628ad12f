/*
 * Covers TimeScale parsing of the date forms the programs use and the fallback of the String
 * constructor where decode refuses. It also covers the UT text forms and their reparse,
 * differences and startOfDay across a month end, and millisecond precision of minute-based times.
 * Times are compared as UT strings with milliseconds through assertTime.
 */
package edu.zenvero.lgdc.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class TimeScaleTest {

	/**
	 * Including .SSS means a stray millisecond fails the comparison, not only a wrong date.
	 */
	private static void assertTime(String expected, TimeScale t) {
		assertEquals(expected, t.toFormatUT("yyyy-MM-dd HH:mm:ss.SSS"));
	}

	/** the date forms the programs and their settings parse */
	@Test
	public void parsesTheProgramDateForms() throws Exception {
		// command line -startdate/-enddate with GambitConstants.DATE_FORMAT
		TimeScale t = new TimeScale();
		// Parses in place into the existing object, using the given pattern.
		t.set("2020.01.02.03.04", "yyyy.MM.dd.HH.mm");
		assertTime("2020-01-02 03:04:00.000", t);
		// query settings (QuerySettings.DATETIME_PATTERN)
		assertTime("2015-03-17 23:45:00.000",
				TimeScale.getTimestampFromString("2015-03-17 23:45:00", "yyyy-MM-dd HH:mm:ss"));
		// GambitUserApp's initial time
		assertTime("2015-03-17 23:45:00.000", TimeScale.parseNoException("2015.03.17T23:45"));
		// IG12 release date from a CSV header, one-digit fields
		assertTime("2019-01-05 00:00:00.000", TimeScale.parseSmart("2019.1.5"));
	}

	/** year.month is no decode form; TimeScale(String) still takes it with a 1-based month */
	@Test
	public void constructorFallsBackWhereDecodeRejects() {
		try {
			TimeScale.decode("2000.12");
			fail("decode accepted a date without day");
		} catch (IllegalDateTimeStringException ex) {
			// expected
		}
		// The String constructor reads "01" as January and stores it 0-based, as Calendar.MONTH
		// does, so "12" becomes 11.
		assertEquals(0, new TimeScale("2000.01").get(Calendar.MONTH));
		assertEquals(11, new TimeScale("2000.12").get(Calendar.MONTH));
		// A month of 13 yields null rather than an exception.
		assertNull(TimeScale.parseNoException("2015.13.01"));
		try {
			new TimeScale("no date");
			fail("a text without numbers was parsed");
		} catch (IllegalArgumentException ex) {
			// expected
		}
	}

	@Test
	public void textFormsAreUtAndReparseable() {
		// Month 2 is March, hence "03" in every text form below.
		TimeScale t = new TimeScale(2015, 2, 17, 23, 45, 7);
		assertEquals("2015.03.17 23:45:07", t.toHumanUT());
		// The toString text must parse back to an equal TimeScale.
		assertEquals(t, new TimeScale(t.toString()));
		assertEquals("20150317_2345", t.toFilenameAlternative());
		assertEquals("2015-03-17 23:45:07.000", t.toTimestamp());
		// There are six fields, each right-aligned in six characters ("  2015", "     3"),
		// followed by 24 spaces, 60 characters in all.
		assertEquals("  2015     3    17    23    45     7" + " ".repeat(24), t.toIonexEpoch());
		// toFormatUT prints in the calendar's own zone
		TimeScale local = new TimeScale(TimeZone.getTimeZone("GMT+03:00"));
		local.setTimeInMillis(t.getTimeInMillis());
		// 23:45 UT on Mar 17 shown in GMT+3 is 02:45 on Mar 18.
		assertEquals("2015-03-18 02:45", local.toFormatUT("yyyy-MM-dd HH:mm"));
	}

	@Test
	public void diffAndStartOfDayAcrossMonthEnd() {
		TimeScale jan = new TimeScale(2015, 0, 31, 23, 30, 0);
		TimeScale feb = new TimeScale(2015, 1, 1, 0, 15, 0);
		// From 23:30 Jan 31 to 00:15 Feb 1 is 45 minutes, or 0.75 h, or 2700 s. diffIn is this
		// minus the argument, so swapping them gives -2700.
		assertEquals(45.0, feb.diffIn(Calendar.MINUTE, jan), 1e-9);
		assertEquals(0.75, feb.diffIn(Calendar.HOUR_OF_DAY, jan), 1e-9);
		assertEquals(-2700.0, jan.diffIn(Calendar.SECOND, feb), 1e-9);
		// diffWholeIn drops the fraction, so 0.75 h becomes 0.
		assertEquals(0, feb.diffWholeIn(Calendar.HOUR_OF_DAY, jan));

		TimeScale day = feb.startOfDay();
		assertTime("2015-02-01 00:00:00.000", day);
		// startOfDay returns a new object and leaves feb at 00:15.
		assertTime("2015-02-01 00:15:00.000", feb);
		assertTime("2015-01-31 00:00:00.000", jan.startOfDay());
		// 23:30 is 23.5 hours past midnight.
		assertEquals(23.5, jan.getTimeSinceMidnightIn(Calendar.HOUR_OF_DAY), 1e-9);
	}

	/** minutes keep a 1 ms step (TimeGrid moves by 1/60/1000 minute) */
	@Test
	public void minutesKeepMilliseconds() {
		TimeScale t = new TimeScale(2015, 2, 17, 23, 45, 0);
		// 1/60/1000 of a minute is one millisecond, added to a minute count since the epoch that
		// is many orders larger. Converting back must still land exactly 1 ms later.
		TimeScale next = new TimeScale(t.getTimeInMinutes() + 1. / 60 / 1000);
		assertEquals(1, next.getTimeInMillis() - t.getTimeInMillis());
	}
}
