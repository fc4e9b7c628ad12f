package edu.zenvero.lgdc.database;

/**
 * One parameter or result column of a stored procedure: its name, kind and java.sql.Types type.
 */
public class SPColumn {

	private final String name;
	private final SPColumnType type;
	/**
	 * All three fields are set once in the constructor.
	 */
	private final int sqlType;

	public SPColumn(String name, SPColumnType type, int sqlType) {
		this.name = name;
		this.type = type;
		this.sqlType = sqlType;
	}
}
