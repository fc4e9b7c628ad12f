package edu.zenvero.lgdc.gui.panels;

/**
 * Columns of the thread information table (one row per thread). The options save the ordered
 * column by its name, so the name and index lookups live here.
 */
public class ThreadInfoPanel {
	/**
	 * Array order fixes the column indexes. Saved options match columns by these exact strings, so
	 * renaming an entry makes stored settings fall back to column 0.
	 */
	private static final String[] COL_NAMES =
		{ "ID", "Name", "State", "CPU time", "User time", "Blocked", "Waited" };

	public static String getColName(int index) {
		// An index outside 0..6 throws ArrayIndexOutOfBoundsException.
		return COL_NAMES[index];
	}

	/** Index of the named column; an unknown name gives the first column. */
	public static int getColIndex(String name) {
		for (int i = 0; i < COL_NAMES.length; i++) {
			if (COL_NAMES[i].equals(name)) return i;
		}
		// A null name also ends here, since equals(null) is false.
		return 0;
	}
}
