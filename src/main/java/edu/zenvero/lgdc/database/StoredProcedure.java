package edu.zenvero.lgdc.database;

import java.util.List;

/**
 * A stored procedure of the database with its columns, in the order the metadata lists them.
 */
public class StoredProcedure {

	private final String name;
	private final List<SPColumn> columns;

	public StoredProcedure(String name, List<SPColumn> columns) {
		this.name = name;
		// The list is kept, not copied, so addColumn changes the caller's list and fails if that
		// list cannot be modified.
		this.columns = columns;
	}

	public void addColumn(SPColumn column) {
		columns.add(column);
	}
}
