/*
 * Lists the known databases, each with a numeric id, a database name, a JDBC protocol, a host and
 * a driver class name. Two static maps give lookup by id and by case-insensitive name. Duplicate
 * ids or names stop the enum from initializing. getURL joins the parts into a connection string.
 */
package edu.zenvero.lgdc.database;

import java.util.HashMap;
import java.util.Map;

public enum DatabaseURL {
	DIDB    (1, "didb", "jdbc:firebirdsql", "db1.example", "org.firebirdsql.jdbc.FBDriver"),
	DRIFT   (2, "drift", "jdbc:firebirdsql", "db2.example", "org.firebirdsql.jdbc.FBDriver"),
	GAMBIT  (3, "gambit", "jdbc:firebirdsql", "db3.example", "org.firebirdsql.jdbc.FBDriver"),
	D2D     (4, "d2d", "jdbc:firebirdsql", "db3.example", "org.firebirdsql.jdbc.FBDriver"),
	TAV     (5, "tav", "jdbc:firebirdsql", "db3.example", "org.firebirdsql.jdbc.FBDriver"),
	TID     (6, "tid", "jdbc:firebirdsql", "db4.example", "org.firebirdsql.jdbc.FBDriver"),
	RPI     (7, "rpi", "jdbc:firebirdsql", "db5.example", "org.firebirdsql.jdbc.FBDriver"),
	TNT     (8, "tnt", "jdbc:firebirdsql", "db6.example", "org.firebirdsql.jdbc.FBDriver"),
	LOUIDB  (9, "loui", "jdbc:firebirdsql", "db5.example", "org.firebirdsql.jdbc.FBDriver"),
	VTBDB   (10, "vtb", "jdbc:firebirdsql", "db7.example", "org.firebirdsql.jdbc.FBDriver")
	;

	private static final Map<Integer, DatabaseURL> mapById;
	private static final Map<String, DatabaseURL> mapByName;
	static {
		mapById = new HashMap<>();
		mapByName = new HashMap<>();
		for (DatabaseURL dbURL : values()) {
			if (mapById.put (dbURL.getId(), dbURL) != null)
				throw new RuntimeException ("design error: duplication of id, " + dbURL.getId());
			// Names are stored uppercased, so "didb" and "DIDB" would count as a duplicate.
			if (mapByName.put (dbURL.getDbName().toUpperCase(), dbURL) != null)
				throw new RuntimeException ("design error: duplication of DB name, " + dbURL.getDbName());
		}
	}
	
	private final int id;
	private final String dbName;
	private final String protocol;
	private final String host;
	private final String driverClassName;
	
	DatabaseURL (int id, String dbName, String protocol, String host, String driverClassName) {
		this.id = id;
		this.dbName = dbName;
		this.protocol = protocol;
		this.host = host;
		this.driverClassName = driverClassName;
	}
	public int getId() {
		return id;
	}
	
	public String getDbName() {
		return dbName;
	}
	
	public String getURL() {
		return new StringBuilder (protocol).append ("://")
			.append (host).append ("/").append (dbName).toString();
	}
	public String getProtocol() {
		return protocol;
	}
	
	public String getHost() {
		return host;
	}
	
	public String getDriverClassName() {
		return driverClassName;
	}
	
	/**
	 * Returns null for an id with no constant, such as 11.
	 */
	public static DatabaseURL get (int id) {
		return mapById.get (id);
	}
	/**
	 * Matches the name case-insensitively; a null name throws NullPointerException from
	 * toUpperCase.
	 */
	public static DatabaseURL get (String dbName) {
		return mapByName.get (dbName.toUpperCase());
	}
}
