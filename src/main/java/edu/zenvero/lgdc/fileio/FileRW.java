package edu.zenvero.lgdc.fileio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A random access file that remembers its name, writes strings, and helpers on file names.
 */
public class FileRW extends RandomAccessFile {
	private final String fullFileName;

	/**
	 * @param filename
	 *            name of the file
	 * @param mode
	 *            "r" or "rw", as for RandomAccessFile
	 */
	public FileRW(String filename, String mode) throws FileNotFoundException {
		super(filename, mode);
		this.fullFileName = filename;
	}

	/**
	 * @return the file name as given at construction
	 */
	public String getFullFileName() {
		return fullFileName;
	}

	/**
	 * Writes the bytes of the string in the platform's default charset at the file pointer.
	 */
	public void write(String s) throws IOException {
		// The default charset depends on the platform, so the same string may be written as
		// different bytes on different machines.
		write(s.getBytes(Charset.defaultCharset()));
	}

	/**
	 * @return the extension of the file name without the dot, "" if there is none
	 */
	public static String getExt(String filename) {
		// getName drops the directory, so a dot in a folder such as "a.b/c" is not taken as an
		// extension. "c.tar.gz" gives "gz" and "x." gives "".
		String name = new File(filename).getName();
		int dotPos = name.lastIndexOf('.');
		return dotPos < 0 ? "" : name.substring(dotPos + 1);
	}

	/**
	 * @return the file name with its path but without the extension and its dot
	 */
	public static String getNameButExt(String filename) {
		// This is the same dot test as in getExt, so a dot found only in the directory leaves the
		// name unchanged; e.g. "d/f.txt" gives "d/f".
		if (new File(filename).getName().lastIndexOf('.') < 0)
			return filename;
		return filename.substring(0, filename.length() - getExt(filename).length() - 1);
	}

	/**
	 * @return the directory part of the file name, "" if there is none
	 */
	public static String getPath(String filename) {
		String parent = new File(filename).getParent();
		return parent == null ? "" : parent;
	}

	/**
	 * @return the length of the file in bytes, 0 if it does not exist
	 */
	public static long getLength(String filename) {
		return new File(filename).length();
	}

	/**
	 * Copies the file src to dest, replacing dest; dest is written whole or not at all.
	 */
	public static void safeFileCopy(String src, String dest) throws IOException {
		File destFile = new File(dest);
		File parent = destFile.getAbsoluteFile().getParentFile();
		// The temp file is made in the same directory as dest, so the move stays on one file
		// system. After a successful move the finally delete finds nothing; after a failure it
		// removes the partial copy.
		File temp = File.createTempFile(destFile.getName(), ".tmp", parent);
		try {
			Files.copy(new File(src).toPath(), temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Files.move(temp.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			temp.delete();
		}
	}
}
