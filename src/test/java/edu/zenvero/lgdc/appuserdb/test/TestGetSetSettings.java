/*
 * JUnit tests that save a settings text for user "DEMO" and application TIDX_BACKEND through the
 * registry, then load it back and compare it with the text from the settings file. Both tests
 * share the static settings string read once before the class runs.
 */
package edu.zenvero.lgdc.appuserdb.test;

import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.fileio.FileUtils;

import java.io.File;
import java.sql.SQLException;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestGetSetSettings 
{
	private static final String INI_FILE_NAME = "src/test/resources/appuserdb/test.ini";
	private static final String SETTINGS_FILE_NAME = "src/test/resources/appuserdb/TIDExplorer.ini";
	private static String settings;
	
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception 
	{
		LgdcRegistry.setupRegistryAsRegistrar(INI_FILE_NAME);
		// The file contents are trimmed, so the comparison in getSettings ignores whitespace at
		// either end of the file.
		settings = FileUtils.fileToString(new File(SETTINGS_FILE_NAME)).trim();
	}

	
	@AfterClass
	public static void tearDownAfterClass() throws Exception 
	{
		LgdcRegistry.releaseAllResources();
	}

	
	@Before
	public void setUp() throws Exception 
	{
	}

	
	@After
	public void tearDown() throws Exception 
	{
	}

	
	////////////////////////////////////////////////////
	
	@Test
	public void setSettings()
	{
		try 
		{
			LgdcRegistry.saveUserSettings("DEMO", Application.TIDX_BACKEND, settings);
			System.out.println("Set settings:\n" + settings);
		} 
		catch (SQLException ex) 
		{
			ex.printStackTrace();
		}
		
	}
	
	
	@Test
	public void getSettings()
	{
		try 
		{
			// This local variable hides the static field of the same name, which is why the
			// comparison below qualifies the field with the class name.
			String settings = LgdcRegistry.loadUserSettings("DEMO", Application.TIDX_BACKEND);
			System.out.println("Get settings:\n" + settings);
			// A mismatch throws an uncaught RuntimeException, so the test fails, whereas
			// SQLException is only printed. JUnit 4 does not guarantee that setSettings runs
			// before this test.
			if (!TestGetSetSettings.settings.equals(settings))
				throw new RuntimeException("comparing failed!");
			
		} 
		catch (SQLException ex) 
		{
			ex.printStackTrace();
		}
	}

}
