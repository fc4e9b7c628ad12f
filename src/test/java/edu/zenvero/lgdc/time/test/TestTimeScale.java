package edu.zenvero.lgdc.time.test;

import edu.zenvero.lgdc.time.IllegalDateTimeStringException;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class TestTimeScale {
	@Test
	public void testDecode_CorrectData() {
		// Each of the five groups covers the same date in three date separators ('-', '.', '/')
		// and three date-time joins ('T', space, space with day of year), dropping one trailing
		// time field per group down to the bare date.
		String [] data = {
				"2017-06-05T02:46:15.123",
				"2017.06.05T02:46:15.123",
				"2017/06/05T02:46:15.123",
				"2017-06-05 02:46:15.123",
				"2017.06.05 02:46:15.123",
				"2017/06/05 02:46:15.123",
				"2017-06-05 (156) 02:46:15.123",
				"2017.06.05 (156) 02:46:15.123",
				"2017/06/05 (156) 02:46:15.123",

				"2017-06-05T02:46:15",
				"2017.06.05T02:46:15",
				"2017/06/05T02:46:15",
				"2017-06-05 02:46:15",
				"2017.06.05 02:46:15",
				"2017/06/05 02:46:15",
				"2017-06-05 (156) 02:46:15",
				"2017.06.05 (156) 02:46:15",
				"2017/06/05 (156) 02:46:15",

				"2017-06-05T02:46",
				"2017.06.05T02:46",
				"2017/06/05T02:46",
				"2017-06-05 02:46",
				"2017.06.05 02:46",
				"2017/06/05 02:46",
				"2017-06-05 (156) 02:46",
				"2017.06.05 (156) 02:46",
				"2017/06/05 (156) 02:46",

				"2017-06-05T02",
				"2017.06.05T02",
				"2017/06/05T02",
				"2017-06-05 02",
				"2017.06.05 02",
				"2017/06/05 02",
				"2017-06-05 (156) 02",
				"2017.06.05 (156) 02",
				"2017/06/05 (156) 02",

				"2017-06-05",
				"2017.06.05",
				"2017/06/05",
				"2017-06-05 (156)",
				"2017.06.05 (156)",
				"2017/06/05 (156)"
		};

		// decoded items are always 7 values long, missing trailing items are 0
		int [][] result = new int[][]{
				{2017, 5, 5, 2, 46, 15, 123},
				{2017, 5, 5, 2, 46, 15, 123},
				{2017, 5, 5, 2, 46, 15, 123},
				{2017, 5, 5, 2, 46, 15, 123},
				{2017, 5, 5, 2, 46, 15, 123},
				{2017, 5, 5, 2, 46, 15, 123},
				{2017, 5, 5, 2, 46, 15, 123},
				{2017, 5, 5, 2, 46, 15, 123},
				{2017, 5, 5, 2, 46, 15, 123},

				{2017, 5, 5, 2, 46, 15, 0},
				{2017, 5, 5, 2, 46, 15, 0},
				{2017, 5, 5, 2, 46, 15, 0},
				{2017, 5, 5, 2, 46, 15, 0},
				{2017, 5, 5, 2, 46, 15, 0},
				{2017, 5, 5, 2, 46, 15, 0},
				{2017, 5, 5, 2, 46, 15, 0},
				{2017, 5, 5, 2, 46, 15, 0},
				{2017, 5, 5, 2, 46, 15, 0},

				{2017, 5, 5, 2, 46, 0, 0},
				{2017, 5, 5, 2, 46, 0, 0},
				{2017, 5, 5, 2, 46, 0, 0},
				{2017, 5, 5, 2, 46, 0, 0},
				{2017, 5, 5, 2, 46, 0, 0},
				{2017, 5, 5, 2, 46, 0, 0},
				{2017, 5, 5, 2, 46, 0, 0},
				{2017, 5, 5, 2, 46, 0, 0},
				{2017, 5, 5, 2, 46, 0, 0},

				{2017, 5, 5, 2, 0, 0, 0},
				{2017, 5, 5, 2, 0, 0, 0},
				{2017, 5, 5, 2, 0, 0, 0},
				{2017, 5, 5, 2, 0, 0, 0},
				{2017, 5, 5, 2, 0, 0, 0},
				{2017, 5, 5, 2, 0, 0, 0},
				{2017, 5, 5, 2, 0, 0, 0},
				{2017, 5, 5, 2, 0, 0, 0},
				{2017, 5, 5, 2, 0, 0, 0},

				{2017, 5, 5, 0, 0, 0, 0},
				{2017, 5, 5, 0, 0, 0, 0},
				{2017, 5, 5, 0, 0, 0, 0},
				{2017, 5, 5, 0, 0, 0, 0},
				{2017, 5, 5, 0, 0, 0, 0},
				{2017, 5, 5, 0, 0, 0, 0}
		};

		int [] items, decodedItems;

		// data and result are paired by index, so both arrays must keep the same length and order;
		// an extra string without a matching row would throw ArrayIndexOutOfBoundsException rather
		// than fail an assertion.
		for (int i = 0; i < data.length; i++) {
			String timeStr = data[i];
			items = result[i];

			try {
				decodedItems = TimeScale.decode(timeStr);

				// Arrays.equals compares length as well as values, so a decoder returning fewer
				// than 7 items fails here even when the leading items match.
				if (!Arrays.equals(items, decodedItems)) {
					Assert.fail("expected result for string '" + timeStr + "' is "
							+ Arrays.toString(items) + ", but we get " + Arrays.toString(decodedItems));
				}

			} catch (IllegalDateTimeStringException ex) {
				ex.printStackTrace();

				// The exception is caught rather than declared so that a rejected valid string
				// reports which input failed, instead of aborting the loop with a bare stack
				// trace.
				Assert.fail("throwed " + IllegalDateTimeStringException.class.getName() +
						" for correct string '" + timeStr + "'");

			}
		}
	}

	/**
	 * Complements the valid-data test: each string differs from a valid form by one defect, so a
	 * pass shows that the decoder checks that specific rule.
	 */
	@Test
	public void testDecode_IncorrectData() {
		// Every entry must be rejected; the cases cover a dangling separator, single-digit fields,
		// a wrong milliseconds width, a day of year that disagrees with the date (157 instead of
		// 156 for June 5), a missing space before the time and mixed date separators.
		String [] data = {
				"2017-06-05T02:46:15.", // incorrect millisec
				"2017.06.05T02:46:15.", // incorrect millisec
				"2017/06/05T02:46:15.", // incorrect millisec
				"2017-06-05 02:46:15.", // incorrect millisec
				"2017.06.05 02:46:15.", // incorrect millisec
				"2017/06/05 02:46:15.", // incorrect millisec
				"2017-06-05 (156) 02:46:15.", // incorrect millisec
				"2017.06.05 (156) 02:46:15.", // incorrect millisec
				"2017/06/05 (156) 02:46:15.", // incorrect millisec

				"2017-06-05T02:46:5.123", // incorrect sec
				"2017.06.05T02:46:5.123", // incorrect sec
				"2017/06/05T02:46:5.123", // incorrect sec
				"2017-06-5T02:46:15.123", // incorrect day
				"2017.06.5T02:46:15.123", // incorrect day
				"2017/06/5T02:46:15.123", // incorrect day
				"2017-6-05T02:46:15.123", // incorrect month
				"2017.6.05T02:46:15.123", // incorrect month
				"2017/6/05T02:46:15.123", // incorrect month

				"2017-06-05 (157) 02:46:15.123", // incorrect day of year
				"2017.06.05 (157) 02:46:15.123", // incorrect day of year
				"2017/06/05 (157) 02:46:15.123", // incorrect day of year
				"2017-06-05(156)02:46:15.123", // no space before time
				"2017.06.05(156)02:46:15.123", // no space before time
				"2017/06/05(156)02:46:15.123", // no space before time
				"2017-06-05 (156) 02:46:15.12", // millisec with incorrect length
				"2017.06.05 (156) 02:46:15.12", // millisec with incorrect length
				"2017/06/05 (156) 02:46:15.12", // millisec with incorrect length
				"2017-06-05 (156) 02:46:15.1234", // millisec with incorrect length
				"2017.06.05(156)02:46:15.1234", // millisec with incorrect length
				"2017/06/05 (156) 02:46:15.1234", // millisec with incorrect length

				"2017-06-05T02:46:1", // incorrect sec
				"2017.06.05T02:46:1", // incorrect sec
				"2017/06/05T02:46:1", // incorrect sec
				"2017-06-05 02:46:1", // incorrect sec
				"2017.06.05 02:46:1", // incorrect sec
				"2017/06/05 02:46:1", // incorrect sec
				"2017-06-05 (156) 02:46:1", // incorrect sec
				"2017.06.05 (156) 02:46:1", // incorrect sec
				"2017/06/05 (156) 02:46:1", // incorrect sec

				"2017-06-05T02:461", // incorrect minute
				"2017.06.05T02:461", // incorrect minute
				"2017/06/05T02:461", // incorrect minute
				"2017-06-05 02:461", // incorrect minute
				"2017.06.05 02:461", // incorrect minute
				"2017/06/05 02:461", // incorrect minute
				"2017-06-05 (156) 02:461", // incorrect minute
				"2017.06.05 (156) 02:461", // incorrect minute
				"2017/06/05 (156) 02:461", // incorrect minute

				"2017-06-05T02:", // missing minute value
				"2017.06.05T02:", // missing minute value
				"2017/06/05T02:", // missing minute value
				"2017-06-05 02:", // missing minute value
				"2017.06.05 02:", // missing minute value
				"2017/06/05 02:", // missing minute value
				"2017-06-05 (156) 02:", // missing minute value
				"2017.06.05 (156) 02:", // missing minute value
				"2017/06/05 (156) 02:", // missing minute value

				"2017-06-05T", // missing hour value
				"2017.06.05T", // missing hour value
				"2017/06/05T", // missing hour value

				"2017-06-05 (157)", // incorrect day of year
				"2017.06.05 (157)", // incorrect day of year
				"2017/06/05 (157)", // incorrect day of year

				"2017#06-05T02:46:15.123", // incorrect separator between date items
				"2017.06*05T02:46:15.123", // incorrect separator between date items
				"2017/06;05T02:46:15.123", // incorrect separator between date items

				"2017-06/05", // incorrect separator between date items
				"2017.06-05", // incorrect separator between date items
				"2017/06.05" // incorrect separator between date items
		};

		// Only IllegalDateTimeStringException counts as rejection; any other exception escapes the
		// loop and errors the test instead of passing it.
		for (String timeStr : data) {
			try {
				TimeScale.decode(timeStr);
				// Reached only when decode returns normally, which means the string was accepted.
				Assert.fail("should throw " + IllegalDateTimeStringException.class.getName() +
					" for incorrect string '" + timeStr + "', but it did not");

			} catch (IllegalDateTimeStringException ex) {
				// all is ok
			}
		}
	}
}
