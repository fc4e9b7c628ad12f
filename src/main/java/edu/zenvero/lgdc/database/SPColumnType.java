package edu.zenvero.lgdc.database;

import java.sql.DatabaseMetaData;

/**
 * Kind of a stored procedure column, as DatabaseMetaData.getProcedureColumns reports it in COLUMN_TYPE.
 */
public enum SPColumnType {
	/**
	 * Each constant carries its DatabaseMetaData value; get maps a value back by linear search.
	 */
	UNKNOWN(DatabaseMetaData.procedureColumnUnknown),
	IN(DatabaseMetaData.procedureColumnIn),
	IN_OUT(DatabaseMetaData.procedureColumnInOut),
	RESULT(DatabaseMetaData.procedureColumnResult),
	OUT(DatabaseMetaData.procedureColumnOut),
	RETURN(DatabaseMetaData.procedureColumnReturn);

	private final int jdbcColumnType;

	SPColumnType(int jdbcColumnType) {
		this.jdbcColumnType = jdbcColumnType;
	}

	/** the type for a COLUMN_TYPE value; UNKNOWN for a value JDBC does not define */
	public static SPColumnType get(int jdbcColumnType) {
		for (SPColumnType type : values()) {
			if (type.jdbcColumnType == jdbcColumnType) return type;
		}
		// Values that match no constant fall back to UNKNOWN instead of failing.
		return UNKNOWN;
	}
}
