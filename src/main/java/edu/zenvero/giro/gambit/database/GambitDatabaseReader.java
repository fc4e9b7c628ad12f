package edu.zenvero.giro.gambit.database;

import edu.zenvero.giro.gambit.core.AlgorithmVersions;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.LocalDataType;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.lgdc.appuserdb.api.ApplicationPassport;
import edu.zenvero.lgdc.database.DBConnect;
import edu.zenvero.lgdc.database.DatabaseContents;
import edu.zenvero.lgdc.database.DatabaseFarm;
import edu.zenvero.lgdc.database.DatabaseInputOutput;
import edu.zenvero.lgdc.database.FirebirdUtil;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.instrument.StationLocation;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.DebugParam;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 *	Interfaces with the GAMBIT (IRTAM) Firebird database to be used by GeoSynthesizer
 */
public class GambitDatabaseReader extends DatabaseInputOutput {
	
	public static final int READ_COEFFS = 1;		// set this flag to download digital maps
	public static final int READ_OBSERVATIONS = 2;	// set this flag to download processed obs. maps
	public static final int WRITE = 4;					// set this flag to upload coefficients, maps
	public static final int USE_DIDBASE_ASSIMILATION = 8;
	public static final int READ_AVERAGE_VTEC = 16;
	public static final int READ_SINGLE_SITE_WEATHER = 32;
	
	/**
	 * READ combines coefficients, observations and single-site weather; average VTEC and WRITE are
	 * not part of it.
	 */
	public static final int READ = READ_COEFFS + READ_OBSERVATIONS + READ_SINGLE_SITE_WEATHER;
	
	public static final int STATUS_OBS_ALREADY_AVAILABLE = 1;	// coefficient exists and has obs map
	public static final int STATUS_COEFFS_ALREADY_AVAILABLE = 2; // coefficient exists and it is loaded
	public static final int STATUS_AVTEC_ALREADY_AVAILABLE = 4;	// coefficient exists and it is loaded
	public static final int STATUS_SINGLESITE_ALREADY_AVAILABLE = 8;	// coefficient exists and it is loaded
	
	/**
	 * These statics are shared by every instance, and each constructor overwrites them, so the
	 * last reader created decides their content.
	 */
	public static TreeMap<Integer, AlgorithmVersions> GAMBIT_DB_VERSIONS = null;	// downloaded index of GAMBIT versions (IRTAM+basis)
	public static TreeMap<Integer, StationLocation> GAMBIT_STATIONS = null;			// downloaded positions of GAMBIT stations
	
	public static boolean LOCAL_WEATHER_AVAILABLE = false;
	
	/**
	 * Holds at most 32 entries keyed by the rounded time of validity.
	 */
	BlobCache cache = new BlobCache(32);	// caches downloaded BLOB contents by time of validity
	
	/**
	 * Creates a reader to connect to GAMBIT and IRTAM databases
	 * @param farm	DatabaseFarm instance
	 */
	public GambitDatabaseReader(DatabaseFarm farm) {
		super(farm);
		GAMBIT_DB_VERSIONS = downloadAlgorithmVersions();
		GAMBIT_STATIONS = downloadAllStationLocs();
		LOCAL_WEATHER_AVAILABLE = downloadLocalWeatherAvailable();
	}
	
	/**
	 * Creates a reader to connect to GAMBIT and IRTAM databases
	 * @param appPassport	ApplicationPassport instance provided by AppUserDB
	 * @param localWeatherAvailable	true if the database holds local weather coefficients
	 */
	public GambitDatabaseReader(ApplicationPassport appPassport, boolean localWeatherAvailable) {
		super(appPassport, DatabaseContents.IRTAM);
		GAMBIT_DB_VERSIONS = downloadAlgorithmVersions();
		GAMBIT_STATIONS = downloadAllStationLocs();
		LOCAL_WEATHER_AVAILABLE = localWeatherAvailable;
	}
	
	public GambitDatabaseReader(ApplicationPassport appPassport)  {
		super(appPassport, DatabaseContents.IRTAM);
		// Here the weather flag is read before the version and station lists, the reverse of the
		// farm constructor; the three results do not depend on each other.
		LOCAL_WEATHER_AVAILABLE = downloadLocalWeatherAvailable();
		GAMBIT_DB_VERSIONS = downloadAlgorithmVersions();
		GAMBIT_STATIONS = downloadAllStationLocs();
	}
	
	/**
	 * Returns the expansion Ident from the requested Name
	 * @param expansionName		a short name of the expansion basis
	 * @param temporalLen		the number of temporal terms of the expansion
	 * @param spatialLen		the number of modified dip latitude terms of the expansion
	 * @return Ident primary key of the requested record
	 * @throws SQLException
	 */
	public int downloadExpansionID(final String expansionName, final int temporalLen, final int spatialLen) throws SQLException {
		// The name goes through a bind parameter, while the two lengths are ints concatenated into
		// the SQL.
		final String querySelect = "SELECT Ident FROM Expansion " +
				"WHERE Name = ?" +
				" AND TemporalBasisLength=" + temporalLen + 
				" AND SpatialBasisLength=" + spatialLen;

		try (final Connection connect = openRead(DatabaseContents.IRTAM); PreparedStatement statement = connect.prepareStatement(querySelect)) {
			statement.setString(1, expansionName);
			try (final ResultSet rs = statement.executeQuery()) {
				// Only the first matching row is used; no match throws rather than returning a
				// sentinel.
				if (rs.next()) 
					return rs.getInt("Ident");
				else {
					throw new SQLException("Expansion basis " + expansionName + "with " + temporalLen 
							+ " x " + spatialLen + " coefficient set is not registered in this GAMBIT database");
				}
			}
		}
	}

	/**
	 * Returns the assimilation Ident from the requested Name
	 * @param assimilationName	a short name of the assimilation technique
	 * @param nLats				the number of latitude nodes of the Earth's grid
	 * @param nLons				the number of longitude nodes of the Earth's grid
	 * @return	Ident primary key of the requested record
	 * @throws SQLException
	 */
	public int downloadAssimilationID(final String assimilationName, final int nLats, final int nLons) throws SQLException {
		final String querySelect = "SELECT Ident FROM Assimilation " +
				"WHERE Name = ?" + 
				" AND EarthGridLats=" + nLats + 
				" AND EarthGridLons=" + nLons;

		try (final Connection connect = openRead(DatabaseContents.IRTAM); PreparedStatement statement = connect.prepareStatement(querySelect)) {
			statement.setString(1, assimilationName);
			try (final ResultSet rs = statement.executeQuery()) {
				if (rs.next()) 
					return rs.getInt("Ident");
				else {
					throw new SQLException("Assimilation technique " + assimilationName + " on " + nLats 
							+ " x " + nLons + " grid is not registered in this GAMBIT database");
				}
			}
		}
	}
	
	/**
	 * Returns the IRTAM version Ident from the requested Name and relationships
	 * @param irtamVersionName		a short name of the IRTAM version
	 * @param assimilationID		the Ident value (foreign key) to the Assimilation table
	 * @param expansionID			the Ident value (foreign key) to the Expansion table
	 * @return Ident primary key of the requested record
	 * @throws SQLException
	 */
	public int downloadIrtamVersionID(final String irtamVersionName, final int assimilationID, final int expansionID) throws SQLException {
		final String querySelect = "SELECT Ident FROM Version " +
				"WHERE Name = ?" + 
				" AND AssimilationID=" + assimilationID + 
				" AND ExpansionID=" + expansionID;

		try (final Connection connect = openRead(DatabaseContents.IRTAM); PreparedStatement statement = connect.prepareStatement(querySelect)) {
			statement.setString(1, irtamVersionName);
			try (final ResultSet rs = statement.executeQuery()) {
				if (rs.next()) 
					return rs.getInt("Ident");
				else {
					throw new SQLException("IRTAM configuration " + irtamVersionName + " with engine " 
							+ assimilationID + " and basis " + expansionID
							+ " is not registered in this GAMBIT database");
				}
			}
		}
	}
	
	/**
	 * Returns a list of GAMBIT station 4-letter URSI codes
	 * @return the list of URSI codes as a String[] object
	 * @throws SQLException
	 */
	public String[] downloadStationUrsiCodes() throws SQLException {
		final String querySelect = "SELECT UrsiCode FROM Station ORDER BY UrsiCode";

		try (final Connection connect = openRead(DatabaseContents.IRTAM); Statement statement = connect.createStatement()) {
			try (final ResultSet rs = statement.executeQuery(querySelect)) {
				final List<String> ursiCodes = new ArrayList<>();
				while (rs.next()) {
					// Codes are trimmed and upper-cased, so callers compare against upper-case
					// four-letter codes.
					ursiCodes.add(rs.getString(1).trim().toUpperCase());
				}
				return ursiCodes.toArray(new String[0]);
			}
		}
	}
	
	/**
	 * Downloads all available station addresses
	 * @return	stations keyed by their GAMBIT Ident, or the previously held stations (empty if none) if the download failed
	 */
	public TreeMap<Integer, StationLocation> downloadAllStationLocs() {
		// Keeps the previously held stations (or an empty map) when the download throws.
		TreeMap<Integer, StationLocation> locs = (GAMBIT_STATIONS != null) ? GAMBIT_STATIONS : new TreeMap<>();
		
		try {
			locs = downloadStations();
		}
		catch (SQLException e){
			e.printStackTrace();
		}
		
		return locs;
	}
	
	/**
	 * Downloads station addresses of all stations stored in the Station table
	 * @return	stations keyed by their GAMBIT Ident
	 * @throws SQLException
	 */
	private TreeMap<Integer, StationLocation> downloadStations() throws SQLException {
		
		final TreeMap<Integer, StationLocation> stationsIdents = new TreeMap<>();
		final String querySelect = "SELECT UrsiCode, Ident, Lat, Lon, Name FROM Station ORDER BY Name";

		try (final Connection connect = openRead(DatabaseContents.IRTAM);
				Statement statement = connect.createStatement()) {
			try (final ResultSet rs = statement.executeQuery(querySelect)) {
				while (rs.next()) {
					final StationLocation loc = new StationLocation(
							rs.getString("UrsiCode").trim().toUpperCase(), rs.getString("Name").trim().toUpperCase(),
							rs.getFloat("Lat"), rs.getFloat("Lon"), rs.getInt("Ident"));
					// Keyed by Ident, so the ORDER BY Name affects only insertion order, not the
					// TreeMap order.
					stationsIdents.put(rs.getInt("Ident"), loc);
				}
				return stationsIdents;
			}
		}
	}	

	/**
	 * Creates a list of all IRTAM versions stored in the Version table, joined with their
	 * assimilation and expansion descriptions
	 * @return	list of IRTAM versions keyed by their Ident
	 */
	public TreeMap<Integer, AlgorithmVersions> downloadAlgorithmVersions() {
		// Key 0 is always present and stands for "Latest", so getBestAvailableVersions and the
		// one-argument search methods can rely on get(0).
		final TreeMap<Integer, AlgorithmVersions> algorithms = new TreeMap<>();
		algorithms.clear();
		AlgorithmVersions av = new AlgorithmVersions();
		av.versionID = 0; av.name = "Latest";
		algorithms.put(0, av);
		
		final String querySelect = "SELECT v.Ident, v.Name as VersionName, "
				+ "a.Name as AssimilationName, a.EarthGridLats, a.EarthGridLons, "
				+ "e.Name as BasisName, e.TemporalBasisLength, e.SpatialBasisLength, "
				+ "v.Description FROM Version v JOIN Assimilation a ON v.AssimilationID=a.Ident "
				+ "JOIN Expansion e ON v.ExpansionID=e.Ident ORDER BY v.Ident ASC";

		try (final Connection connect = openRead(DatabaseContents.IRTAM);
				final Statement statement = connect.createStatement();
				final ResultSet rs = statement.executeQuery(querySelect)) {			
			while (rs.next()) {
				av = new AlgorithmVersions();
				av.versionID = rs.getInt("Ident");
				av.name = rs.getString("VersionName").trim();
				av.assimilationName = rs.getString("AssimilationName").trim();
				av.nLats = rs.getInt("EarthGridLats");
				av.nLons = rs.getInt("EarthGridLons");
				av.expansionBasisName = rs.getString("BasisName").trim();
				av.temporalExpansionTerms = rs.getInt("TemporalBasisLength");
				av.spatialExpansionTerms = rs.getInt("SpatialBasisLength");
				av.description = rs.getString("Description");
				algorithms.put(av.versionID, av);
			}
		}
		catch (SQLException e) {
			System.err.println("Could not retrieve algorithm descriptions from GAMBIT database. " +
					"Assuming old database design");
			av = new AlgorithmVersions();
			av.versionID = 1; av.name = "IRTAM 0.1B"; av.assimilationName = "NECTAR"; av.nLats = 36; av.nLons = 35; 
			av.expansionBasisName = "JonesGallet"; av.temporalExpansionTerms = 13; av.spatialExpansionTerms = 76;
			algorithms.put(0, av);
		}

		return algorithms;
	}
	
	/**
	 * Returns a GAMBIT station Id for the given URSI code
	 * @param ursiCode	a four-letter station code
	 * @return	GAMBIT station Id, or -1 if not found
	 */
	public int getGambitStationIdent(String ursiCode) {
		// Linear scan with a case-insensitive match; the first match wins and -1 means no station.
		for(Map.Entry<Integer, StationLocation> gambitSite : GAMBIT_STATIONS.entrySet()) {
			if (ursiCode.equalsIgnoreCase(gambitSite.getValue().getUrsi()))
				return gambitSite.getKey();
		}
		
		return -1;
	}
	
	/**
	 * Creates tuples of URSI codes and their GAMBIT Id using the list of ursi values
	 * provided as the subset argument. If the subset argument is null, all stations
	 * stored in GAMBIT Station table will be included.
	 * @param subset	list of 4-letter codes to be considered in creating the tuples
	 * @return	a common HashMap of tuples of URSI codes (keys) and GAMBIT Ids (values) to use in GeoSynthesizer 
	 * @throws SQLException
	 */
	protected Map<String, Integer> getGambitStationIdents(List<StationLocation> subset) throws SQLException {
		Map<String, Integer> stations = new HashMap<>(); 
		
		if (subset != null)
			for (StationLocation site : subset) {
				String ursiCode = site.getUrsi();
				// Codes from the subset that are not in GAMBIT are still added, with value -1.
				stations.put(ursiCode, getGambitStationIdent(ursiCode));
			}
		else
			for(Map.Entry<Integer, StationLocation> gambitSite : GAMBIT_STATIONS.entrySet()) {
				final String gambitUrsi = gambitSite.getValue().getUrsi();
				stations.put(gambitUrsi, gambitSite.getKey());
			}

		return stations;
	}
	
	/**
	 * Checks if a given URSI code exists int the list of StationLocations
	 * @param ursiCode	a four-letter station code to be checked
	 * @param list		the list of StationLocations to be searched in
	 * @return	true if found; false otherwise
	 */
	protected boolean isStationInList(String ursiCode, List<StationLocation> list) {
		for (StationLocation loc : list) {
			if (loc.getUrsi().equalsIgnoreCase(ursiCode))
				return true;
		}
		
		return false;
	}

	/**
	 * Check the metadata of this GAMBIT database to see if it contains local weather coefficient table (SingleSiteCoef14)
	 * @return true if available; false otherwise.
	 */
	public boolean downloadLocalWeatherAvailable() {
		// Without an IRTAM connection the table is assumed to exist and true is returned.
		final DBConnect dbConnect = dbConnects.get(DatabaseContents.IRTAM);
		if (dbConnect == null)
			return true;
		// Table metadata must be read before isTableExist can answer.
		dbConnect.readMetadata(1);
		return dbConnect.isTableExist("SingleSiteCoef14");
	}
	
	/**
	 * Downloads blobs of content available based on the characteristic of the observations and time
	 * @param weather		the synthesizer providing the time grid and IRTAM version
	 * @param obs			the local data defining the characteristic to download
	 * @param refTime		the reference time, rounded down to the time grid step
	 * @param content		the type of data to download, as defined by the flag variable content
	 * @return				the (possibly cached) BlobContent for the rounded time
	 * @throws SQLException
	 * @throws IOException
	 */
	public BlobContent download(final GeoSynthesizer weather, final LocalData obs, final TimeScale refTime, final int content)
			throws SQLException, IOException {
		
		final CharChoice charChoice = obs.getCharChoice();
		final double minutes = refTime.getTimeIn(12);
		final double timeStep_min = weather.getTimeGrid().getTimeStep_min();
		// Floors the reference time onto the synthesizer's time grid so every time within one step
		// shares one cache key; e.g. 607 with a 15 step gives floor(40.47) = 40, so the key is
		// 600.
		final double steps = Math.floor(minutes / timeStep_min);
		final TimeScale tov = new TimeScale(steps * timeStep_min);
		tov.clear(14);
		
		// A cached entry is reused and filled in place, so one BlobContent can gather global,
		// observed and local parts over several calls.
		BlobContent output = cache.get(tov);
		if (output == null) {
			output = new BlobContent();
		}
		
		// The entry is stored only when something new was read; a first miss that downloads
		// nothing is returned but never cached, so the next call queries again.
		if (downloadContent(output, charChoice, weather, obs, tov, content)) {
			cache.put(tov, output);
		}
		return output;
	}
	
	private boolean downloadContent(BlobContent output, 
			CharChoice charChoice, 
			GeoSynthesizer weather,
			LocalData obs,
			TimeScale tov, 
			int content) throws SQLException, IOException {
		final boolean globalRequested = ((content & READ_COEFFS) != 0);
		final boolean obsRequested = ((content & READ_OBSERVATIONS) != 0);
		final boolean localRequested = ((content & READ_SINGLE_SITE_WEATHER) != 0);
		
		//determine what should and should not be downloaded
		final boolean globalAvailable = output.isAvailable(charChoice, LocalDataType.GLOBAL_WEATHER);
		final boolean localAvailable = output.isAvailable(charChoice, LocalDataType.LOCAL_WEATHER);
		final boolean obsAvailable = output.isAvailable(charChoice, LocalDataType.ALL_OBSERVED_PROCESSED);
		
		// Each part is fetched only if it was asked for and is not yet held for this
		// characteristic, which keeps repeat calls from re-reading blobs.
		final boolean downloadGlobal = (globalRequested && !globalAvailable);
		// Local coefficients also need the SingleSiteCoef14 table, which LOCAL_WEATHER_AVAILABLE
		// records; without it the flag is silently ignored.
		final boolean downloadLocal = (localRequested && LOCAL_WEATHER_AVAILABLE && !localAvailable);
		final boolean downloadObs = (obsRequested && !obsAvailable);

		// everything requested is already cached. Exiting...
		if (!downloadGlobal && !downloadLocal && !downloadObs) 
			return false;

		//~~ Bellow we handle the general connection routine to the GAMBIT database ~~//		
		int countBlobs = 0;
		long coefficientId = 0;
		int countLocals = 0;
		String query = "";
		ResultSet rs = null;
		
		try (final Connection connect = openRead(DatabaseContents.IRTAM);
				final Statement statement = connect.createStatement()) {
			
			if (downloadGlobal || downloadObs) {
				// The column list is built from the requested parts, giving "TimeUT,Data",
				// "TimeUT,Observations" or "TimeUT,Data,Observations"; the getBinaryStream names
				// below must match these.
				query = "SELECT TimeUT,";
				if (downloadGlobal)
					query += "Data";
				if (downloadGlobal && downloadObs)
					query += ",";
				if (downloadObs)
					query += "Observations";
				query += " FROM Coefficient WHERE TimeUT='" + tov.toTimestamp() 
						+ "' AND CharacteristicID=" + charChoice.getDidbaseIdent();
				// Version idents 0 and 1 add no version filter, so every version stored at that
				// time and characteristic matches, and each matching row overwrites the streams
				// set by the one before.
				if (weather.getIrtamVersionIdent() > 1)
					query += " AND VersionID=" + weather.getIrtamVersionIdent();
				
				rs = statement.executeQuery(query);
				while (rs.next()) {
					FirebirdUtil.getTime(rs, 1);
					if (downloadGlobal)
						output.setGlobalWeatherStream(charChoice, copyInputStream(rs.getBinaryStream("Data")));
					if (downloadObs)
						output.setObsStream(charChoice, copyInputStream(rs.getBinaryStream("Observations")));
					countBlobs++;
				}
			}
			
			if (downloadLocal) {
				// This lookup has no version filter, so the first Coefficient row at this time and
				// characteristic supplies the CoefficientId.
				query = "SELECT Ident FROM Coefficient WHERE TimeUT='" + tov.toTimestamp() 
						+ "' AND CharacteristicID=" + charChoice.getDidbaseIdent();
				rs = statement.executeQuery(query);
				
				if (!rs.next()) {
					Console.showWarn("GAMBIT database cannot find local weather coefficients for " + charChoice + " at " + tov.toHumanUT());
				} else 
					coefficientId = rs.getLong(1);
				
				// coefficientId stays 0 when no row was found, so the per-station query is skipped
				// and only the warning is shown.
				if (coefficientId > 0) {
					if (DebugParam.debug || DebugParam.verboseLevel >= 4) 
						Console.showMsg("Downloading single-site local weather coefficients for CID " + coefficientId);

					query = "SELECT StationID, A0, B0, A1, B1, A2, B2, A3, B3, A4, B4, A5, B5, A6, B6" 
							+ " FROM SingleSiteCoef14 WHERE CoefficientId = " + coefficientId;
					
					rs = statement.executeQuery(query);
					int stationId = -1;
					while (rs.next()) {
						stationId = rs.getInt(1);
						// Holds the 14 columns A0..B6 in query order; column 1 is StationID, so
						// coefficient i is read from column i+2.
						final double[] coefs = new double[14];
						for (int i = 0; i < coefs.length; i++)
							coefs[i] = rs.getDouble(i+2);

						// Station idents are turned into URSI codes through GAMBIT_STATIONS, so
						// that map must already hold every station that has a SingleSiteCoef14
						// row.
						final String ursiCode = GAMBIT_STATIONS.get(stationId).getUrsi();
						// NOTE: assuming here all stations will have the same CharChoice as parent output
						output.addLocalWeatherCoeffs(charChoice, ursiCode, coefs);
						countLocals++;
					}
					if (DebugParam.debug || DebugParam.verboseLevel >= 4) 
						Console.showMsg("Total local weather coeff sets downloaded: " + countLocals);
				}
			}
			
			rs.close();
		} 

		// True means new data went into the output, which tells download() to cache it.
		if (countBlobs > 0 || countLocals > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Reads the whole stream into a byte array and returns an in-memory copy that does not depend
	 * on the database connection.
	 */
	private InputStream copyInputStream(InputStream input) throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final byte[] buffer = new byte[1024];
		int len;
		while ((len = input.read(buffer)) > -1 ) 
		    baos.write(buffer, 0, len);
		baos.flush();

		return new ByteArrayInputStream(baos.toByteArray()); 		
	}
	
	/**
	 * Finds the latest time of coefficient records stored in Coefficient table.
	 * @param cc	the characteristic to search for
	 * @return	the latest TimeScale instance or null if none available
	 */
	public TimeScale getLatestTime(final CharChoice cc) {
		// Uses the versionID held under key 0; for the "Latest" entry this is 0, which means no
		// version filter.
		return getLatestTime(cc, GAMBIT_DB_VERSIONS.get(0).versionID);	// 0 means best available version
	}
	
	/**
	 * Finds the latest time of coefficient records stored in Coefficient table.
	 * @param cc		the characteristic to search for
	 * @param versionID	the version ID of the IRTAM to search for
	 * @return	the latest TimeScale instance or null if none available
	 */
	public TimeScale getLatestTime(final CharChoice cc, int versionID) {
		TimeScale latest = null;

		try (final Connection gambitConnect = openRead(DatabaseContents.IRTAM);
				final Statement statement = gambitConnect.createStatement()) {
			
			String queryStr = "SELECT Max(TimeUT) FROM Coefficient";
			// Version 0 adds no filter; note that cc is not used in this query.
			if (versionID != 0) queryStr += " WHERE VersionID=" + versionID;
			
			final ResultSet rs = statement.executeQuery(queryStr);
			
			if (rs.next()) {
				latest = FirebirdUtil.getTime(rs, 1);
			}
			rs.close();
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}

		return latest;
	}
	
	/**
	 * Finds the closest time of coefficient record to the given time to be found in Coefficient table.
	 * @param tRef			the reference TimeScale instance to search for
	 * @param cc			the CharChoice descriptor to search for
	 * @return	the requested TimeScale instance of the stored data or null if none available
	 */
	public TimeScale getClosestTime(final TimeScale tRef, final CharChoice cc) {
		return getClosestTime(tRef, cc, GAMBIT_DB_VERSIONS.get(0).versionID);
	}
	
	/**
	 * Finds the closest time of coefficient record to the given time to be found in Coefficient table.
	 * @param tRef			the reference TimeScale instance to search for
	 * @param cc			the CharChoice descriptor to search for
	 * @param versionID		the ID of the version to search for
	 * @return	the requested TimeScale instance of the stored data or null if none available
	 */
	public TimeScale getClosestTime(final TimeScale tRef, final CharChoice cc, int versionID) {
		TimeScale closestTime = null;
		
		try (final Connection gambitConnect = openRead(DatabaseContents.IRTAM);
				final Statement statement = gambitConnect.createStatement()) {
			
			final StringBuilder sb = new StringBuilder(256);
			
			// Version 0 searches all versions; any other value limits both halves of the UNION to
			// that version.
			if (versionID != 0) {
				sb.append("SELECT Max(TimeUT) FROM Coefficient WHERE CharacteristicID=")
					.append(cc.getDidbaseIdent()).append(" AND VersionID=").append(versionID)
					.append(" AND TimeUT<='").append(tRef.toTimestamp()).append("' UNION ")
					.append("SELECT Min(TimeUT) FROM Coefficient WHERE CharacteristicID=")
					.append(cc.getDidbaseIdent()).append(" AND VersionID=").append(versionID)						
					.append(" AND TimeUT>'").append(tRef.toTimestamp()).append("'");
			} else  {
				sb.append("SELECT Max(TimeUT) FROM Coefficient WHERE CharacteristicID=")
					.append(cc.getDidbaseIdent())
					.append(" AND TimeUT<='").append(tRef.toTimestamp()).append("' UNION ")
					.append("SELECT Min(TimeUT) FROM Coefficient WHERE CharacteristicID=")
					.append(cc.getDidbaseIdent())
					.append(" AND TimeUT>'").append(tRef.toTimestamp()).append("'");
			}
			final ResultSet rs = statement.executeQuery(sb.toString());
			// The UNION yields the Max row for times at or before tRef and the Min row for times
			// after it, read in that order; an aggregate over no rows yields a null time.
			rs.next();
			final TimeScale closestLessOrEqual = FirebirdUtil.getTime(rs, 1);
			rs.next();
			final TimeScale closestGreater = FirebirdUtil.getTime(rs, 1);
			
			// When only one side exists, that side is used; when neither exists, the result stays
			// null.
			if (closestGreater == null || closestLessOrEqual == null) {
				closestTime = (closestGreater != null) ? closestGreater : closestLessOrEqual;
			} else {
				// Distances are taken in unit 13 in both directions; a tie goes to the later
				// record.
				final int diff2future = (int) closestGreater.diffIn(13, tRef);
				final int diff2past = (int) tRef.diffIn(13, closestLessOrEqual);
				if (diff2future <= diff2past)
					closestTime = closestGreater;
				else
					closestTime = closestLessOrEqual;
			}
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return closestTime;
	}
	
	/**
	 * Checks if a specified time record exists according to the version in question in Coefficient table
	 * @param tRef		the reference TimeScale instance to search for
	 * @param versionID	the version ID to search with
	 * @return	true if record exists, false otherwise
	 */
	public boolean recordExists(final TimeScale tRef, final int versionID) {
		try (final Connection gambitConnect = openRead(DatabaseContents.IRTAM);
				final Statement statement = gambitConnect.createStatement()) {
			
			final String querySelect = "SELECT TimeUT FROM Coefficient WHERE TimeUT='" + tRef.toTimestamp() 
					+ "' AND VersionID=" + versionID;
			final ResultSet rs = statement.executeQuery(querySelect);
			if (rs.next())
				return true;
			else
				return false;
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Finds the latest (highest ID) version Ident for the specified time in Coefficient table. 
	 * This tolls simulates a clustering function by first querying a set of coefficient records
	 * in the interval of [tRef - 7.5 min, tRef + 7.5 min] before selecting the max value.
	 * @param tRef		the reference TimeScale instance to search for
	 * @return	the highest version ID of the stored coefficients or 0 otherwise
	 */
	public int getLatestVersionId(final TimeScale tRef) {
		try (final Connection gambitConnect = openRead(DatabaseContents.IRTAM);
				final Statement statement = gambitConnect.createStatement()) {
			
			// Builds an open window of 450 units of field 13 on each side of tRef; both bounds are
			// strict, so records exactly on an edge are left out.
			final TimeScale from = new TimeScale(tRef.getTimeInMillis());
			from.add(13, -450);
			final TimeScale to = new TimeScale(tRef.getTimeInMillis());
			to.add(13, 450);

			final String queryStr = "SELECT MAX(VersionId) FROM Coefficient WHERE TimeUT<'"
					+ to.toTimestamp() + "' AND TimeUT>'" + from.toTimestamp() + "'";
			final ResultSet rs = statement.executeQuery(queryStr);
			// MAX over no rows gives SQL NULL, which getInt reads as 0, the same as the "none
			// found" result.
			if (rs.next())
				return rs.getInt(1);
			else 
				return 0;
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}

		return 0;
	}
	
	/**
	 * Returns the highest available indexed version stored in GAMBIT DB
	 * @return	an instance of AlgorithmVersions object
	 */
	public AlgorithmVersions getHighestVersions() {
		// Looks up the key size()-1, which equals the highest Ident only when the keys run
		// 0,1,2,... with no gaps.
		return GAMBIT_DB_VERSIONS.get(GAMBIT_DB_VERSIONS.size() - 1);
	}
	
	/**
	 * Returns the best available indexed version stored in GAMBIT DB
	 * @return	an instance of AlgorithmVersions object
	 */
	public AlgorithmVersions getBestAvailableVersions() {
		return GAMBIT_DB_VERSIONS.get(0);
	}
}
