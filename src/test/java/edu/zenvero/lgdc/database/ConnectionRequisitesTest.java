package edu.zenvero.lgdc.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * ConnectionRequisites.parse on the form DatabaseConnectionSettings.putTo writes back (toString) of an
 * ini entry written by hand (title,url,user,pass,role,driver), and of fields that hold commas.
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

	/** a comma in the password and the title is written so that parse reads the same fields back */
	@Test
	public void commasInsideFieldsSurviveTheWrittenForm() {
		ConnectionRequisites written = new ConnectionRequisites("GAMBIT, main", "jdbc:firebirdsql", "localhost",
				"gambit", "SYSDBA", "master,key", "", "org.firebirdsql.jdbc.FBDriver");
		ConnectionRequisites reread = ConnectionRequisites.parse(written.toString());
		assertEquals("GAMBIT, main", reread.getTitle());
		assertEquals("localhost", reread.getHost());
		assertEquals("SYSDBA", reread.getUsername());
		assertEquals("master,key", reread.getPass());
	}
}
