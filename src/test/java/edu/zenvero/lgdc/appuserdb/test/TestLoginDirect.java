/*
 * JUnit test that sets up the registry as registrar from a test ini file and calls
 * LgdcRegistry.userLogin directly with test credentials for one application. It prints the
 * returned user number, and resources are released after the class.
 */
package edu.zenvero.lgdc.appuserdb.test;

import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.constants.Application;

import java.sql.SQLException;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestLoginDirect 
{

	private static final String INI_FILE_NAME    = "src/test/resources/appuserdb/test.ini";
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception 
	{
		LgdcRegistry.setupRegistryAsRegistrar(INI_FILE_NAME);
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

	
	@Test
	public  void loginToLocalRegistry() throws SQLException
	{
		Application app = Application.get("GambitExplorer_UserApp");
		
		// The password goes in as a char array, as userLogin requires. "my-test-ip" and null are
		// passed unchanged as the remaining arguments.
		int userId = LgdcRegistry.userLogin("Tester", "CHANGE_ME".toCharArray(),"my-test-ip", app, "0.0", null);
		
		System.out.println("This is user #" + userId);
	}

	
}
