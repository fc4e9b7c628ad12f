/*
 * Exposes a window of a file as an InputStream: the constructor seeks to the start, and each read
 * caps its request at the bytes still remaining and subtracts what it got.
 */
package edu.zenvero.lgdc.fileio;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads only the bytes [start, start+length) of a file, then gives end of stream.
 */
public class PartOfFileInputStream extends InputStream {
	private final RandomAccessFile file;
	private long remaining;

	public PartOfFileInputStream(String fileName, long start, int length) throws IOException {
		file = new RandomAccessFile(fileName, "r");
		try {
			file.seek(start);
		} catch (IOException ex) {
			file.close();
			throw ex;
		}
		remaining = length;
	}

	@Override
	public int read() throws IOException {
		if (remaining <= 0)
			return -1;
		int b = file.read();
		if (b >= 0)
			remaining--;
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0)
			return 0;
		if (remaining <= 0)
			return -1;
		// The minimum never exceeds len, so it fits in an int; past the file's end the underlying
		// read returns -1 before remaining reaches zero.
		int n = file.read(b, off, (int) Math.min(len, remaining));
		if (n > 0)
			remaining -= n;
		return n;
	}

	@Override
	public int available() throws IOException {
		return (int) Math.min(remaining, Math.max(0, file.length() - file.getFilePointer()));
	}

	@Override
	public void close() throws IOException {
		file.close();
	}
}
