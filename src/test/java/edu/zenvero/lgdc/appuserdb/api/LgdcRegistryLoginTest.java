/*
 * Creates three users with one password and puts each in a state that userLogin must refuse:
 * locked, a temporary password set ten minutes ago, and one set two hours ago. Each test logs in
 * with the right password and expects an SQLException whose message names the reason. The users
 * are removed before they are created and again after the tests.
 */
package edu.zenvero.lgdc.appuserdb.api;

import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.registry;
import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.removeUsers;
import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.update;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.time.TimeScale;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules userLogin applies before it looks at the password, against the registry on the local
 * Firebird server.
 */
public class LgdcRegistryLoginTest {

	/**
	 * Index order matters: 0 is locked, 1 has a fresh temporary password, 2 has an expired one.
	 */
	private static final String[] USERS = {"logintest_locked", "logintest_tmp", "logintest_tmpold"};
	private static Connection registry;

	@BeforeClass
	public static void setUp() throws Exception {
		registry = registry();
		removeUsers(registry, USERS);
		for (String user : USERS) {
			LgdcRegistry.addUser(user, "Login-Pass".toCharArray(), user + "@example.org", "Sample", "Sample");
		}
		update(registry, "UPDATE AppUser SET Locked=1 WHERE Name=?", USERS[0]);
		// The offsets are 10 * 60 * 1000 = 600,000 ms (10 min) and 2 * 3600 * 1000 = 7,200,000 ms
		// (2 h), one on each side of the hour named by the test.
		long now = System.currentTimeMillis();
		update(registry, "UPDATE AppUser SET TmpPass='tmp', TmpPassTime=? WHERE Name=?",
				new TimeScale(now - 10 * 60 * 1000L).toTimestamp(), USERS[1]);
		update(registry, "UPDATE AppUser SET TmpPass='tmp', TmpPassTime=? WHERE Name=?",
				new TimeScale(now - 2 * 3600 * 1000L).toTimestamp(), USERS[2]);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		removeUsers(registry, USERS);
		registry.close();
	}

	/**
	 * Fails if the login succeeds, and also if the refusal message lacks messagePart.
	 */
	private static void assertRefused(String user, String messagePart) {
		try {
			LgdcRegistry.userLogin(user, "Login-Pass".toCharArray(), "127.0.0.1",
					Application.GAMBIT_EXPLORER_USERAPP, "1.0", "test");
			fail(user + " was let in");
		} catch (SQLException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains(messagePart));
		}
	}

	@Test
	public void unknownUserIsRefused() {
		// A name that setUp never adds.
		assertRefused("logintest_nobody", "registration not found");
	}

	@Test
	public void lockedUserIsRefusedWithItsRightPassword() {
		assertRefused(USERS[0], "is locked for access");
	}

	@Test
	public void temporaryPasswordNeedsConfirmationAndExpiresAfterAnHour() {
		assertRefused(USERS[1], "confirmation needed");
		assertRefused(USERS[2], "temporary password is now expired");
	}
}
