package edu.zenvero.giro.gambit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import edu.zenvero.giro.gambit.database.GambitDatabaseReader;
import edu.zenvero.lgdc.appuserdb.api.ApplicationPassport;
import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.api.UserRole;
import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.database.ConnectionRequisites;
import edu.zenvero.lgdc.database.DBConnect;
import edu.zenvero.lgdc.database.DatabaseContents;
import edu.zenvero.lgdc.database.DatabaseFarm;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.time.TimeScale;

import org.junit.Test;

/**
 * GambitCore against the sample GAMBIT database (src/main/sql/gambit.sql) on the local Firebird
 * server: the versions it sets up for a time of validity; and a site's observations: their place on
 * the time grid and the filling of their gaps.
 */
public class GambitCoreTest {

	/** "Latest" at a time that no version holds (one step after 2015-03-17 23:45) takes the entry of version 0 */
	@Test
	public void latestAtATimeWithoutCoefficients() {
		// One connection to the local gambit database, under the IRTAM contents id.
		DatabaseFarm farm = new DatabaseFarm();
		farm.addConnect(new DBConnect(ConnectionRequisites.parse(
				"GAMBIT,jdbc:firebirdsql://localhost/gambit,SYSDBA,masterkey,,org.firebirdsql.jdbc.FBDriver"),
				DatabaseContents.IRTAM.getId(), 0));
		farm.activateDefaultConnections();
		ApplicationPassport passport = new ApplicationPassport(Application.get("GambitExplorer_UserApp"),
				UserRole.BROWSER, true, 0, null);
		// GambitCore finds its database farm through this passport.
		LgdcRegistry.addDatabaseFarm(passport, farm);
		GambitCore core = new GambitCore(passport, new GambitCoreSettings());
		AlgorithmVersions latest = core.getGambitDatabaseReader().getBestAvailableVersions();

		// the time is set and reconstruct called as setTimeOfValidity does it (the step buttons' path)
		core.timeOfValidity = new TimeScale(2015, 2, 17, 23, 45, 0);
		core.reconstruct(latest);
		assertEquals(2, core.VERSIONS.versionID);
		// 2015-03-18 00:00, one 15-minute step after 23:45, which no version holds.
		core.timeOfValidity = new TimeScale(2015, 2, 18, 0, 0, 0);
		core.reconstruct(latest);
		assertEquals(0, core.VERSIONS.versionID);
		// The shared entry of the version list itself, not an equal copy.
		assertSame(GambitDatabaseReader.GAMBIT_DB_VERSIONS.get(0), core.VERSIONS);
		assertEquals(0, core.getChar(CharChoice.HMF2).weather.getIrtamVersionIdent());
	}

	/** an observation one minute before 23:45 lies 1 minute (6 % of the 15 minute step) off the grid */
	@Test
	public void observationJustBeforeAGridTime() {
		// A default TimeGrid has a 15-minute step.
		LocalDataOneSiteAllTimes site = new LocalDataOneSiteAllTimes(CharChoice.FOF2, new TimeGrid());
		site.putTov(new TimeScale(2015, 2, 17, 23, 45, 0));
		site.addRawObservedValue(new TimeScale(2015, 2, 17, 23, 44, 0), 7.0, 90);
		// 1 of 15 minutes is 6.7 %, and the mismatch is kept as the whole number 6.
		assertEquals(6, site.getDataCell(new TimeScale(2015, 2, 17, 23, 45, 0)).getTimegridMismatch());
	}

	/** a day of low confidence observations and an empty forecast part: the gap filling ends */
	@Test(timeout = 10000)
	public void gapFillingEndsWhenTheWholeDayHasLowConfidence() {
		TimeGrid grid = new TimeGrid();
		grid.setForecastPeriod(120);
		LocalDataOneSiteAllTimes site = new LocalDataOneSiteAllTimes(CharChoice.FOF2, grid);
		site.resetLocalData();
		for (int i = 0; i < grid.getNumDiurnalSteps(); i++)
			site.addRawObservedValue(i, 5.0, 30);
		// If the gap filling never ends, the 10 s timeout fails the test instead of leaving it
		// hanging.
		site.fillObservationGaps();
		assertEquals(16, site.getFlags()[grid.getNumDiurnalSteps() - 1]);
	}
}
