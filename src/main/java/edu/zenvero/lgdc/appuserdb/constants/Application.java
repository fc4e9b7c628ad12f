/*
 * Fixed catalogue of client applications, each with a numeric id, a display name and a long formed
 * by adding the ids of the DatabaseContents it uses. Two static maps built once at class load give
 * lookup by id and by name ignoring case, and reject duplicates of either. getAllDatabaseContents
 * decodes the long through DatabaseContents.isIncluded, and getStartLineNumberInAppContentList
 * sums those list sizes over lower ids to give an application's offset when applications, in id
 * order, contribute one entry per content.
 */
package edu.zenvero.lgdc.appuserdb.constants;

import edu.zenvero.lgdc.database.DatabaseContents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum Application {

	/**
	 * Ids must be unique and run without gaps from 1 for getStartLineNumberInAppContentList; a
	 * combination such as TID plus IRTAM is stored as the sum of their ids.
	 */
	GAMBIT_COEFF_SERVLET       ( 1, "GambitCoefficients_Servlet",           DatabaseContents.IRTAM.getId()),
	TIDX_BACKEND               ( 2, "TIDExplorer_Backend",       		   DatabaseContents.TID.getId()+DatabaseContents.IRTAM.getId()),
	GAMBIT_EXPLORER_USERAPP    ( 3, "GambitExplorer_UserApp",               DatabaseContents.IRTAM.getId()),
	GAMBIT_EXPLORER_MASTERAPP  ( 4, "GambitExplorer_MasterApp",             DatabaseContents.IRTAM.getId()),
	RAYTRIX_OI_IONOGRAM_SERVLET( 5, "Raytrix_ObliqIonoSynth_Servlet",       DatabaseContents.IRTAM.getId()),
	RAYTRIX_AOA_FF_SERVLET     ( 6, "Raytrix_AOA_FF_Servlet",               DatabaseContents.IRTAM.getId()+DatabaseContents.SKY_VI.getId()),
	TID_DETECTOR_SERVLET       ( 7, "TID_Detector_Servlet",                 DatabaseContents.TID.getId()),
	TID_TRACKINFO_SERVLET      ( 8, "TID_TrackInfo_Servlet",                DatabaseContents.TID.getId()),
	TID_FINDTRACKS_SERVLET     ( 9, "TID_FindTracks_Servlet",               DatabaseContents.TID.getId()),
	TID_PROCESSOR_APP          (10, "TID_Processor_App",         		   DatabaseContents.TID.getId()+DatabaseContents.IRTAM.getId()),
	TID_REANALYSIS_APP         (11, "TID_Reanalysis_App",        		   DatabaseContents.TID.getId()+DatabaseContents.IRTAM.getId()),
	SKY6_APP                   (12, "Sky6_App",                   		   DatabaseContents.DOP_OI.getId()),
	IRTAM_PROCESSOR_APP        (13, "IRTAM_Processor_App",                  DatabaseContents.IRTAM.getId()+DatabaseContents.FASTCHAR_VI.getId()),
	IRTAM_REANALYSIS_APP       (14, "IRTAM_Reanalysis_App",                 DatabaseContents.IRTAM.getId()+DatabaseContents.FASTCHAR_VI.getId()),
	IRTAM_ANIMATOR_APP         (15, "IRTAM_Animator_App",                   DatabaseContents.IRTAM.getId()),
	GAMBIT_COEFF_LOCAL_SERVLET (16, "GambitCoeffsLocal_Servlet",            DatabaseContents.IRTAM.getId()),
	GAMBIT_LOCAL_NOWCAST       (17, "GambitLocalNowcast_Servlet",          	DatabaseContents.IRTAM.getId()),
	ION2PNG_PLUS_APP           (18, "Ion2Png.Plus_App",                     DatabaseContents.IONO_VI.getId()+DatabaseContents.SCALED_VI.getId()),
	GAMBIT_MUF3000_MSG_SERVLET (19, "GambitMuf3000Message_Servlet",         DatabaseContents.IRTAM.getId()),
	MUF3000_MESSENGER_APP      (20, "MUF3000_Messenger_App",                DatabaseContents.IRTAM.getId()),
	FASTCHAR_SERVLET           (21, "FastChar_Servlet",				       DatabaseContents.SCALED_VI.getId()),
	MUFS_SERVLET               (22, "MUFs_Servlet",				           DatabaseContents.SCALED_VI.getId()),
	DIDBASE_PORTAL_SERVLET     (23, "DIDBasePortal_Servlet",				   DatabaseContents.IONO_VI.getId()+DatabaseContents.SCALED_VI.getId()),
	ARTIST_MASTERAPP           (24, "ARTIST_MasterApp",				       DatabaseContents.IONO_VI.getId()+DatabaseContents.SCALED_VI.getId()),
	DIGILISTEN_SERVLET         (25, "DigiListen_Servlet",                   DatabaseContents.TAV.getId()),
	SEVEN_CAT_SCANNER_APP      (26, "7CatIonogramScanner_App",				   DatabaseContents.SCALED_VI.getId());


	private final int id;
	private final String name;
	private final long contents; // this is the bit-field representation of database contents
	
	private Application(int id, String name, long contents) {
		this.id = id; this.name = name; this.contents = contents;
	}
	public int getId() {return id;}
	public String getName() {return name;}

	/**
	 * Returns null when no application has that id.
	 */
	public static Application get(int id) {return mapById.get(id);}
	/**
	 * Keys are stored lower-cased, so lookup ignores case; an unknown name returns null and a null
	 * name throws NullPointerException.
	 */
	public static Application get(String name) {return mapByName.get(name.toLowerCase());}
	/**
	 * Every DatabaseContents constant is tested against the combined value, so the result follows
	 * DatabaseContents declaration order, not the order of the sum.
	 */
	public List<DatabaseContents> getAllDatabaseContents() {
		final List<DatabaseContents> allContents = new ArrayList<>(5);
		for (final DatabaseContents content: DatabaseContents.values()) {
			if (content.isIncluded(contents)) allContents.add(content);
		}
		return allContents;
	}
	public long getContents() {return contents;}
	/**
	 * Adds the content counts of every lower id; for id 3 it adds those of ids 2 and 1, and id 1
	 * gives 0 because the loop does not run. A gap below this id makes get return null and the
	 * loop throw NullPointerException.
	 */
	public int getStartLineNumberInAppContentList() {
		int lineNumber = 0;
		for (int i = id-1; i>0; i--) {
			Application app = Application.get(i);
			lineNumber += app.getAllDatabaseContents().size();
		}
		return lineNumber;
	}
	// mapping applicationId to the application
	private static final Map<Integer, Application> mapById = new HashMap<>();	
	// mapping applicationName to the application
	private static final Map<String, Application> mapByName = new HashMap<>();	
	static {
		// The maps are declared after the constants, so this runs once all constants exist; a
		// duplicate id, or a name matching another ignoring case, throws here and class
		// initialization fails.
		for (Application application: values()) {
			// checking the uniqueness of application's Id
			if (mapById.put(application.getId(), application) != null) {
				throw new RuntimeException("Design error: duplicated Id, "+application.getId());
			}
			// checking the uniqueness of application's name
			if (mapByName.put(application.getName().toLowerCase(), application) != null) {
				throw new RuntimeException("Design error: duplicated Id, "+application.getName());
			}
		}
	}
}
