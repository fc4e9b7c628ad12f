/*
 * Wraps a single DBConnect that is set through the constructor or the setter; it stays null until
 * one is given.
 */
package edu.zenvero.lgdc.database;

public class SimpleConnectContainer implements ConnectContainer {

	private DBConnect dbConnect;

	public SimpleConnectContainer () {
	}

	public SimpleConnectContainer (DBConnect dbConnect) {
		this.dbConnect = dbConnect;
	}

	@Override
	public DBConnect getDbConnect() {
		return dbConnect;
	}

	@Override
	public void setDbConnect (DBConnect dbConnect) {
		this.dbConnect = dbConnect;
	}
}
