package edu.zenvero.lgdc.geospace;

import static org.junit.Assert.assertEquals;

import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * IGRF synthesis, the dip equator and the magnetic coordinates of Geopack against pure dipoles:
 * an axial dipole (g10) at epoch 2000 and an equatorial one (h11) at epoch 2010.
 */
public class IGRFTest {

	@Rule
	public TemporaryFolder shared = new TemporaryFolder();

	private static final TimeScale EPOCH_2000 = new TimeScale(2000, 0, 1, 0, 0, 0);
	private static final TimeScale EPOCH_2010 = new TimeScale(2010, 0, 1, 0, 0, 0);

	@Before
	public void dipoles() throws IOException {
		// rows in the layout of FormatOldIGRF, after a comment line
		Files.writeString(new File(shared.getRoot(), IGRF.G_FILENAME).toPath(),
				"# test dipoles\n2000.01.01, -30000., 0., 0., \n2010.01.01, 0., 0., 0., \n");
		// Each row starts with the epoch, then coefficients. g10 is -30000 only at 2000, and h11
		// is 30000 only at 2010.
		Files.writeString(new File(shared.getRoot(), IGRF.H_FILENAME).toPath(),
				"# test dipoles\n2000.01.01, 0., 0., 0., \n2010.01.01, 0., 30000., 0., \n");
		// This is set after both files are written, so each IGRF the tests create reads these
		// dipoles.
		CommonConst.setShareResourcesDir(shared.getRoot().getPath());
	}

	@Test
	public void axialDipole() {
		IGRF igrf = new IGRF();
		// equator, ground: horizontal field pointing north, |g10| (a/r)^3 with r the equatorial radius
		igrf.calc(EPOCH_2000, 0, 30, 0);
		// (6371.2/6378.137)^3 is about 0.99674, so b is about 29902.
		double b = 30000 * Math.pow(6371.2 / 6378.137, 3);
		assertEquals(b, igrf.B, 1e-6);
		assertEquals(-b, igrf.bT, 1e-6);
		assertEquals(0, igrf.dip, 1e-9);
		assertEquals(0, igrf.dec, 1e-9);
		assertEquals(0, igrf.diplat, 1e-9);
		// At 2.8e-5 per nT, 29902 gives about 0.837.
		assertEquals(2.8e-5 * b, igrf.fce, 1e-12);
		// geographic pole: vertical, downward
		igrf.calc(EPOCH_2000, 90, 0, 300);
		// This is at 300 km height. An axial dipole is vertical over its pole at any height.
		assertEquals(90, igrf.dip, 1e-6);
		// the dip equator of an axial dipole is the geographic equator
		MagneticEquator equator = new MagneticEquator();
		equator.calculateMagneticEquatorLine(EPOCH_2000, 300);
		double[][] line = equator.getMagneticEquatorLine();
		// Both rows use the same index: row 0 is checked against latitude 0 and row 1 against
		// longitude 90.
		assertEquals(0, line[0][45], 0.01);
		assertEquals(90, line[1][45], 1e-9);
	}

	@Test
	public void equatorialDipoleAndInterpolation() {
		IGRF igrf = new IGRF();
		// h11 > 0: at 0N 0E the field points west
		igrf.calc(EPOCH_2010, 0, 0, 0);
		assertEquals(-90, igrf.dec, 1e-9);
		assertEquals(0, igrf.dip, 1e-9);
		// its north-seeking pole is at 0N 90W: vertical field, magnetic latitude 90
		igrf.calc(EPOCH_2010, 0, -90, 0);
		assertEquals(90, igrf.dip, 1e-9);
		// The argument is {latitude, longitude}, and index 0 of the result is the magnetic
		// latitude.
		assertEquals(90, new Geopack().getMagneticCoordinates(new double[] {0, -90}, EPOCH_2010)[0], 1e-9);
		// 2005.0 halfway: g10 = -15000, h11 = 15000, so north and west parts are equal
		igrf.calc(new TimeScale(2005, 0, 1, 0, 0, 0), 0, 0, 0);
		// atan2(-15000, 15000) is -45 degrees.
		assertEquals(-45, igrf.dec, 1e-9);
		// after the last epoch without secular variation rows the last epoch holds
		igrf.calc(new TimeScale(2012, 5, 1, 0, 0, 0), 0, 0, 0);
		assertEquals(-90, igrf.dec, 1e-9);
	}
}
