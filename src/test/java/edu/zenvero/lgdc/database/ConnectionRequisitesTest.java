package edu.zenvero.lgdc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * ConnectionRequisites.parse on the forms the settings hold: an ini entry as written by hand
 * (title,url,user,pass,role,driver) and as DatabaseConnectionSettings.putTo writes it back (toString).
 */
public class ConnectionRequisitesTest {

	@Test
	public void iniEntryAndItsWrittenFormGiveTheSameConnection() {
		ConnectionRequisites read = ConnectionRequisites.parse(
				"DIDBase,jdbc:firebirdsql://localhost/didbase,SYSDBA,masterkey,,org.firebirdsql.jdbc.FBDriver");
		ConnectionRequisites reread = ConnectionRequisites.parse(read.toString());
		assertEquals(read.toString(), reread.toString());
		assertEquals(read.getURL(), reread.getURL());
	}

	@Test
	public void roleGoesIntoTheFirebirdUrl() {
		ConnectionRequisites read = ConnectionRequisites.parse(
				"DriftBase,jdbc:firebirdsql://localhost/driftbase,SYSDBA,masterkey,COMMON,org.firebirdsql.jdbc.FBDriver");
		assertEquals("jdbc:firebirdsql://localhost/driftbase?sql_role_name=COMMON", read.getURL());
	}

	@Test
	public void entryWithTooFewFieldsIsEmpty() {
		assertTrue(ConnectionRequisites.parse("DIDBase,jdbc:firebirdsql://localhost/didbase").isEmpty());
	}
}
