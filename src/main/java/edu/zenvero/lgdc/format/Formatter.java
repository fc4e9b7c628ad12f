package edu.zenvero.lgdc.format;

import java.util.Locale;

/**
 * Text formatting for files and messages: printf-style with a '.' decimal point, and padding.
 * Strings longer than the width are returned unchanged.
 */
public class Formatter {

	/** printf-style formatting, always with the '.' decimal point (files are parsed back) */
	public static String format(String fmt, Object... args) {
		return String.format(Locale.US, fmt, args);
	}

	public static String padLeft(String s, int width) {
		return padLeft(s, width, ' ');
	}

	public static String padLeft(String s, int width, char c) {
		// Never truncates, so a string at or over width makes its column wider than width.
		if (s.length() >= width)
			return s;
		// Example: padLeft("7", 3, '0') gives "007".
		return StrUtil.repeat(c, width - s.length()) + s;
	}

	public static String padRight(String s, int width) {
		return padRight(s, width, ' ');
	}

	public static String padRight(String s, int width, char c) {
		if (s.length() >= width)
			return s;
		return s + StrUtil.repeat(c, width - s.length());
	}
}
