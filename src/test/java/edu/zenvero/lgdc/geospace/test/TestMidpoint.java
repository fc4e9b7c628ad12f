/*
 * Prints the midpoint and ground distance for pairs of stations. setUpBeforeClass opens a DIDBase
 * connection from an ini file, registers it in a database farm, and reads the Location table into
 * a map keyed by URSI code. It then closes the connection. getMidpoint looks both codes up in that
 * map and prints coordinates, distance and midpoint computed by EarthSphere. The test asserts
 * nothing.
 */
package edu.zenvero.lgdc.geospace.test;

import edu.zenvero.lgdc.appuserdb.api.ApplicationPassport;
import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.api.UserRole;
import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.database.DBConnect;
import edu.zenvero.lgdc.database.DatabaseContents;
import edu.zenvero.lgdc.database.DatabaseFarm;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.geospace.EarthSphere;
import edu.zenvero.lgdc.geospace.GroundCoord;
import edu.zenvero.lgdc.instrument.StationLocation;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestMidpoint {

	/**
	 * Filled once per class; if two rows share a code, the later row replaces the earlier one.
	 */
	public static Map<String,StationLocation> allDidbaseStations = new HashMap<>();
	private static EarthSphere earthSphere;

	private static Application    application  = Application.get("GambitExplorer_MasterApp");
	private static ApplicationPassport appPassport = null;

	private static final String DIDBASE_NAME = "DIDBase";

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		System.out.println("Opening connection to DIDBase...");
		DidbaseAppSettings settings = new DidbaseAppSettings("src/test/resources/didbase.ini");

		// The passport is paired with the farm through LgdcRegistry.addDatabaseFarm further down.
		appPassport = new ApplicationPassport( application, UserRole.BROWSER, true, 0, null);

		DBConnect didb = null;
		
		// Requisites are looked up by DIDBASE_NAME, which matches the only database name declared
		// in DidbaseAppSettings.
		didb = new DBConnect(settings.getDatabaseConnectionSettings().getConnectionRequisites(DIDBASE_NAME),
				DatabaseContents.FASTCHAR_VI.getId(),
				0);
		DatabaseFarm farm = new DatabaseFarm();
		farm.addConnect(didb);
		farm.activateDefaultConnections();
		LgdcRegistry.addDatabaseFarm(appPassport,farm);
		Statement statement = didb.getConnection().createStatement();

		System.out.println("Querying station list...");
		try (ResultSet rs = statement.executeQuery(
				"SELECT Ident,UrsiCode,Name,Lat,Lon FROM Location"))
		{
			while(rs.next()) {
				// Columns are read by position in the SELECT order. The code is trimmed and
				// upper-cased so that lookups with upper-case codes match.
				final String ursi = rs.getString(2).trim().toUpperCase();
				StationLocation sloc = new StationLocation(ursi, rs.getString(3).trim(), rs.getDouble(4), rs.getDouble(5),rs.getInt(1));
				allDidbaseStations.put(ursi, sloc);
			}
		}
		
		// The connection is closed after loading; the tests use only the map and earthSphere.
		didb.close();
		
		didb = null;
		
		System.gc();
		
		earthSphere = new EarthSphere();

	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void getMidpoints() {
		getMidpoint("MHJ45","KI939");
		getMidpoint("PQ052","JR055");
		getMidpoint("DB049","JR055");
		getMidpoint("DB049","JR055");
		getMidpoint("DB049","EB040");
		getMidpoint("DB049","SO148");
		getMidpoint("PQ052","SO148");
		getMidpoint("EB040","AT138");
		getMidpoint("NI135","AT138");
		getMidpoint("RO041","GM037");
		
	}

	private void getMidpoint(String txCode, String rxCode) {
		StationLocation tx = allDidbaseStations.get(txCode);
		// A missing code prints to standard error and skips the pair without failing the test.
		if (tx == null) {
			System.err.println("Station "+txCode+" not found in DIDBase");
			return;
		}
		StationLocation rx = allDidbaseStations.get(rxCode);
		if (rx == null) {
			System.err.println("Station "+rxCode+" not found in DIDBase");
			return;
		}
		// The midpoint array is read with index 0 in the latitude position and index 1 in the
		// longitude position of GroundCoord.
		final double[] midpoint = earthSphere.midpointOnEarth(tx.getLat(), tx.getLon(), rx.getLat(), rx.getLon());
		// The ground distance is truncated to whole kilometres before formatting.
		System.out.println("Radio link "+tx.getUrsi()+" ("+(new GroundCoord(tx.getLat(),tx.getLon()))+") -- "+rx.getUrsi()+" ("+
				(new GroundCoord(rx.getLat(),rx.getLon()))+"), "
				+ "ground distance "+FC.IntegerToString((int)earthSphere.distanceOnEarth_km(tx.getLat(), tx.getLon(), rx.getLat(), rx.getLon()), 4)+" km; "
				+ "midpoint at ( "+(new GroundCoord(midpoint[0], midpoint[1]))+")");
	}
}
