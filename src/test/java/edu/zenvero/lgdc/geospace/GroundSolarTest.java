package edu.zenvero.lgdc.geospace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.Calendar;

import org.junit.Test;

/**
 * The Sun at an equinox (declination ~0): at local noon its zenith angle is the latitude, it
 * rises about 6 and sets about 18 local time, and it stands over 0N 0E at 12 UT; in polar night
 * it neither rises nor sets.
 */
public class GroundSolarTest {

	@Test
	public void equinox() {
		// 2015-03-20 12:00 UT at 40N 0E: true noon differs from 12 UT by the equation of time (~7 min)
		TimeScale noon = new TimeScale(2015, 2, 20, 12, 0, 0);
		GroundSolar gs = new GroundSolar(40, 0, noon);
		// The 0.3 degree tolerance allows for the Sun's declination at the given time not being
		// exactly zero.
		assertEquals(40, gs.getNoonZenith(), 0.3);
		assertEquals(40, gs.getZenith(), 0.3);
		assertFalse(gs.isNight(12));
		assertTrue(gs.isNight(0));

		// at 90E sunrise ~6 LT = 0 UT, sunset ~18 LT = 12 UT, on the day of the time
		gs = new GroundSolar(0, 90, 0, noon);
		TimeScale sunrise = gs.getSunriseTimeUT();
		TimeScale sunset = gs.getSunsetTimeUT();
		assertEquals(20, sunset.get(Calendar.DAY_OF_MONTH));
		assertEquals(12 * 60, sunset.getTimeSinceMidnightIn(Calendar.MINUTE), 15);
		double rise = sunrise.getTimeSinceMidnightIn(Calendar.MINUTE);
		// Sunrise near 0 UT can fall just before or just after midnight, so the distance to 0 is
		// taken both ways: 1435 minutes counts as 5.
		assertEquals(0, Math.min(rise, 24 * 60 - rise), 15);
		// at 300 km the Sun is seen ~19 degrees below the ground horizon, i.e. over an hour longer
		TimeScale sunset300 = new GroundSolar(0, 90, 300, noon).getSunsetTimeUT();
		assertTrue(sunset300.getTimeInMinutes() - sunset.getTimeInMinutes() > 60);

		// sub-solar point from Geopack's GSM X axis
		CommonConst.setShareResourcesDir("samples/shared");
		Geopack geopack = new Geopack();
		geopack.recalc(noon);
		double[] geo = new double[3];
		geopack.GsmToGeo(new double[] {1, 0, 0}, geo);
		Geopack.cartToSpher(geo);
		Geopack.spherToGeomap(geo);
		assertEquals(0, geo[0], 0.5);
		// Longitude may come back in 0..360, so 359 is folded to -1 before it is compared with 0.
		assertEquals(0, geo[1] > 180 ? geo[1] - 360 : geo[1], 2.5);
	}

	@Test
	public void polarNight() {
		GroundSolar gs = new GroundSolar(80, 0, 0, new TimeScale(2015, 11, 21, 12, 0, 0));
		assertNull(gs.getSunriseTimeUT());
		assertNull(gs.getSunsetTimeUT());
		assertTrue(gs.isNight(12));
		// The noon zenith is the latitude minus the declination. Month 11 is December, with a
		// declination of about -23.4, which gives 103.4.
		assertEquals(80 + 23.4, gs.getNoonZenith(), 0.3);
	}
}
