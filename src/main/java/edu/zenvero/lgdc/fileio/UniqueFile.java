package edu.zenvero.lgdc.fileio;

import java.io.File;
import java.io.IOException;

/**
 * Creates new empty files with names that no other file in the folder has.
 */
public class UniqueFile {

	private UniqueFile() {
	}

	/**
	 * Creates a new empty file with a unique name in the folder.
	 * 
	 * @return the full path of the new file
	 */
	public static String create(String tempDirPath) throws IOException {
		// The name is "tmp", then generated characters, then ".tmp"; the folder must already
		// exist.
		return File.createTempFile("tmp", ".tmp", new File(tempDirPath)).getPath();
	}
}
