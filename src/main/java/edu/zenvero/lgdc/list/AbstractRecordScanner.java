/*
 * Declares the one scanning step: read the next record from a pushback stream at a byte offset.
 */
package edu.zenvero.lgdc.list;

import java.io.IOException;
import java.io.PushbackInputStream;

public abstract class AbstractRecordScanner {
	
	public abstract OneMeasScanResult scanNextEntry(PushbackInputStream istrm, long startPosition, boolean close) throws IOException, BadFileException, BadStationException;

}
