package edu.zenvero.lgdc.format;

import java.util.regex.Pattern;

/**
 * All parsing regular expressions are kept here.
 */
public class RExp {
	
	/* Parsing regular expressions. */
	
	/** String splitting with comma-space combination.  */
	public static final String SPL_COMMA_W_SP = "\\s,\\s";
	
	/** String splitting with comma-space combination or space-only.  */
	public static final String SPL_COMMA_W_SP_OR_SP = "(\\s*,\\s*|\\s+)";
	
	/** Pattern with illegal character inside a legal file name */
	public static final String PATTERN_ILLEGAL_FILE_NAME = ".*[^\\w\\.\\-].*";
	
	
	/* Prepares regular expression to detect specific extensions in filename. */
	public final static String endingWith(final boolean caseInsensitive, final String...suffixes) {
		// Builds a pattern that matches a whole name ending in any of the suffixes, e.g.
		// (?i).*(\Q.txt\E|\Q.dat\E)$ for ".txt" and ".dat".
		final StringBuffer sb = new StringBuffer(64);
		// The (?i) flag has to come first so that it applies to the whole pattern.
		if (caseInsensitive) sb.append("(?i)");
		sb.append(".*(");
		for (int i=0; i < suffixes.length; i++) {
			String suffix = suffixes[i];
			// Suffixes are quoted so dots and other regex characters match literally.
			sb.append(Pattern.quote(suffix));
			if (i < suffixes.length-1) {
				sb.append('|');
			}
		}
		sb.append(")$");
		return sb.toString();
	}
}
