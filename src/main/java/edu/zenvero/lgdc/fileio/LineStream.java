package edu.zenvero.lgdc.fileio;

import java.io.IOException;
import java.io.PushbackInputStream;

/**
 * Operations on input stream for specialized purposes, mainly for dealing
 * with text lines.
 */
public class LineStream {
	// ----- METHODS -----
	/**
	 * Read a line of text from input stream with CR, LF, or CR+LF endings.
	 * Waits for the whole line until end-of-stream or EOL-chars.
	 * - To analyze returned LineInfo, use memberfunc toString() to obtain 
	 * string of read chars. 
	 * - Checking that return not null is not enough to interpret LineInfo
	 * (don't forget toString). 
	 * @param pbis    Push-back capable stream.
	 * @return        line info
	 */
	static public LineInfo readLine(PushbackInputStream pbis) throws IOException {
		StringBuffer store = new StringBuffer(2000);  // temp for reading
		int c, b; // c - char
		// Starts false so that an LF-only ending, or a CR followed by end of stream, counts as one
		// char.
		boolean twoEols = false; // presume by default a single-char eol
		
		// Search '\n' or '\r' (stop), or fill store to its end.
		while ((c = pbis.read()) != -1 && (c != '\r' && c != '\n')) {
			store.append((char)c);
		}
		
		// Check if detected EOL is 2-chars, unread(ret) chars anyway if not
		// Presume an EOL-situation if found '\r' and _2nd_eol_char_ is not '\n'.
		if (c == '\r' && (b = pbis.read()) != -1) {  // read 2nd char
			if (b != '\n') {
				pbis.unread(b);
			} else {
				twoEols = true; 
			} 
		}
		
		// Check either if anything new was appended in store or not reached EOL
		if (c == -1 && store.length() == 0) {
			return null;  // nothing new was appended to store since last call
		} else {  // we reached EOL, pack store into LineInfo (recalc length)
			LineInfo outcome = new LineInfo(store.toString(), 
					store.length() + (c == -1 ? 0 : (twoEols ? 2 : 1)));
			return outcome;
		}
	}
	
	/**
	 * Read a line of text from input stream with CR, LF, or CR+LF endings.
	 * Waits for the whole line until end-of-stream or EOL-chars.
	 * Reuse single StringBuilder store instead of allocating a new one each
	 * cell of example usage:
	 *     int linePtr = 0;  // read 1st line in file
	 *     StringBuilder lineStore = new StringBuilder(400);
	 *     while ((linePtr = LineStream.readLine(lineStore, pbis)) >= 0) {
     *     	  // do something with line:
     *            System.out.print(lineStore + ":\t" + linePtr + "\t: ");
	 * @param store   where to put line chars (if any)
	 * @param pbis    Push-back capable stream.
	 * @return        number of chars read from stream, -1 if no chars for store
	 */
	static public int readLine(StringBuilder store, PushbackInputStream pbis) 
		throws IOException {
		// Clears the caller's builder so no text from the previous line survives when this call
		// reads nothing.
		store.setLength(0);  // new string (reuse)
		int c, b; // c - char
		boolean twoEols = false;
		
		// Search '\n' or '\r' (stop), or append all to the end.
		while ((c = pbis.read()) != -1 && (c != '\r' && c != '\n')) {
			store.append((char)c);
		}
		
		// Check if detected EOL is 2-chars, unread(ret) chars anyway if not
		// Presume an EOL-situation if found '\r' and _2nd_eol_char_ is not '\n'.
		if (c == '\r' && (b = pbis.read()) != -1) {  // read 2nd char
			if (b != '\n') {
				pbis.unread(b);
			} else {
				twoEols = true; 
			}
		}
		
		// Check either if anything new was appended in store or not reached EOL
		if (c == -1) {
			int len = store.length();
			return (len == 0 ? -1 : len);  // -1 means nothing new was read
		} else if (c == '\n') {  // detected terminated at '\n'
			return store.length() + 1;
		} else {  // we reached '\r' EOL, return length including EOL chars
			// A CR at end of stream counts as a one-char ending, since twoEols stays false.
			return store.length() + (twoEols ? 2 : 1);
		}
	}
	
	/**
	 * Reads 1 char from the stream, if it is \n returns TRUE, else returns FALSE
	 * and returns char back (to the stream).
	 * Used to when code knows that \r can occur, but not sure if \n will or not.
	 * @param pbStream
	 * @return
	 */
	static public boolean skipPossibleSecondEOL(PushbackInputStream pbStream) 
			throws IOException { 
		int nextChar = pbStream.read();
		if (nextChar != '\n') {
			// Pushing back -1 would store it as the byte 0xFF, so end of stream is never pushed
			// back.
			if (nextChar != -1)  // nothing to return at end of stream
				pbStream.unread(nextChar);
			return false;
		}
		return true;
	}
}
