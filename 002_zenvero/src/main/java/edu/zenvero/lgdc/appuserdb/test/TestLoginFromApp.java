/*
 * JUnit test that signs in a fixed test user for one application through the registry. It then
 * prints every database URL reachable through each passport the registry holds for that
 * application, together with the passport's user id, role and real-time flag. The setup and
 * teardown hooks do nothing, so the test relies entirely on static calls to LgdcRegistry.
 */
package edu.zenvero.lgdc.appuserdb.test;

import edu.zenvero.lgdc.appuserdb.api.ApplicationPassport;
import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.api.UserCredentials;
import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.database.ConnectionRequisites;
import edu.zenvero.lgdc.database.DBConnect;
import edu.zenvero.lgdc.database.DatabaseFarm;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestLoginFromApp 
{
	@BeforeClass
	public static void setUpBeforeClass() throws Exception 
	{
	}

	
	@AfterClass
	public static void tearDownAfterClass() throws Exception 
	{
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
	public  void loginToRegistryURL() throws SQLException
	{
		//////////////////////////////////////
		Application app = Application.get("GambitExplorer_UserApp");
		// "GambitExplorer_UserApp" matches constant 3 of Application, so app is not null here.
		UserCredentials userCreds = new UserCredentials(); 
		userCreds.setUserCredentials("Tester", "CHANGE_ME");
		
		////////////////////////////////////
		LgdcRegistry.buildDatabaseFarmsByUrl(app, userCreds, "0.0", System.getProperty("os.name"));
		
		////////////////////////////////////
		
		Map<ApplicationPassport,DatabaseFarm> allFarms = LgdcRegistry.getDatabaseFarms(app);
		
		System.out.println("---- List of databases:");
		// Each entry pairs a passport (user id, role, real-time permission) with a farm of
		// database connections. The passport details are printed again for every database in that
		// farm.
		for (Map.Entry<ApplicationPassport,DatabaseFarm> oneFarm : allFarms.entrySet())
		{
			DatabaseFarm farm = oneFarm.getValue();
			ApplicationPassport passport = oneFarm.getKey();
			List<DBConnect> allDatabases = farm.getAllDatabases();
			for (DBConnect connect : allDatabases)
			{
				ConnectionRequisites req = connect.getRequisites();
				// The URL comes from the connection's requisites, not from the passport.
				System.out.println("Database:" + req.getURL() 
						+ "; allowed user " + passport.getUserId()
						+ " with role = " + passport.getRole()
						+ "; real-time " 
						+ (passport.realtimePermitted() ? " permitted " : " not allowed"));
			}	
		}
		System.out.println("---- End of list");
	}

	
}
