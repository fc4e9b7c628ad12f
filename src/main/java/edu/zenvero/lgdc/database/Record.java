package edu.zenvero.lgdc.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class Record {

	public boolean filled;

	/**
	 * A null where string selects without a filter; what that means is up to the subclass.
	 */
	public final ResultSet select (Statement statement) throws SQLException {
		return select (statement, (String) null);
	}

	public ResultSet select (Statement statement, StringBuilder sbWhere) throws SQLException {
		// sbWhere must not be null here.
		return select (statement, sbWhere.toString());
	}

	public abstract ResultSet select (Statement statement, String whereStr) throws SQLException;

	public final boolean exist (Statement statement) throws SQLException {
		return exist (statement, (String) null);
	}

	public final boolean exist (Statement statement, StringBuilder sbWhere) throws SQLException {
		return exist (statement, sbWhere.toString());
	}

	/**
	 * True when the select returns at least one row; the result set is closed on return.
	 */
	public final boolean exist (Statement statement, String whereStr) throws SQLException {
		try (ResultSet rs = select (statement, whereStr)) {
			return rs.next();
		}
	}

	/**
	 * Gets a trimmed string for given field(column); If null is in the DB, then null is returned
	 * @param seqNo of column in the received result set
	 * @param rs result set
	 * @return trimmed string, or null
	 */
	public static String getTrimmedStringParam (int seqNo, ResultSet rs) throws SQLException {
		String value = rs.getString (seqNo);
		if (value != null) {
			value = value.trim();
		}
		return value;
	}

}
