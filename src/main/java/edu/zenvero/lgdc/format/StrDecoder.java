/*
 * Decodes len bytes of buf, starting at off, with the given charset.
 */
package edu.zenvero.lgdc.format;

import java.nio.charset.Charset;

/**
 * Decodes bytes into text.
 */
public class StrDecoder {

	public static String run(byte[] buf, int off, int len, Charset cs) {
		return new String(buf, off, len, cs);
	}
}
