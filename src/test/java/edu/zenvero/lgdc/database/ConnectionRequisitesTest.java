package edu.zenvero.lgdc.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * ConnectionRequisites.parse on the form DatabaseConnectionSettings.putTo writes back (toString) of an
 * ini entry written by hand (title,url,user,pass,role,driver).
 */
public class ConnectionRequisitesTest {

	@Test
	public void iniEntryAndItsWrittenFormGiveTheSameConnection() {
		// The empty fifth field is the role.
		ConnectionRequisites read = ConnectionRequisites.parse(
				"DIDBase,jdbc:firebirdsql://localhost/didbase,SYSDBA,masterkey,,org.firebirdsql.jdbc.FBDriver");
		ConnectionRequisites reread = ConnectionRequisites.parse(read.toString());
		// toString's output must parse back to the same connection.
		assertEquals(read.toString(), reread.toString());
		assertEquals(read.getURL(), reread.getURL());
	}
}
