package edu.zenvero.lgdc.geospace;

/**
 * Plasma relations used to turn ionospheric characteristics into one another.
 */
public final class PlasmaMath {

	/** N[m-3] = 1.24e10 * f[MHz]^2, the plasma frequency relation */
	private static final double DENSITY_PER_MHZ2_M3 = 1.24e10;
	
	private PlasmaMath() {
	}

	/**
	 * @param f_MHz plasma frequency, MHz
	 * @return electron density, cm-3
	 */
	public static double freq2density(double f_MHz) {
		// The 1e-6 turns m-3 into cm-3: 10 MHz gives 1.24e12 m-3, that is 1.24e6 cm-3.
		return DENSITY_PER_MHZ2_M3 * 1e-6 * f_MHz * f_MHz;
	}

	/**
	 * @param f_MHz plasma frequency, MHz
	 * @return electron density, m-3
	 */
	public static double freq2density_m3(double f_MHz) {
		return DENSITY_PER_MHZ2_M3 * f_MHz * f_MHz;
	}

	/**
	 * Equivalent slab thickness, the ratio of total electron content to peak density.
	 * @param tec_TECU vertical TEC, TECU (1e16 m-2)
	 * @param nmF2_cm3 peak density, cm-3
	 * @return slab thickness, km
	 */
	public static double slabThickness_km(double tec_TECU, double nmF2_cm3) {
		// 1e16 m-2 / (1e6 m-3) = 1e10 m = 1e7 km
		return 1e7 * tec_TECU / nmF2_cm3;
	}

	/**
	 * MUF(3000)F2 = foF2 * M(3000)F2, with M(3000)F2 obtained from hmF2 by inverting the
	 * Bilitza (1979) relation hmF2 = 1490 / (M(3000) + dM) - 176.
	 * @param foF2 MHz
	 * @param hmF2 km
	 * @param foE MHz
	 * @param R12 12-month smoothed sunspot number
	 * @param diplat dip latitude, degrees
	 * @return MUF(3000)F2, MHz
	 */
	public static double MUF3000(double foF2, double hmF2, double foE, double R12, double diplat) {
		double f1 = 0.00232 * R12 + 0.222;
		double f2 = 1.2 - 0.0116 * Math.exp(0.0239 * R12);
		double f3 = 0.096 * (R12 - 25.0) / 150.0;
		double f4 = 1.0 - R12 / 150.0 * Math.exp(-diplat * diplat / 1600.0);
		// The floor at 1.7 keeps x - f2 at least 0.5, since f2 stays below 1.2. A zero foE with
		// positive foF2 makes x infinite, and deltaM then reduces to f3.
		double x = Math.max(foF2 / foE, 1.7);
		double deltaM = f1 * f4 / (x - f2) + f3;
		// This solves hmF2 = 1490 / (M + dM) - 176 for M. For example, hmF2 of 300 km and dM of
		// 0.1 give 1490/476 - 0.1, about 3.03.
		double m3000 = 1490.0 / (hmF2 + 176.0) - deltaM;
		return foF2 * m3000;
	}
}
