package edu.zenvero.lgdc.database;

import edu.zenvero.lgdc.time.TimeScale;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Helpers for values read from Firebird. TIMESTAMP columns hold UT without a zone.
 */
public class FirebirdUtil {

	/** the TIMESTAMP in the column as UT time; null for SQL NULL */
	public static TimeScale getTime(ResultSet rs, int column) throws SQLException {
		// The UT calendar makes the driver read the zoneless value as UT rather than in the JVM's
		// default zone.
		Timestamp timestamp = rs.getTimestamp(column, Calendar.getInstance(TimeScale.UT));
		if (timestamp == null) return null;
		return new TimeScale(timestamp.getTime());
	}
}
