package edu.zenvero.lgdc.geospace;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlasmaMathTest {

	@Test
	public void densityAndSlabThickness() {
		// N = 1.24e10 f^2 m-3
		assertEquals(1.24e4 * 81, PlasmaMath.freq2density(9), 1e-6);
		assertEquals(1.24e10 * 81, PlasmaMath.freq2density_m3(9), 1);
		// 20 TECU = 2e17 m-2 over 1e12 m-3 = 2e5 m
		assertEquals(200, PlasmaMath.slabThickness_km(20, 1e6), 1e-9);
	}

	@Test
	public void muf3000() {
		// R12 = 0, diplat 0: F1 = 0.222, F2 = 1.1884, F3 = -0.016, F4 = 1;
		// foF2/foE = 4: dM = 0.222/(4 - 1.1884) - 0.016; M = 1490/476 - dM
		double m = 1490.0 / 476.0 - (0.222 / (4 - 1.1884) - 0.016);
		// 10/2.5 gives the ratio 4. The last two arguments are the R12 and diplat of the comment.
		assertEquals(10 * m, PlasmaMath.MUF3000(10, 300, 2.5, 0, 0), 1e-9);
		// foF2/foE below 1.7 counts as 1.7
		m = 1490.0 / 476.0 - (0.222 / (1.7 - 1.1884) - 0.016);
		assertEquals(3 * m, PlasmaMath.MUF3000(3, 300, 2.5, 0, 0), 1e-9);
	}
}
