package edu.zenvero.giro.gambit.apps;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.lgdc.appuserdb.api.ApplicationPassport;
import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.api.UserRole;
import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.database.DBConnect;
import edu.zenvero.lgdc.database.DatabaseContents;
import edu.zenvero.lgdc.database.DatabaseFarm;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.Geomap;
import edu.zenvero.lgdc.instrument.StationLocation;
import edu.zenvero.lgdc.project.commandlineparams.CommandLineParam;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.commandlineparams.SharedResourcesDir;
import edu.zenvero.lgdc.time.TimeScale;

/**
 *    Example of reading and displaying data from GAMBIT database.
 *
 */
public class GambitReaderExample {
	
	// This application's init file
	//
	public static final String INI_FILE_NAME = "GambitReader.ini";
	
	// Version of this application
	//
	public static final String VERSION = "GAMBIT Database Reader Example v0.2";


	
	// Set this application name
	//
	private static Application application = Application.get( "GambitExplorer_UserApp" );


	// Application passport describing this application
	//
	private static ApplicationPassport appPassport = null;


	// Application configurator
	//
	private static GambitAppSettings settings = null;

	
	static{
		// Initialize settings
		settings = new GambitAppSettings( INI_FILE_NAME );

				
		// Prepare application passport
		appPassport = new ApplicationPassport(
				application,
				UserRole.BROWSER,
				true,
				0, null);

		        
	    // Initialize database farm
	    // 
    	// Add GAMBIT database connection
    	DBConnect gambitDb = new DBConnect(
    			settings.getDatabaseConnectionSettings().getConnectionRequisites("GAMBIT-DB"),
    			DatabaseContents.IRTAM.getId(), 0 );
		// The connection is activated and registered under the passport before GambitCore is
		// created in the next static block.
		DatabaseFarm farm = new DatabaseFarm();
		farm.addConnect( gambitDb );
		farm.activateDefaultConnections();
		
		// Register database farm
		LgdcRegistry.addDatabaseFarm( appPassport, farm );
	}
	
	
	
	
	
	/**
	 * Initialized after the farm registration because its static block runs second.
	 */
	protected static GambitCore gambitCore;
	
	static {
		// Initialize GAMBIT core
		gambitCore = new GambitCore( appPassport, settings.gambitCoreSettings );
	}
	
	
	

	/**
	 * Reads one fixed time of validity and prints source data for one site plus the contributing
	 * stations.
	 */
	public GambitReaderExample() {
		System.out.println(VERSION);
		System.out.println( "Online with Gambit Database at "
				+ LgdcRegistry.lookupDatabaseFarm( application, DatabaseContents.IRTAM )
					.getActiveDatabaseConnect( DatabaseContents.IRTAM )
						.getRequisites().getURL() );


		
		// Set time-of-validity of interest
		TimeScale tov = new TimeScale( 2002, 4, 21, 21, 0, 0 );
		
		// The 35 passed below differs from the 3 used in GambitCoefOutput; its meaning is defined
		// by setTimeOfValidity.
		System.out.println( "Reading GAMBIT record for " 
				+ tov.toHumanUT() + "..." );
		
		
		// Retrieve the GAMBIT record for the specified time-of-validity
		gambitCore.setTimeOfValidity( tov, 35, gambitCore.getGambitDatabaseReader().getBestAvailableVersions() );
		
		// Fixed example time: 21 April 2002, 21:00 UT.
		System.out.println( "done." );
		

		
		// Acquire geomap and grid with IRTAM weather index
		Geomap map1 = gambitCore.getChar( CharChoice.FOF2 ).weatherMap;
		// Return values are discarded; these calls only show how to reach the grid and map.
		map1.getEarthGrid();
		map1.getMap();
		
		// Select the data used in IRTAM weather map computation
		// at Millstone Hill for the whole time-grid of
		// current TOV (one UT day)
		LocalDataOneSiteAllTimes oneDayMHJ45_foF2 =
				gambitCore.getLocalData( CharChoice.FOF2 ).getSite( "MHJ45" );
		// Indexing below assumes the hmF2 series has at least as many points as the foF2 series.
		LocalDataOneSiteAllTimes oneDayMHJ45_hmF2 =
				gambitCore.getLocalData( CharChoice.HMF2 ).getSite( "MHJ45" );
		// .. retrieve the observations used
		double[] observedValues_foF2 = oneDayMHJ45_foF2.getObservations();
		// .. get the synthesized day values
		double[] climateValues_foF2 = oneDayMHJ45_foF2.getClimateValues();
		// .. get the hmF2 data as well
		double[] observedValues_hmF2 = oneDayMHJ45_hmF2.getObservations();
		// Present them
		System.out.println(
				"#-- Millstone Hill source data for TOV "
				+ tov.toHumanUT()
				+ ", starting at "
				+ oneDayMHJ45_foF2.getFirstUT().toHumanUT() );
		System.out.println(
				"#-- Time ---------- foF2(obs) ---- foF2(climate) ---- hmF2(obs) ----" );
		// Arrays are indexed by the foF2 site's length and time grid.
		for( int i=0; i<oneDayMHJ45_foF2.getDataLength(); i++ )
			System.out.format(
					"%s %6.3f %6.3f %6.1f\n",
					oneDayMHJ45_foF2.getTimeGrid().getUTs()[i],
					observedValues_foF2[i], climateValues_foF2[i], observedValues_hmF2[i] );
		
		
		// List the stations that contributed to the IRTAM computation,
		// ten per line
		System.out.print( "Stations contributed to IRTAM computation at " 
				+ tov.toHumanUT() + ": " );
		// Post-increment makes a line break before the 1st, 11th, 21st station, giving ten per
		// line.
		int stationCount = 0;
		// Null entries and sites flagged unused are skipped, so only contributing stations are
		// listed.
		for( LocalDataOneSiteAllTimes site : gambitCore.getLocalData( CharChoice.HMF2 ).getSites() )
			if( site != null  &&  !site.isUnused() ) {
				if( stationCount++ % 10 == 0 )
					System.out.println();
				StationLocation station = site.getLocation();
				System.out.print( station.getUrsi() + " " );
			}
		
		
		
		// Release registered resources
		LgdcRegistry.releaseAllResources();
		
		System.out.println( "\nFinished." );
	}
	
	
	
	
	public static void main(String[] args) {
		// Process command line parameters
		CommandLineParam commandLineParam = new CommandLineParam( args );
		
		
	    // Check validity of command line parameter(s)
	    String errMsg = commandLineParam.checkParams(
	    		GambitConstants.KEYS,
	    		GambitConstants.KEY_TYPES, true);
		if( errMsg != null ) {
			System.out.println( errMsg );
	    	System.exit( 1 );
	    }
		
		
		// Look for DATA folder if set as a command line option and set it as a
		// global reference
		String result = SharedResourcesDir.readAndSet( commandLineParam ) ? null : SharedResourcesDir.getErrMsg();
        // Null or NOT_SET means no error; any other returned string is an error message and ends
        // the run.
        if( result != null  &&  result != SharedResourcesDir.NOT_SET ) {
        	Console.showError( result );
        	System.exit( 1 );
        }
		
        
		// Create Reader Example
		new GambitReaderExample();
	}

}
