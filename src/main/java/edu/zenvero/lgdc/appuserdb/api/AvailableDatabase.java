package edu.zenvero.lgdc.appuserdb.api;

import edu.zenvero.lgdc.format.Formatter;

import java.util.Objects;

/**
 * Defines availability of a given database.
 *
 */
public class AvailableDatabase {
	
	/// Credential Id of the connection
	private final int dbCredentialId;
	
	/// App-assigned title of the database
	private final String title;
	
	/// Protocol on the database server.
	private final String protocol;
	
	/// Database server host.
	private final String host;
	
	/// User name for logging into the database.
	private final String username;

	public AvailableDatabase(int dbCredentialId, String title, String protocol, String host, String username) {
		super();
		this.dbCredentialId = dbCredentialId;
		// All string fields are mandatory; protocol, host and username are trimmed, while title is
		// kept as given.
		this.title = Objects.requireNonNull(title);
		this.protocol = Objects.requireNonNull(protocol).trim();
		this.host = Objects.requireNonNull(host).trim();
		this.username = Objects.requireNonNull(username).trim();
	}

	public int getDbCredentialId() {
		return dbCredentialId;
	}

	public String getTitle() {
		return title;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	public String getUsername() {
		return username;
	}

	@Override
	public String toString() {
		// Example: id 7, user "u", host "h", protocol "p" gives "07: u@h | p".
		return Formatter.format("%02d: %s@%s | %s", dbCredentialId, username, host, protocol);
	}
	
}
