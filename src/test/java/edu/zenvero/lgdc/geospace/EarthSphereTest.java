package edu.zenvero.lgdc.geospace;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EarthSphereTest {

	@Test
	public void midpointDistanceAndBearing() {
		EarthSphere sphere = new EarthSphere();
		// a quarter of the equator
		assertEquals(Math.PI / 2 * EarthGrid.RE, sphere.distanceOnEarth_km(0, 0, 0, 90), 1e-6);
		double[] mid = sphere.midpointOnEarth(0, 0, 0, 90);
		// midpointOnEarth returns latitude then longitude.
		assertEquals(0, mid[0], 1e-9);
		assertEquals(45, mid[1], 1e-9);
		// over the pole: 60N 0E to 60N 180E passes 90N
		assertEquals(90, sphere.midpointOnEarth(60, 0, 60, 180)[0], 1e-9);

		Azimuth azimuth = new Azimuth();
		// From 0,0 to 0,-10 is due west: -90 as given, 270 once normalised.
		azimuth.calc(0, 0, 0, -10);
		assertEquals(-90, azimuth.getCWazimuth_deg(), 1e-9);
		assertEquals(270, azimuth.getNormCWazimuth_deg(), 1e-9);
		// along a meridian: due north
		azimuth.calc(0, 50, 10, 50);
		assertEquals(0, azimuth.getNormCWazimuth_deg(), 1e-9);
	}
}
