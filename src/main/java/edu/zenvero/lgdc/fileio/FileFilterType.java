package edu.zenvero.lgdc.fileio;

/**
 * Which kind of folder entry a file filter accepts.
 */
public enum FileFilterType {
	/**
	 * removeDatedDir uses TYPE_DIR when it picks dated sub-directories to delete.
	 */
	TYPE_FILE,
	TYPE_DIR
}
