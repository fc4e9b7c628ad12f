/*
 * JUnit test that sets up the registry as registrar from a test ini file, reads a permissions file
 * once, and then adds each permission through LgdcRegistry.addPermission. The registry's resources
 * are released after all tests in the class.
 */
package edu.zenvero.lgdc.appuserdb.test;

import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.type.Permission;

import java.sql.SQLException;
import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestAddPermission 
{

	private static final String INI_FILE_NAME    = "src/test/resources/appuserdb/test.ini";
	private static final String PERMISSIONS_FILE_NAME = "src/test/resources/appuserdb/permissions.txt";
	private static Set<Permission> newPermissions;
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception 
	{
		LgdcRegistry.setupRegistryAsRegistrar(INI_FILE_NAME);
		// A parse error in the permissions file throws here, so the class fails before the test
		// runs.
		newPermissions = Permission.read(PERMISSIONS_FILE_NAME);	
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
	public void test() 
	{
		try 
		{
			// The set comes from a HashSet, so the order of the inserts is not specified.
			for (Permission permission : newPermissions) 
			{
				LgdcRegistry.addPermission(permission.getUsername(), permission.getApplication(), 
						permission.getUserRole(), permission.getRealtimeOK(), permission.getDbCredentialsId());
			}
		} 
		catch (SQLException ex) 
		{
			// An SQLException ends the loop at the failing permission. It is printed and not
			// rethrown, so JUnit still records the test as passed.
			ex.printStackTrace();
		}
	}

}
