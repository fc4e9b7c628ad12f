package edu.zenvero.lgdc.fileio;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A FileRW that several threads write to: each string is written whole.
 */
public class SharedFileRW extends FileRW {

	public SharedFileRW(String filename, String mode) throws FileNotFoundException {
		super(filename, mode);
	}

	@Override
	public synchronized void write(String s) throws IOException {
		super.write(s);
	}
}
