package edu.zenvero.lgdc.fileio.constants;

/**
 * Outcome of an attempt to delete a file or folder.
 */
public enum FileDeleteResult {
	DELETED,
	NOT_EXISTS,
	NOT_DELETED_FILE,
	NOT_DELETED_DIR
}
