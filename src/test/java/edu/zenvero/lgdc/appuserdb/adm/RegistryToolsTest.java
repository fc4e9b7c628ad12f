/*
 * Runs the AddUsers and AddPermissions tools in child JVMs, inside a temporary folder holding
 * copies of sample input files, and then checks the registry through direct SQL and a login. The
 * first test runs the tools in order, since the permissions list names users that AddUsers
 * creates. The second test gives each tool one malformed list and expects a nonzero exit with the
 * error naming the line.
 */
package edu.zenvero.lgdc.appuserdb.adm;

import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.count;
import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.folderWith;
import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.registry;
import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.removeUsers;
import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.constants.Application;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * AddUsers and AddPermissions run through their main on the sample files, against the registry
 * on the local Firebird server.
 */
public class RegistryToolsTest {

	/**
	 * One registrar connection, opened once for the class and closed in tearDown.
	 */
	private static Connection registry;

	@BeforeClass
	public static void setUp() throws Exception {
		registry = registry();
		// Each run starts without the sample users, since tearDown leaves them in place and an
		// earlier run may have added them.
		removeUsers(registry, "sampleuser1", "sampleuser2");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// the sample users stay in the registry (samples/user/gambit_info.txt signs in as sampleuser1)
		registry.close();
	}

	@Test
	public void addUsersThenPermissions() throws Exception {
		// The tools read these files from their working folder, which is why the folder holds
		// copies of them.
		Path folder = folderWith("utils.ini", "addusers.txt", "permissions.txt");
		String[] out = new String[1];
		// out[0] is the assertion message, so the child's output shows when the exit code is not
		// 0.
		assertEquals(out[0], 0, run(folder, out, AddUsers.class));

		// count returns the first column of the first row, so here it yields the user's Ident
		// rather than a count.
		int id = count(registry, "SELECT Ident FROM AppUser WHERE Name=? AND Email=?", "sampleuser1", "sampleuser1@example.org");
		// A successful login is expected to return that same Ident.
		assertEquals(id, LgdcRegistry.userLogin("sampleuser1", "Sample-Pass-1".toCharArray(), "127.0.0.1",
				Application.GAMBIT_EXPLORER_USERAPP, "1.0", "test"));
		try {
			// Valid user, but the password given is sampleuser1's.
			LgdcRegistry.userLogin("sampleuser2", "Sample-Pass-1".toCharArray(), "127.0.0.1",
					Application.GAMBIT_EXPLORER_USERAPP, "1.0", "test");
			fail("wrong password accepted");
		} catch (SQLException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().endsWith("password is incorrect"));
		}

		// Runs in the same folder after AddUsers, since the permissions refer to the users just
		// added.
		assertEquals(out[0], 0, run(folder, out, AddPermissions.class));
		// Exactly one row matches these AppId, role, RealTimeOK and DbCredId values for
		// sampleuser2.
		assertEquals(1, count(registry, "SELECT COUNT(*) FROM Permission p JOIN AppUser u ON u.Ident=p.UserId "
				+ "WHERE u.Name=? AND p.AppId=? AND p.UserRoleId=? AND p.RealTimeOK=? AND p.DbCredId=?", "sampleuser2", 3, 3, 1, 8));
		// Three permission rows over all users whose names start with sampleuser.
		assertEquals(3, count(registry, "SELECT COUNT(*) FROM Permission p JOIN AppUser u ON u.Ident=p.UserId "
				+ "WHERE u.Name STARTING WITH ?", "sampleuser"));
	}

	@Test
	public void rejectedListLineEndsTheRun() throws Exception {
		Path folder = folderWith("utils.ini");
		// Four comma-separated items where five are required.
		Files.writeString(folder.resolve("permissions.txt"), "sampleuser1, GambitExplorer_UserApp, Browser, false\n");
		String[] out = new String[1];
		assertTrue(out[0], run(folder, out, AddPermissions.class) != 0);
		assertTrue(out[0], out[0].contains("line 1: illegal number of items, has to be 5"));

		// The error is expected for the second line, bad user, not for the first.
		Files.writeString(folder.resolve("addusers.txt"), "====\nbad user\n");
		assertTrue(out[0], run(folder, out, AddUsers.class) != 0);
		assertTrue(out[0], out[0].contains("line #2: user name contains illegal symbol(s)"));
	}
}
