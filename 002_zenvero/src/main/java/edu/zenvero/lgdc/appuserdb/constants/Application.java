/*
 * Fixed catalogue of the applications known to the registry, each with a numeric id and a display
 * name. A static initializer indexes every constant into two maps, so callers can turn either an
 * id or a name, in any letter case, back into its constant. If two constants share an id, or share
 * a name that differs only in case, the enum fails to load.
 */
package edu.zenvero.lgdc.appuserdb.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Apps registered in LGDC Registry
 * Two distinct names (case-insensitive) allow for dual lookup
 */
public enum Application 
{
	GAMBIT_COEFF_SERVLET    (1, "GambitCoefficients_Servlet"),
	TIDX_BACKEND            (2, "TIDExplorer_Backend"),
	GAMBIT_EXPLORER_USERAPP (3, "GambitExplorer_UserApp"),
	GAMBIT_EXPLORER_MASTERAPP(4,"GambitExplorer_MasterApp"),
	RAYTRIX_OI_IONOGRAM_SERVLET(5,"Raytrix_ObliqIonoSynth_Servlet"),
	RAYTRIX_AOA_FF_SERVLET(6,"Raytrix_AOA_FF_Servlet"),
	TID_DETECTOR_SERVLET(7,"TID_Detector_Servlet"),
	TID_TRACKINFO_SERVLET(8, "TID_TrackInfo_Servlet"),	
	TID_FINDTRACKS_SERVLET(9, "TID_FindTracks_Servlet"),
	TID_PROCESSOR_APP(10, "TID_Processor_App"),
	TID_REANALYSIS_APP(11, "TID_Reanalysis_App"),
	SKY6_APP(12, "Sky6_App"),
	IRTAM_PROCESSOR_APP(13, "IRTAM_Processor_App"),
	IRTAM_REANALYSIS_APP(14, "IRTAM_Reanalysis_App"),
	IRTAM_ANIMATOR_APP(15, "IRTAM_Animator_App"),
	GAMBIT_COEFF_LOCAL_SERVLET(16, "GambitCoeffsLocal_Servlet"),
	GAMBIT_LOCAL_NOWCAST(17, "GambitLocalNowcast_Servlet"),
	ION2PNG_PLUS_APP(18, "Ion2Png.Plus_App"),
	GAMBIT_MUF3000_MSG_SERVLET(19, "GambitMuf3000Message_Servlet"),
	MUF3000_MESSENGER_APP(20, "MUF3000_Messenger_App"),
	FASTCHAR_SERVLET(21, "FastChar_Servlet"),
	MUFS_SERVLET(22, "MUFs_Servlet"),
	DIDBASE_PORTAL_SERVLET(23, "DIDBasePortal_Servlet");
	
	
	private final int id;
	private final String name;

	// Two consistency checks
	private static final Map<Integer, Application> mapById   = new HashMap<>();	
	private static final Map<String, Application> mapByName = new HashMap<>();
	
	/**
	 * Runs once when the enum class loads, after all constants exist. Map.put returns the previous
	 * value, so a non-null result means a duplicate and stops class loading with an exception.
	 */
	static 
	{
		for (Application application : values()) 
		{
			if (mapById.put(application.getId(), application) != null) 
				throw new RuntimeException("Design error: duplicated Id, " + application.getId());	
			// Keys are lowercased, so "sky6_app" and "Sky6_App" would collide here, and either
			// spelling resolves in get(String).
			if (mapByName.put(application.getName().toLowerCase(), application) != null) 
				throw new RuntimeException("Design error: duplicated Id, " + application.getName());	
		}
	}
	
	Application(int id, String name) 
	{
		this.id   = id;
		this.name = name;
	}
	
	public  int getId() 
	{
		return id;
	}
	
	
	public String getName()
	{
		return name;
	}
	
	
	/**
	 * Returns null for an id with no constant, such as 0 or 24.
	 */
	public static Application get(int id) 
	{
		return mapById.get(id);
	}
	
	
	public static Application get(String name) 
	{
		// The argument is lowercased to match the stored keys. An unknown name gives null, and a
		// null name throws NullPointerException from toLowerCase.
		return mapByName.get(name.toLowerCase());
	}
	
}
