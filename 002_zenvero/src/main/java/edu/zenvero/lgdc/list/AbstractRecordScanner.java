package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.fileio.FileRW;

import java.io.IOException;

public abstract class AbstractRecordScanner {
	
	/*
	 * scans the next measurement from the given file
	 */
	public abstract OneMeasScanResult next(FileRW file, boolean continuousRecords) throws IOException, BadFileException, BadStationException;

}
