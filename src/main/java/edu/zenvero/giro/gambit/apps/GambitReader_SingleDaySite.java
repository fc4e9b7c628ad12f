/*
 * Reads a site position, a day and a list of times from a text file, and writes one line per time
 * with four ionospheric characteristics synthesized at that site. The static initializer runs
 * before main: it loads the ini settings, registers a one-connection database farm under the
 * application passport and builds the shared GambitCore. main checks the command-line keys and the
 * shared-resources directory, then constructs the class. The constructor does all the reading,
 * reconstruction and writing, then releases the registry resources.
 */
package edu.zenvero.giro.gambit.apps;

import edu.zenvero.giro.gambit.core.AlgorithmVersions;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.database.GambitDatabaseReader;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.lgdc.appuserdb.api.ApplicationPassport;
import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.api.UserRole;
import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.database.DBConnect;
import edu.zenvero.lgdc.database.DatabaseContents;
import edu.zenvero.lgdc.database.DatabaseFarm;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.format.Formatter;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.GroundCoord;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.commandlineparams.CommandLineParam;
import edu.zenvero.lgdc.project.commandlineparams.SharedResourcesDir;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Class clarifications: GAMBIT Database Reader example application
 * <p>
 * Requires an input file with the site coordinates on the first line,
 * the day (year.month.day) on the second line and one hour:minute time per following line
 * 
 */
public class GambitReader_SingleDaySite 
{
	public static final String INI_FILE_NAME = "GambitReader.ini";
	public static final String VERSION = "GAMBIT Database Reader Example v0.3";

	//Applications that wish to use the online databases should use this unique string as their Application's name
	private static Application application = Application.get("GambitExplorer_UserApp");
	private static ApplicationPassport appPassport = null; //sessionless Initialization
	
	private static GambitAppSettings settings = null;
	protected static GambitCore gambitCore;
	
	protected static TimeScale[] timeRange = null;
	protected static GroundCoord position = null;

	/**
	 * The order of these characteristics sets the column order of each output line and matches the
	 * header written below: foF2, hmF2, B0, B1.
	 */
	protected final static CharChoice[] chars = {CharChoice.FOF2, CharChoice.HMF2, CharChoice.B0 , CharChoice.B1}; 
			

	//Shared resources localization
	static 
	{
		settings = new GambitAppSettings(INI_FILE_NAME);

		appPassport = new ApplicationPassport(application, UserRole.BROWSER, true, 0, null);
		// The connection is tagged with the IRTAM contents id, which is how the constructor later
		// finds this farm through lookupDatabaseFarm with DatabaseContents.IRTAM.
		DBConnect gambitDb = new DBConnect(settings.getDatabaseConnectionSettings().getConnectionRequisites("GAMBIT-DB"), 
						                   DatabaseContents.IRTAM.getId(), 0);
		DatabaseFarm farm = new DatabaseFarm();
		farm.addConnect(gambitDb);
		farm.activateDefaultConnections();
		// The farm must be registered before the core is created on the next step, since the core
		// receives the same passport.
		LgdcRegistry.addDatabaseFarm(appPassport, farm);	
		
		gambitCore = new GambitCore(appPassport, settings.gambitCoreSettings);
        
	};//localization
	
	
	public GambitReader_SingleDaySite()
	{
		System.out.println(VERSION);
			
		//Extract the demanded information from Database
		DatabaseFarm farm = LgdcRegistry.lookupDatabaseFarm(application, DatabaseContents.IRTAM);			
		System.out.println("Online with Gambit Database at "+farm.getActiveDatabaseConnect(DatabaseContents.IRTAM).getRequisites().getURL());

		AlgorithmVersions versions = null;
		
		String strCoord = null;
		double lat = 0.0;
		double lon = 0.0;
		String strDay = null;
		int year = 0;
		int month = 0;
		int day = 0;
		String strTime = null;
		int hour = 0;
		int min = 0;
		
		// A relative name, so the file is resolved against the process working directory.
		String inputFilename = "EU-times-quiet3.txt";//TODO: put your file name here
		
		try 
		(
		   BufferedReader reader = new BufferedReader(new FileReader(inputFilename));
		)
		{
			strCoord = reader.readLine();
			// Splits on whitespace and/or commas, so "50.0, 4.5" gives lat 50.0 and lon 4.5; an
			// empty file makes readLine return null, and the resulting NullPointerException is not
			// caught by the IOException handler.
			String[] tokens = strCoord.trim().split("[\\s,]+");
			lat = Double.parseDouble(tokens[0]);
			lon = Double.parseDouble(tokens[1]);
			
			strDay = reader.readLine();
			// Expects three tokens (year, month, day) separated by dots or spaces; month is
			// one-based here and is shifted to zero-based when each TimeScale is built.
			tokens = strDay.trim().split("[\\s.]+");
			year = Integer.parseInt(tokens[0]);
			month = Integer.parseInt(tokens[1]);
			day = Integer.parseInt(tokens[2]);
			
			// Month and day are zero-padded and the coordinates are rounded to one decimal, so lat
			// 50.0 and lon 4.5 give "(50.0,4.5)" in the name.
			String outputFilename = Formatter.format("IRTAM(%d-%02d-%02d)_(%.1f,%.1f).txt", year, month, day, lat, lon);
		    
			try 
			(
			   BufferedWriter bw = Files.newBufferedWriter(Paths.get(outputFilename), StandardCharsets.UTF_8);
			)
			{
				bw.write("# GLOBAL IONOSPHERE RADIO OBSERVATORY\n");
				bw.write("#\n");
				bw.write("# Iri-based Real-Time Assimilative Model (IRTAM)\n");
				bw.write("# Generated by GAMBIT Reader v 0.1 on " + new TimeScale().toHumanUT() + "\n");
				bw.write("#\n");
				bw.write("# LatN,LonE,Time,foF2[MHz],hmF2[km],B0[km],B1\n");			
				
				// Every remaining line is one time; a blank line splits to a single empty token
				// and fails in parseInt.
				while ((strTime = reader.readLine()) != null)
				{
					// "14:30" or "14 30" gives hour 14 and minute 30.
					tokens = strTime.trim().split("[\\s:]+");
					hour = Integer.parseInt(tokens[0]);
					min = Integer.parseInt(tokens[1]);
					
					//TimeScale takes a zero-based month
					TimeScale tov = new TimeScale(year, month-1, day, hour, min, 0); 
					
					// The version is looked up for every time, so times within one day can be
					// reconstructed with different algorithm versions.
					int latestVersionId = gambitCore.getGambitBase().getLatestVersionId(tov);
					versions = GambitDatabaseReader.GAMBIT_DB_VERSIONS.get(latestVersionId);
					
					gambitCore.reconstruct(versions);


					bw.write(lat + ", " + lon + ", " + tov.toHumanUT());
					for (CharChoice cc : chars)
					{
						gambitCore.rebuildOneChar(gambitCore.getChar(cc), 35, tov);
						GeoSynthesizer weather = gambitCore.getChar(cc).weather;
						TimeGrid timeGrid = weather.getTimeGrid();
						// The value is sampled at the last diurnal step of the characteristic's
						// rebuilt time grid, at the site position.
						double value = weather.synthesizeValue(lat, lon, timeGrid.getNumDiurnalSteps()-1);
						// Each value is appended with two decimals after the position and time
						// columns.
						bw.write(", " + FC.doubleToString(value, 2));
					}//for each char
					
					bw.write("\n");

				}//while
				
			} 
			catch (IOException e) 
			{
				// The outer try still closes the reader after this handler runs.
				Console.showError("Error writing to file " + outputFilename);
				e.printStackTrace();
			}

		} 
		catch (IOException e) 
		{
			Console.showError("Error reading from file " + inputFilename);
			e.printStackTrace();
		}
		
	
		// Reached after either handler, so resources are released even when an IOException
		// occurred.
		LgdcRegistry.releaseAllResources();

		System.out.println("\nFinished.");
	}

	
	
	public static void main(String[] args) 
	{
		CommandLineParam commandLineParam = new CommandLineParam(args);
		
		// An error message is returned only when the arguments do not match the expected keys and
		// types.
		String errMsg = commandLineParam.checkParams(GambitConstants.KEYS, GambitConstants.KEY_TYPES, true);
		if (errMsg != null)
		{
			System.out.println(errMsg);
			System.exit(1);
		}
		
		//Checking the presence of -sr:... argument
		if (!SharedResourcesDir.readAndSet(commandLineParam))
		{
			Console.showError(SharedResourcesDir.getErrMsg());
			System.exit(1);
		}
		
	
		// The constructor performs the whole run; nothing is kept after it returns.
		new GambitReader_SingleDaySite();

	}//main

}
