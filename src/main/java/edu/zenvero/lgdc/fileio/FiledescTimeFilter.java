package edu.zenvero.lgdc.fileio;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts folder entries of one kind (files or folders) whose names a date filter accepts.
 */
public class FiledescTimeFilter implements FilenameFilter {
	private final DateMaskStringFilter nameFilter;
	private final FileFilterType type;

	public FiledescTimeFilter(DateMaskStringFilter nameFilter, FileFilterType type) {
		this.nameFilter = nameFilter;
		this.type = type;
	}

	@Override
	public boolean accept(File dir, String name) {
		File file = new File(dir, name);
		// Entries pass only if they are of the requested kind; any type other than TYPE_DIR is
		// matched as a regular file.
		boolean kindOk = type == FileFilterType.TYPE_DIR ? file.isDirectory() : file.isFile();
		return kindOk && nameFilter.accept(name);
	}
}
