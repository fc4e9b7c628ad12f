package edu.zenvero.lgdc.fileio;

/**
 * Holds information about 1 line in a text file.
 */
public class LineInfo {
	// ----- PROPERTIES/FIELDS -----
	private String line;  // all characters form the line excluding EOL chars
	/**
	 * Counts the one or two terminator chars as well, so summing length() over lines gives the
	 * byte offset of the next line in the stream.
	 */
	private int lineLength;  // total length of line with EOL chars
	
	// ----- METHODS -----
	public void putLine(String line) { this.line = line; }
	public String toString() { return line; }
	public void putLength(int length) { lineLength = length; }
	public int length() { return lineLength; }
	
	public LineInfo(String line, int length) { 
		putLine(line);
		putLength(length);
	}
}
