package edu.zenvero.lgdc.fileio;

import java.io.File;
import java.util.Objects;

/**
 * A path to a file or folder kept in its internal form, the form that file operations take
 * directly.
 */
public class PortablePath {
	private String internal;

	/**
	 * @param dir
	 *            folder, or null for a name relative to the working folder
	 * @param name
	 *            name of the file or folder in dir
	 */
	public PortablePath(File dir, String name) {
		// With a null dir the path is just name.
		internal = new File(dir, name).getPath();
	}

	public String getInternal() {
		return internal;
	}

	public void setInternal(String internal) {
		this.internal = internal;
	}

	@Override
	public boolean equals(Object obj) {
		// Paths compare as strings, so two spellings of the same file are not equal.
		return obj instanceof PortablePath && Objects.equals(internal, ((PortablePath) obj).internal);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(internal);
	}

	@Override
	public String toString() {
		return internal;
	}
}
