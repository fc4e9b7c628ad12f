package edu.zenvero.lgdc.format;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class FCTest {

	/** IONEX/report fields are parsed back, so they keep '.' and their width in any locale */
	@Test
	public void fixedWidthFieldsIgnoreTheDefaultLocale() {
		Locale saved = Locale.getDefault();
		// GERMANY writes ',' as the decimal separator, so any formatting through the default
		// locale would show here.
		Locale.setDefault(Locale.GERMANY);
		try {
			// -12.345 to 2 decimals, right-aligned in 8 characters: "  -12.35".
			assertEquals("  -12.35", FC.DoubleToString(-12.345, 8, 2));
			assertEquals("     5", FC.IntegerToString(5, 6));
			assertEquals("007", FC.IntegerToString(7, 3, '0'));
			assertEquals("IRTAM(2015-03-17)_(1.5,-2.0).txt",
					Formatter.format("IRTAM(%d-%02d-%02d)_(%.1f,%.1f).txt", 2015, 3, 17, 1.5, -2.0));
			// A Fortran D exponent is accepted and surrounding blanks are ignored.
			assertEquals(-1.5e3, FC.StringToDouble(" -1.500D+03 "), 0);
		} finally {
			// Restored so later tests see the original default locale.
			Locale.setDefault(saved);
		}
	}

	/** the colour-scale "min,max" duplet is split on ',' and read back with parseDouble */
	@Test
	public void shortFormDropsTrailingZerosOnly() {
		// Only zeros after the point and the point itself are dropped; 1200 keeps its integer
		// zeros.
		assertEquals("600", FC.doubleToString(600.0, 1, false));
		assertEquals("0.5", FC.doubleToString(0.5, 1, false));
		assertEquals("600.00", FC.doubleToString(600.0, 2, true));
		assertEquals("1200", FC.doubleToString(1200.0, 1, false));
	}

	@Test
	public void hexOfANegativeByteKeepsTheLowDigits() {
		// The byte -2 is 0xFE; only the low two digits are kept.
		assertEquals("FE", FC.int2HexStr((byte) -2, 2));
		assertEquals("0A", FC.int2HexStr(10, 2));
	}
}
