package edu.zenvero.giro.gambit.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import edu.zenvero.giro.gambit.coefficients.Coefficients_foF2;
import edu.zenvero.giro.gambit.core.GambitCoreSettings;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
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

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GambitDatabaseReader against the sample GAMBIT database (src/main/sql/gambit.sql) on the local
 * Firebird server: the version it takes as the best available one and its cache of blobs.
 */
public class GambitDatabaseReaderTest {

	/**
	 * Built once in connect and shared by all the tests, so the blob cache carries over from one
	 * test to the next.
	 */
	private static GambitDatabaseReader reader;

	@BeforeClass
	public static void connect() {
		DatabaseFarm farm = new DatabaseFarm();
		farm.addConnect(new DBConnect(ConnectionRequisites.parse(
				"GAMBIT,jdbc:firebirdsql://localhost/gambit,SYSDBA,masterkey,,org.firebirdsql.jdbc.FBDriver"),
				DatabaseContents.IRTAM.getId(), 0));
		farm.activateDefaultConnections();
		// registered under a passport, as the readers do it
		ApplicationPassport passport = new ApplicationPassport(Application.get("GambitExplorer_UserApp"),
				UserRole.BROWSER, true, 0, null);
		// The reader looks up its farm by this same passport.
		LgdcRegistry.addDatabaseFarm(passport, farm);
		reader = new GambitDatabaseReader(passport);
	}

	/** foF2 weather synthesizer of the given version, as GambitCore sets it up */
	private static GeoSynthesizer weather(int versionId) {
		ExpansionBasis_JonesGallet basis = new ExpansionBasis_JonesGallet();
		basis.setup(6, 8, 11);
		GeoSynthesizer weather = new GeoSynthesizer(CharChoice.FOF2, basis, new Coefficients_foF2(), null);
		weather.setTimeGrid(new TimeGrid());
		// This ident chooses which version's blob is downloaded.
		weather.setIrtamVersionIdent(versionId);
		return weather;
	}

	/** the constant coefficient of the foF2 blob downloaded for that version and time */
	private static double constantTerm(BlobContent blob) {
		Coefficients_foF2 coeffs = new Coefficients_foF2();
		coeffs.loadFromInputStream(blob.getGlobalWeatherStream(CharChoice.FOF2));
		// Row 0, column 0 is the constant term.
		return coeffs.get()[0][0];
	}

	@Test
	public void bestAvailableVersion() throws Exception {
		// With no time given, the best available version is 0.
		assertEquals(0, reader.getBestAvailableVersions().versionID);
		assertEquals("IRTAM 0.2", GambitDatabaseReader.GAMBIT_DB_VERSIONS.get(2).name);
		// 2015-03-17 23:45 holds versions 1 and 2, 2002-05-21 21:00 only version 1, 2015-03-18 none
		assertEquals(2, reader.getLatestVersionId(new TimeScale(2015, 2, 17, 23, 45, 0)));
		assertEquals(2, reader.getLatestVersionId(new TimeScale(2015, 2, 17, 23, 50, 0)));
		assertEquals(1, reader.getLatestVersionId(new TimeScale(2002, 4, 21, 21, 0, 0)));
		assertEquals(0, reader.getLatestVersionId(new TimeScale(2015, 2, 18, 12, 0, 0)));

		// the version ident above 1 selects that version's blob
		LocalData obs = new LocalData(CharChoice.FOF2, new TimeGrid(), new GambitCoreSettings());
		TimeScale tov = new TimeScale(2015, 2, 17, 23, 45, 0);
		// 7.0 is the constant term stored in version 2's sample blob.
		assertEquals(7.0, constantTerm(reader.download(weather(2), obs, tov,
				GambitDatabaseReader.READ_COEFFS)), 0);

		// the closest stored time, the later one on a tie
		assertEquals(new TimeScale(2015, 2, 17, 23, 30, 0).getTimeInMillis(),
				reader.getClosestTime(new TimeScale(2015, 2, 17, 23, 35, 0), CharChoice.FOF2).getTimeInMillis());
		// 23:37:30 is 7.5 minutes from both 23:30 and 23:45, so the tie goes to the later time.
		assertEquals(new TimeScale(2015, 2, 17, 23, 45, 0).getTimeInMillis(),
				reader.getClosestTime(new TimeScale(2015, 2, 17, 23, 37, 30), CharChoice.FOF2).getTimeInMillis());
	}

	@Test
	public void cacheKeepsOneContentPerGridTime() throws Exception {
		GeoSynthesizer weather = weather(2);
		LocalData obs = new LocalData(CharChoice.FOF2, new TimeGrid(), new GambitCoreSettings());
		TimeScale t2330 = new TimeScale(2015, 2, 17, 23, 30, 0);

		// Only coefficients are asked for, so no observation stream is read.
		BlobContent first = reader.download(weather, obs, t2330, GambitDatabaseReader.READ_COEFFS);
		assertNull(first.getObservationStream(CharChoice.FOF2));
		// a time within the same 15-minute step gets the cached content, filled with what it lacked
		BlobContent second = reader.download(weather, obs, new TimeScale(2015, 2, 17, 23, 40, 0),
				GambitDatabaseReader.READ_COEFFS + GambitDatabaseReader.READ_OBSERVATIONS);
		assertSame(first, second);
		assertEquals(7.0, constantTerm(second), 0);
		assertEquals(5, new java.io.DataInputStream(second.getObservationStream(CharChoice.FOF2)).readInt());

		// another step gets its own content; a time with no rows is not cached
		assertNotSame(first, reader.download(weather, obs, new TimeScale(2015, 2, 17, 23, 15, 0),
				GambitDatabaseReader.READ_COEFFS));
		// 2015-03-18 12:00 has no rows, so each download returns a new content.
		TimeScale empty = new TimeScale(2015, 2, 18, 12, 0, 0);
		assertNotSame(reader.download(weather, obs, empty, GambitDatabaseReader.READ_COEFFS),
				reader.download(weather, obs, empty, GambitDatabaseReader.READ_COEFFS));
	}

	@Test
	public void cacheDropsTheLeastRecentlyUsedOfIts32Times() {
		// Room for 32 times. 900000 ms is one 15-minute step.
		BlobCache cache = new BlobCache(32);
		BlobContent first = new BlobContent();
		cache.put(new TimeScale(0L), first);
		for (int i = 1; i < 32; i++)
			cache.put(new TimeScale(i * 900000L), new BlobContent());
		assertSame(first, cache.get(new TimeScale(0L)));	// now the most recently used
		// The 33rd time pushes out the least recently used entry. That is the 00:15 entry, because
		// reading time 0 just now made it the most recent.
		cache.put(new TimeScale(32 * 900000L), new BlobContent());
		assertSame(first, cache.get(new TimeScale(0L)));
		assertNull(cache.get(new TimeScale(900000L)));
	}
}
