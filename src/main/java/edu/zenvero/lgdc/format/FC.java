package edu.zenvero.lgdc.format;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Format conversions: Fortran-like fixed-width fields for data files, and number/string helpers.
 * All numbers use the '.' decimal point, since the files are parsed back.
 */
public class FC extends Formatter {

	/** right-justified, space-padded to width (Fortran Iw) */
	public static String IntegerToString(int v, int width) {
		return IntegerToString(v, width, ' ');
	}

	/** padded on the left with pad to width; a zero pad goes after the sign */
	public static String IntegerToString(int v, int width, char pad) {
		if (pad == '0' && v < 0)
			return "-" + padLeft(Integer.toString(v).substring(1), width - 1, pad);
		return padLeft(Integer.toString(v), width, pad);
	}

	/** right-justified fixed point with the given decimals, space-padded to width (Fortran Fw.d) */
	public static String DoubleToString(double v, int width, int decimals) {
		return padLeft(doubleToString(v, decimals), width);
	}

	/** fixed point with the given decimals, no padding */
	public static String doubleToString(double v, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", v);
	}

	/**
	 * Fixed point with the given decimals; if fixed is false, trailing zeros of the fraction (and
	 * a bare decimal point) are dropped, e.g. 600.0 gives "600".
	 */
	public static String doubleToString(double v, int decimals, boolean fixed) {
		String s = doubleToString(v, decimals);
		// NaN and infinity are not numbers BigDecimal can take, so they are returned as formatted.
		if (fixed || Double.isNaN(v) || Double.isInfinite(v))
			return s;
		return new BigDecimal(s).stripTrailingZeros().toPlainString();
	}

	/** number of a (possibly blank-padded) text field; a Fortran 'D' exponent is accepted */
	public static double StringToDouble(String s) {
		// Example: " 1.5D+03" gives 1500.0.
		return Double.parseDouble(s.trim().replace('D', 'E').replace('d', 'e'));
	}

	/** a string of n copies of c */
	public static String nC2S(char c, int n) {
		return StrUtil.repeat(c, n);
	}

	/** the lines of a text */
	public static String[] str2LinesArray(String s) {
		return StrUtil.textToLines(s);
	}

	/** the low digits hex digits of v, upper case, zero-padded */
	public static String int2HexStr(int v, int digits) {
		String s = Integer.toHexString(v).toUpperCase(Locale.US);
		// Negative values give eight hex digits in two's complement, so only the lowest digits are
		// kept; for example, -1 with 4 digits gives "FFFF".
		if (s.length() > digits)
			return s.substring(s.length() - digits);
		return padLeft(s, digits, '0');
	}
}
