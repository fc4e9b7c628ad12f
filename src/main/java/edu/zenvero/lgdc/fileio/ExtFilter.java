package edu.zenvero.lgdc.fileio;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts files by their extension (case ignored), as a FilenameFilter for File.list and as a
 * FileFilter for a JFileChooser.
 */
public class ExtFilter extends FileFilter implements FilenameFilter {
	private final String[] exts;
	private final boolean recursive;

	/**
	 * @param exts
	 *            extensions without the dot
	 */
	public ExtFilter(String[] exts) {
		this(exts, false);
	}

	/**
	 * @param exts
	 *            extensions without the dot
	 * @param recursive
	 *            sub-directories are accepted too, so that the caller can descend into them
	 */
	public ExtFilter(String[] exts, boolean recursive) {
		this.exts = exts;
		this.recursive = recursive;
	}

	@Override
	public boolean accept(File dir, String name) {
		// Only this FilenameFilter form looks at recursive; dir and name are joined to test for a
		// directory.
		if (recursive && new File(dir, name).isDirectory())
			return true;
		return isExtAccepted(name);
	}

	/**
	 * Directories are always accepted, so that the chooser can move through them.
	 */
	@Override
	public boolean accept(File file) {
		return file.isDirectory() || isExtAccepted(file.getName());
	}

	@Override
	public String getDescription() {
		StringBuilder sb = new StringBuilder();
		for (String ext : exts) {
			if (sb.length() > 0)
				sb.append(", ");
			// For example, {"txt", "csv"} gives "*.txt, *.csv".
			sb.append("*.").append(ext);
		}
		return sb.toString();
	}

	private boolean isExtAccepted(String name) {
		// The extension is the text after the last dot of the name, so "a.tar.gz" gives "gz", and
		// case is ignored, so "TXT" matches "txt".
		String ext = FileRW.getExt(name);
		for (String e : exts)
			if (e.equalsIgnoreCase(ext))
				return true;
		return false;
	}
}
