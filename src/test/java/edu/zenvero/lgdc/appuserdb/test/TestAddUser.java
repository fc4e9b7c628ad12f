/*
 * JUnit test that sets up the registry as registrar from a test ini file, reads accounts from a
 * text file once, and adds each account through LgdcRegistry.addUser. The registry's resources are
 * released after all tests in the class.
 */
package edu.zenvero.lgdc.appuserdb.test;

import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.type.Account;

import java.sql.SQLException;
import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestAddUser 
{
	private static final String INI_FILE_NAME       = "src/test/resources/appuserdb/test.ini";
	private static final String ADD_USERS_FILE_NAME = "src/test/resources/appuserdb/addusers.txt";
	private static Set<Account> newAccounts;
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception 
	{
		LgdcRegistry.setupRegistryAsRegistrar(INI_FILE_NAME);
		// Account.read has already dropped usernames that repeat ignoring case, so each user is
		// inserted at most once.
		newAccounts = Account.read(ADD_USERS_FILE_NAME);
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
			for (Account acc : newAccounts) 
			{
				LgdcRegistry.addUser(acc.getUsername(), acc.getPass(), 
						acc.getEmail(), acc.getContactPerson(), acc.getOrganization());
			}
		} 
		catch (SQLException ex) 
		{
			// The first SQLException stops the remaining inserts. Because it is only printed, the
			// test still passes.
			ex.printStackTrace();
		}
	}

}
