package edu.zenvero.giro.gambit.apps;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.reports.Reports;
import edu.zenvero.lgdc.appuserdb.api.ApplicationPassport;
import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.api.UserCredentials;
import edu.zenvero.lgdc.appuserdb.api.UserRole;
import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.database.DBConnect;
import edu.zenvero.lgdc.database.DatabaseContents;
import edu.zenvero.lgdc.database.DatabaseFarm;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.project.commandlineparams.CommandLineParam;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.commandlineparams.SharedResourcesDir;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 *    Writes GAMBIT coefficients to text files for a range of times.
 *
 */
public class GambitCoefOutput {
	
	// This application's init file
	//
	public static final String INI_FILE_NAME = "GambitCoeffsOutput.ini";
	
	// Version of this application
	//
	public static final String VERSION = "GAMBIT Database Text File Output v0.1";


	
	// Set this application name
	//
	private static Application application = Application.get("GambitExplorer_UserApp");


	// Application passport describing this application
	//
	private static ApplicationPassport appPassport = null;


	// Application configurator
	//
	private static GambitAppSettings settings = null;

	static TimeScale startDate = null;
	static TimeScale stopDate = null;

	
	static{
		// Initialize settings

		settings = new GambitAppSettings(INI_FILE_NAME);
				
		// Prepare application passport
		appPassport = new ApplicationPassport(
				application,
				UserRole.BROWSER,
				true,
				0, new UserCredentials());  // Reports.writeCoeffs names the requesting user
				
		        
	    // Initialize database farm
	    // 
    	// Add GAMBIT database connection
    	DBConnect gambitDb = new DBConnect(
    			settings.getDatabaseConnectionSettings().getConnectionRequisites("GAMBIT-DB"),
    			DatabaseContents.IRTAM.getId(), 0 );
		// The farm must hold the connection and activate it before registration, or the lookup in
		// the constructor finds no active IRTAM connect.
		DatabaseFarm farm = new DatabaseFarm();
		farm.addConnect( gambitDb );
		farm.activateDefaultConnections();
		
		// Register database farm
		LgdcRegistry.addDatabaseFarm( appPassport, farm );
	}
	
	
	
	
	
	/**
	 * Built in a second static block because it needs appPassport and settings from the first;
	 * static blocks run in source order.
	 */
	protected static GambitCore gambitCore;
	protected static Reports reports;
	
	static {
		// Initialize GAMBIT core
		gambitCore = new GambitCore(appPassport, settings.gambitCoreSettings);
		
		// Initialize reports
		// (this is to get access to the writeCoeffs() method)
		reports = new Reports(gambitCore, settings, appPassport.getUserCredentials());
	}
	
	

	

	/**
	 * The loop runs once per time grid point from the snapped start through stopDate, writing one
	 * file per assimilated characteristic.
	 */
	public GambitCoefOutput() {
		System.out.println(VERSION);
		System.out.println( "Online with Gambit Database at "
				+ LgdcRegistry.lookupDatabaseFarm( application, DatabaseContents.IRTAM )
					.getActiveDatabaseConnect( DatabaseContents.IRTAM )
						.getRequisites().getURL() );
		System.out.println("Run coefficient output from " + startDate.toString()
				+ " to " +  stopDate.toString());



		
		// A new writer is opened per file and the variable is reused; nothing here closes or
		// flushes it.
		PrintWriter printWriter = null;
		
		// Snap to the first grid
		TimeScale tov = gambitCore.getDefaultTimeGrid().snapToClosestGrid(startDate);
		
		
		// Inclusive end: a tov equal to stopDate is still processed.
		while(!tov.after(stopDate)) {
			System.out.println( "Reading GAMBIT record for " 
					+ tov.toHumanUT() + "..." );
			
			// Retrieve the GAMBIT record for the specified time-of-validity
			gambitCore.setTimeOfValidity( tov, 3, gambitCore.getGambitDatabaseReader().getBestAvailableVersions() );
			

			// Make sure that the directory exists, making one if needed.
			// -- year
			String subfolder = GambitConstants.OUTPUT_FOLDER + "COEFFS_" + tov.toFormatUT("yyyy")
					+ File.separator;
			// The parent folder must exist before the date folder, since mkdir() creates only one
			// level; mkdir failures are not checked.
			File checkDir = new File(subfolder);
			if( !checkDir.exists() )
				checkDir.mkdir();
			// -- date
			subfolder += tov.toFormatUT("yyyy_MM_dd") + File.separator;
			checkDir = new File(subfolder);
			if( !checkDir.exists() )
				checkDir.mkdir();
			
			String filename;
			
			for (CharChoice cc : CharChoice.values()) {
				if (CharChoice.isAssimilatedChar(cc)) {
					// Name embeds the actual validity time returned by the core, which may differ
					// from tov.
					filename = subfolder + "IRTAM" + "_" + cc.getName4char() + "_" + "COEFFS" +
							"_" + gambitCore.getTimeOfValidity().toFilenameAlternative()
							+ ".ASC";
					
					try {
						printWriter = new PrintWriter(filename);
						
						// picks out the IRTAM weather of this characteristic and writes its coefficients
						reports.writeCoeffs( gambitCore.getChars()[cc.getIndex()].weather, printWriter,
								VERSION, appPassport.getUserCredentials() );
						
						
					} catch (IOException e) {
						// An unopenable file is reported and skipped; the other characteristics
						// and times still run.
						e.printStackTrace();
					}
				}
			}
			

			// Advance to the next grid time
			tov.add( 12, gambitCore.getDefaultTimeGrid().getTimeStep_min() );
		}
		
		
		// Release registered resources
		LgdcRegistry.releaseAllResources();
		
		System.out.println( "\nFinished." );
	}
	
	
	
	
	/**
	 * startDate and stopDate must be set before the constructor runs, because the constructor
	 * dereferences both.
	 */
	public static void main(String[] args) {
		// Process command line parameters
		CommandLineParam commandLineParam = new CommandLineParam(args);
		
		
	    // Check validity of command line parameter(s)
	    String errMsg = commandLineParam.checkParams( GambitConstants.KEYS, GambitConstants.KEY_TYPES, true );
		if( errMsg != null ) {
			System.out.println( errMsg );
	    	System.exit(1);
	    }
		
		
		// Look for DATA folder if set as a command line option and set it as a
		// global reference
		String result = SharedResourcesDir.readAndSet( commandLineParam ) ? null : SharedResourcesDir.getErrMsg();
        // NOT_SET is compared by reference, which only works if readAndSet returns that same
        // constant object.
        if( result != null  &&  result != SharedResourcesDir.NOT_SET ) {
        	Console.showError(result);
        	System.exit(1);
        }
		
        // Get the start and end times
        try {
			TimeScale[] timeRange = GambitConstants.getTimePeriod(commandLineParam);
			
			// Assumes getTimePeriod returns at least two elements, start then stop.
			startDate = timeRange[0];
			stopDate = timeRange[1];
			
			// check they are correct
			if (startDate == null || stopDate == null) {
					Console.showError("illegal time-range format");
					System.exit(1);
			}

		} catch (IOException e) {
			// On IOException execution continues and the constructor runs with null dates.
			e.printStackTrace();
		}
        
		// Run the coefficient output
		new GambitCoefOutput();
		
	}

}
