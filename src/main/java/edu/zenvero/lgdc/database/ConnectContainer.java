package edu.zenvero.lgdc.database;

/**
 * Something that holds a database connection which can be replaced.
 */
public interface ConnectContainer {

	DBConnect getDbConnect();

	/**
	 * The interface sets no rule for closing the connection being replaced.
	 */
	void setDbConnect(DBConnect dbConnect);
}
