package edu.zenvero.lgdc.geospace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample ig_rz.dat (released 2024-06-01) holds IG12 up to March 2025 and Rz12 up to June 2025.
 */
public class SunSpotsTest {

	/**
	 * This runs once, before any test, and so ahead of the first use of IG12.
	 */
	@BeforeClass
	public static void sharedDir() {
		// IG12 fixes its file path when the class is first loaded
		CommonConst.setShareResourcesDir("samples/shared");
	}

	@Test
	public void statusByMonth() {
		// January 2015: first value of the 2015 row of each block
		SunSpots observed = SunSpots.get(new TimeScale(2015, 0, 10, 0, 0, 0));
		assertEquals(114.3f, observed.getNumber(), 1e-6);
		assertEquals(1, observed.getStatus());
		// TimeScale months count from 0 and IG12.get months from 1, so both calls name January.
		IG12 ig = IG12.get(2015, 1);
		assertEquals(IG12.IG_ACTUAL, ig.getStatus());
		assertEquals(104.9, ig.getNumber(), 1e-9);

		// April 2025: no IG12 value, so IG12 takes the predicted sunspot number of that month
		SunSpots predicted = SunSpots.get(new TimeScale(2025, 3, 1, 0, 0, 0));
		assertTrue(predicted.isPredicted());
		// Month 4 here is the same month as TimeScale month 3 above.
		ig = IG12.get(2025, 4);
		assertEquals(IG12.IG_SUNSPOT_PREDICTED, ig.getStatus());
		assertEquals(predicted.getNumber(), ig.getNumber(), 1e-6);
	}

	@Test
	public void missingMonth() {
		// July 2025 is in neither block
		SunSpots missing = SunSpots.get(new TimeScale(2025, 6, 1, 0, 0, 0));
		assertFalse(missing.isAvailable());
		// -1000 is the number given for a month with no value.
		assertEquals(-1000f, missing.getNumber(), 0);
		IG12 ig = IG12.get(2025, 7);
		assertFalse(ig.isAvailable());
		assertEquals(IG12.IG_UNKNOWN, ig.getNumber(), 0);
	}
}
