/*
 * Resolves a database farm for an application passport and keeps, per instance, a map from each
 * requested content type to its active DBConnect. The constructors fix the passport and a bitmask
 * of content ids, then lookupFarm fills the map. Every other method reads that map. An unmapped
 * content gives null or false instead of an error, and only openWrite checks the role's write
 * permission.
 */
package edu.zenvero.lgdc.database;

import edu.zenvero.lgdc.appuserdb.api.ApplicationPassport;
import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.ControlPar;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Database input/output utilities with integrated authorization and permission control
 * 
 */
public class DatabaseInputOutput {

	/**
	 * Resolved under the user directory, and passed to ControlPar.checkLocalDir once when the
	 * class loads.
	 */
	protected final static String TEMP_PATH = new File (CommonConst.getUserDir(), "temp").getPath();
	static { ControlPar.checkLocalDir (TEMP_PATH); }

	protected ApplicationPassport appPassport;
	protected long allDatabaseContents = 0;
	protected DatabaseFarm farm = null;
	/**
	 * Holds only the contents that had an active connection when lookupFarm ran; it stays empty if
	 * no farm was found.
	 */
	protected Map<DatabaseContents, DBConnect> dbConnects;

	// constructors and class initialization
	public DatabaseInputOutput (DatabaseFarm farm) {
		dbConnects = new HashMap<>(5);
		this.farm = farm;
		appPassport = LgdcRegistry.lookupApplicationPassport (farm);
		// The farm passed in is used only to get this mask; lookupFarm then replaces the field
		// with the farm the registry returns.
		allDatabaseContents = farm.getAllContents (true);
		lookupFarm();
	}

	public DatabaseInputOutput (ApplicationPassport appPassport, DatabaseContents databaseContents) {
		dbConnects = new HashMap<>(5);
		this.appPassport = appPassport;
		allDatabaseContents = databaseContents.getId();
		lookupFarm();
	}

	/**
	 * Tries a fully activated farm first (true) and falls back to a partly activated one (false),
	 * which gets a warning. If neither exists, the map is cleared and left empty, so every later
	 * lookup yields null or false.
	 */
	private void lookupFarm() {
		farm = LgdcRegistry.lookupDatabaseFarm (appPassport, allDatabaseContents, true);
		if (farm == null) {
			farm = LgdcRegistry.lookupDatabaseFarm (appPassport, allDatabaseContents, false);
			if (farm == null) {
				Console.showError (new StringBuilder ("Database farm of ").append (DatabaseContents.toText (allDatabaseContents))
						.append ("content is not available in LGDC resources").toString());
				dbConnects.clear();
				return;
			}else{
				Console.showWarn ("Database farm found but it is not fully activated; please review your connection credentials");
			}
		}

		// The content ids are tested as bit flags against the mask; for example, a mask of 5
		// selects a content with id 4, because 4 & 5 = 4.
		for (DatabaseContents contents: DatabaseContents.values())
			if ((contents.getId() & allDatabaseContents) != 0) {
				DBConnect oneConnect = farm.getActiveDatabaseConnect (contents);
				if (oneConnect != null)
					dbConnects.put (contents, oneConnect);
				else
					Console.showWarn (new StringBuilder ("Database with ").append (contents.getName())
											.append (" is not active.").toString());
			}
	}

	public boolean contentAvailable (DatabaseContents dc) {
		if (dbConnects.get (dc) != null) return true;
		else                             return false;
	}

	/**
	 * Returns null rather than throwing when the content was not resolved, so callers must check
	 * the result.
	 */
	public Connection openRead (DatabaseContents dc) throws SQLException {
		DBConnect dbC = dbConnects.get (dc);
		return (dbC != null) ? dbC.getConnection() : null;
	}

	public Connection openWrite (DatabaseContents dc) throws SQLException {
		// The role check comes before the map lookup, so a read-only role always gets an unchecked
		// RuntimeException, even for an unmapped content.
		if (!appPassport.getRole().getWriteAccess())
			throw new RuntimeException (
					new StringBuilder ("No permission to write to ").append (dc).append (" database farm").toString());
		DBConnect dbC = dbConnects.get (dc);
		return (dbConnects.get (dc) != null) ? dbC.getConnection() : null;
	}

	public boolean isAvailable (DatabaseContents dc) {
		DBConnect dbC = dbConnects.get (dc);
		return (dbC != null) ? true : false;
	}

	public void commit (DatabaseContents dc) {
		DBConnect dbC = dbConnects.get (dc);
		if (dbC != null)
			dbC.commit();
	}

	public void rollback (DatabaseContents dc) {
		DBConnect dbC = dbConnects.get (dc);
		if (dbC != null)
			dbC.rollback();
	}

	public ConnectionRequisites getRequisites (DatabaseContents dc) {
		DBConnect dbC = dbConnects.get (dc);
		return (dbC == null) ? null : dbC.getRequisites();
	}

}
