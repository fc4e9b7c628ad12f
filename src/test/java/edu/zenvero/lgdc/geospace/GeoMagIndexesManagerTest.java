/*
 * Writes two yearly Dst files in the WDC layout into a temporary folder, one for 2014 and one for
 * 2015. It then asks GeoMagIndexesManager for hourly values across the year boundary. The test
 * checks the values, the missing marker and the times that come back through the out-parameter
 * array.
 */
package edu.zenvero.lgdc.geospace;

import static org.junit.Assert.assertEquals;

import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeoMagIndexesManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void hourlyDstFromYearlyFiles() throws IOException {
		// WDC records: 31 Dec 2014 (base -1 = -100 nT) and 1 Jan 2015 with hour 1 missing
		StringBuilder dec31 = new StringBuilder("DST1412*31RRX020  -1");
		StringBuilder jan1 = new StringBuilder("DST1501*01RRX020   0");
		// Each hour h gives Dec 31 a value of -h and Jan 1 a value of 10 + h. The exception is Jan
		// 1 hour 1, which is 9999 and must come back as MISSING.
		for (int hour = 0; hour < 24; hour++) {
			dec31.append(String.format("%4d", -hour));
			jan1.append(String.format("%4d", hour == 1 ? 9999 : 10 + hour));
		}
		Files.writeString(new File(folder.getRoot(), GeoMagIndexesManager.getIndexFileName(2014, GeoMagIndexChoice.DST)).toPath(),
				"# test\n" + dec31 + "   0\n");
		Files.writeString(new File(folder.getRoot(), GeoMagIndexesManager.getIndexFileName(2015, GeoMagIndexChoice.DST)).toPath(),
				jan1 + "   0\n");
		// This is an out-parameter: getDST fills times[0] with one TimeScale per returned value.
		TimeScale[][] times = new TimeScale[1][];
		int[] dst = GeoMagIndexesManager.getDST(new TimeScale(2014, 11, 31, 23, 30, 0),
				new TimeScale(2015, 0, 1, 2, 0, 0), times, folder.getRoot().getPath());
		// The range covers hour 23 of Dec 31 and hours 0, 1 and 2 of Jan 1. Hour 23 is -23 +
		// (-100) = -123, and the later hours give 10, missing and 12.
		assertEquals(4, dst.length);
		assertEquals(-123, dst[0]);
		assertEquals(10, dst[1]);
		assertEquals(GeoMagIndexesManager.MISSING, dst[2]);
		assertEquals(12, dst[3]);
		// The fourth time equals the 02:00 end itself, so the end hour is included.
		assertEquals(new TimeScale(2015, 0, 1, 2, 0, 0).getTimeInMillis(), times[0][3].getTimeInMillis());
	}
}
