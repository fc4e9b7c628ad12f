package edu.zenvero.lgdc.math;

/**
 * A bit set written as text: the numbers of the set bits separated by commas, e.g. "0,2,5"
 * (an empty text is no bits).
 */
public class BinaryMask {

	/** the mask of the expression, or -1 if it is not a list of bit numbers 0..62 */
	public static long fromExpression(String expression) {
		if (expression == null)
			return -1;
		long mask = 0;
		// split drops trailing empty strings and empty items are skipped, so "1,,2," parses like
		// "1,2".
		for (String item : expression.split(",")) {
			item = item.trim();
			if (item.isEmpty())
				continue;
			int bit;
			try {
				bit = Integer.parseInt(item);
			} catch (NumberFormatException ex) {
				return -1;
			}
			// Bit 63 is refused so the mask stays non-negative and -1 stays free as the error
			// value.
			if (bit < 0 || bit > 62)
				return -1;
			mask |= 1L << bit;
		}
		return mask;
	}

	public static String toExpression(long mask) {
		StringBuilder b = new StringBuilder();
		for (int bit = 0; bit < 64; bit++) {
			if ((mask & (1L << bit)) != 0) {
				if (b.length() > 0)
					b.append(',');
				b.append(bit);
			}
		}
		return b.toString();
	}
}
