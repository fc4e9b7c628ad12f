package edu.zenvero.lgdc.fileio;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds the masks that file filters match names against.
 */
public class MaskBuilder {

	private MaskBuilder() {
	}

	/**
	 * @param dateMask
	 *            a SimpleDateFormat pattern such as yyyyMMdd
	 * @return a strict UT date format of that pattern
	 */
	public static SimpleDateFormat dateByMask(String dateMask) {
		SimpleDateFormat format = new SimpleDateFormat(dateMask, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// over.
		format.setLenient(false);
		return format;
	}
}
