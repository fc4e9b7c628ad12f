/*
 * Adds a user with one Browser permission for GambitExplorer_UserApp, saves a settings text for
 * that application and loads it back. The saved text ends with a newline that the expected value
 * lacks, so the test expects loadUserSettings to return the text without that trailing newline.
 */
package edu.zenvero.lgdc.appuserdb.api;

import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.registry;
import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.removeUsers;
import static org.junit.Assert.assertEquals;

import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.appuserdb.type.Permission;

import java.sql.Connection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A user's settings text stored in the registry (Permission.Settings) and read back.
 */
public class LgdcRegistrySettingsTest {

	private static Connection registry;

	@BeforeClass
	public static void setUp() throws Exception {
		registry = registry();
		removeUsers(registry, "settingstest");
		LgdcRegistry.addUser("settingstest", "Settings-Pass".toCharArray(), "settingstest@example.org", "Sample", "Sample");
		// The settings are kept in the Permission row, so a permission for the same application
		// has to exist before saving.
		LgdcRegistry.addPermission(new Permission("settingstest", Application.GAMBIT_EXPLORER_USERAPP, UserRole.BROWSER, false, 8));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		removeUsers(registry, "settingstest");
		registry.close();
	}

	@Test
	public void savedSettingsAreLoadedBack() throws Exception {
		String settings = "[Sample]\nOption = 1";
		// The trailing newline is added only on the saved side.
		LgdcRegistry.saveUserSettings("settingstest", Application.GAMBIT_EXPLORER_USERAPP, settings + "\n");
		assertEquals(settings, LgdcRegistry.loadUserSettings("settingstest", Application.GAMBIT_EXPLORER_USERAPP));
	}
}
