/*
 * Runs one-off exports, plots and statistics for the assimilative model around a shared
 * GambitCore. runReport dispatches a ReportChoice to one branch, which writes JSON, grid,
 * station-list, distance-matrix, slice or coefficient files, or draws charts, and sets the
 * choice's progress to 0 at entry and 100 at exit. Several branches and helpers step the core
 * through a time interval with setTimeOfValidity and read its local data, synthesizers or maps
 * after each step, so every write reflects the time just set, and other holders of the core see
 * those moves too. reportStatisticsPeriods drives reportStatistics_interval in 15-minute steps,
 * which feeds one caller-owned Statistics object. findCorrelation likewise adds into a
 * caller-owned array.
 */
package edu.zenvero.giro.gambit.reports;

import edu.zenvero.giro.gambit.apps.GambitAppSettings;
import edu.zenvero.giro.gambit.apps.GambitUserApp;
import edu.zenvero.giro.gambit.coefficients.Coefficients2D;
import edu.zenvero.giro.gambit.core.AlgorithmVersions;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.IonogramScaling;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.giro.gambit.core.LocalDataType;
import edu.zenvero.giro.gambit.database.DataFunctions;
import edu.zenvero.giro.gambit.display.Chart;
import edu.zenvero.giro.gambit.display.ChartAttributes;
import edu.zenvero.giro.gambit.display.ChartCurves;
import edu.zenvero.giro.gambit.display.DisplayDataBuilder;
import edu.zenvero.giro.gambit.display.GambitChartSettings;
import edu.zenvero.giro.gambit.display.GambitChartYmaxSettings;
import edu.zenvero.giro.gambit.display.GambitChartYminSettings;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGalletWithTrend;
import edu.zenvero.giro.gambit.gui.FromDateToDateFrame;
import edu.zenvero.giro.gambit.gui.GAMBITExplorerControlPanel;
import edu.zenvero.giro.gambit.gui.SitesSelectFrame;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.lgdc.appuserdb.api.UserCredentials;
import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.format.Formatter;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.Geomap;
import edu.zenvero.lgdc.geospace.Geopack;
import edu.zenvero.lgdc.geospace.GroundSolar;
import edu.zenvero.lgdc.geospace.MapChoice;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.instrument.StationLocation;
import edu.zenvero.lgdc.time.TimeScale;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TreeMap;

import javax.swing.JOptionPane;

/**
 * Preparing and exporting statistics for different types of reports
 */
public class Reports {

	/**
	 * Interval between periodic statistics saves in reportStatisticsPeriods; 24 hours is 96 steps
	 * of 15 minutes, and a save also happens near the end of each period.
	 */
	public static final int HOURS_BEFORE_SAVE_STATISTICS = 24;
	
	/**
	 * Swing frame supplied through setFrame after construction; it stays null until that call.
	 */
	protected GambitUserApp.AppFrame gambitFrame;
	/**
	 * Shared model core; report branches move its time of validity and read its local data,
	 * synthesizers and maps, so every other user of the core sees those changes.
	 */
	protected GambitCore core;
	/**
	 * Curve selection used when site charts and site exports are built; stays null if the
	 * constructor received null settings.
	 */
	protected GambitChartSettings chartSelectionSettings;
	protected UserCredentials userCreds;
	/**
	 * Static, so the y-axis bounds are shared by all instances; each construction with non-null
	 * settings overwrites them, and the static exportAllCharts reads them.
	 */
	protected static GambitChartYminSettings chartYminSettings;
	protected static GambitChartYmaxSettings chartYmaxSettings;
		
	/**
	 * Constructor
	 */
	public Reports(GambitCore core, 
    			   GambitAppSettings gambitSettings,
    			   UserCredentials userCreds){				
		this.core = core;
		this.userCreds = userCreds;
		// With null settings the chart fields keep their previous values: null for the instance
		// field, or whatever an earlier instance left in the static ones.
		if(gambitSettings != null){
			this.chartSelectionSettings = gambitSettings.getGambitChartSettings();
			this.chartYminSettings = gambitSettings.getGambitChartYminSettings();
			this.chartYmaxSettings = gambitSettings.getGambitChartYmaxSettings();
		}
	}

	
    /**
     * Setting instance of gambitFrame (Swing GUI)
     * @param gambitFrame
     */
    public void setFrame(GambitUserApp.AppFrame gambitFrame){
        this.gambitFrame = gambitFrame;
    }
    
	/**
	 * Runs different types of reports
	 */
	public void runReport(ReportChoice rc, HashMap<String, String[]> controlSites,
										   AlgorithmVersions versions) {

		// Read once at entry; every branch names its files and picks its characteristic from this
		// reference.
		MapChoice mapChoice = core.getCurrentMapChoice();
		
		// Entry time of validity; the single-time exports use it, and the datagrid text export
		// copies it to restore afterwards.
		TimeScale time = core.getTimeOfValidity();
		int [] latlonN = new int[]{46, 45};								//	number of latitude and longitude nodes of the grid for map generation. Used in export
		rc.setProgress(0);
		
		// Labelled block lets any case leave early with break label and still reach the final
		// setProgress(100).
		label:{
		switch(rc){
		
			case PECASUS_MUF3000:
				// Name is the UT time of validity to the minute, in the form yyyyMMdd_HHmm.json;
				// Files.newBufferedWriter creates or truncates a file of that name.
				String filename = GambitConstants.OUTPUT_FOLDER 
						 + core.getTimeOfValidity().toFormatUT("yyyyMMdd_HHmm") + ".json";
				try {
					TimeScale targetTime = core.getTimeOfValidity();
					// The open writer is handed to PecasusMUF3000.write and not closed here; an
					// IOException is only printed and progress still ends at 100.
					PecasusMUF3000.write(Files.newBufferedWriter(Paths.get(filename)), targetTime, core, userCreds);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				break label;
				
			case UDL_COEFFICIENTS:
				// Seconds are part of this name, so two exports within the same minute go to
				// different files.
				String udlFilename = GambitConstants.OUTPUT_FOLDER 
						 + core.getTimeOfValidity().toFormatUT("yyyyMMdd_HHmmss") + ".json";
				try {
					TimeScale targetTime = core.getTimeOfValidity();
					// The trailing false is passed through unchanged; as above, this method does
					// not close the writer itself.
					UDLCoefficients.serialize(Files.newBufferedWriter(Paths.get(udlFilename)), 
							targetTime, 
							core,
							userCreds,
							false);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				break label;
				
			case EXPORT_DATAGRID_TXT:
				// Copy of the entry time taken before the loop moves the core, used to put the
				// core back when the loop ends.
				TimeScale rememberTov = new TimeScale(time.getTimeInMillis());
				// A null result is treated as a cancelled dialog and nothing is written.
				TimeScale[] times = FromDateToDateFrame.getDates();
				if(times != null){
					// One subfolder per start day; mkdir creates only the last level, so
					// OUTPUT_FOLDER must already exist.
					String subfolder = GambitConstants.OUTPUT_FOLDER + "DATAGRID_"+ times[0].toFormatUT("yyyy_MM_dd") + File.separator;
					File checkDir = new File(subfolder);
					if(!checkDir.exists()){
						checkDir.mkdir();
					}
					double stTimeMinutes = times[0].getTimeInMinutes();
					double endTimeMinutes = times[1].getTimeInMinutes();
					// Step size comes from the weather synthesizer of characteristic index 0, so
					// this one step is used for the whole export.
					TimeGrid timeGrid = core.getChar(0).weather.getTimeGrid();
																							// run report over time interval in time steps of IRTAM 
					for(double timeMinutes = stTimeMinutes; timeMinutes <= endTimeMinutes; timeMinutes += timeGrid.getTimeStep_min()){
						TimeScale theTime = new TimeScale(timeMinutes);
						// Moves the shared core before the export, because outputGridValues reads
						// the grid from the core's current state.
						core.setTimeOfValidity(theTime, 35, versions);    	// set time
						filename = subfolder + "grid" + "_" + mapChoice.getCC().getName() + "_" + mapChoice.getType().toString() 
								                              + "_" + theTime.toFilenameAlternative() + ".dat";
						File selectedFile = new File(filename);
						if (selectedFile != null) {
							// Uses the 46 by 45 node grid from latlonN; the string is the
							// application label handed to the exporter.
							MapDataExporter.outputGridValues(core, selectedFile, theTime, latlonN, "GX.User 1.3E");		
						}
					}
					// Puts the core back at the entry time so the display state matches what it
					// was before the report.
					core.setTimeOfValidity(rememberTov, 35, versions); 
				}
				break label;

			case EXPORT_DATAGRID_IONEX:
				filename = GambitConstants.OUTPUT_FOLDER 
										 + "ionex" + "_" + mapChoice.getCC().getName() + "_" + mapChoice.getType().toString() + "_" + time.toFilenameAlternative() + ".dat"; 
				// The user confirms or changes the suggested path; null cancels the export.
				File selectedFile = GAMBITExplorerControlPanel.getFileSelection(filename);
				if (selectedFile != null) {
					// IONEX uses its own 46 by 72 node grid instead of latlonN; a false result
					// gets a dialog because the reason is only printed to the console.
					boolean written = MapDataExporter.outputGridValues_ionex(core, selectedFile, time, new int[]{46, 72});
					if(!written){
						JOptionPane.showMessageDialog(null, "Map was not created. Check out console output for information.", "Map was not created", JOptionPane.INFORMATION_MESSAGE);
					}
				}
				break label;

			case SITES_IN_SECTOR:
				break label;
	
			case SAME_LT_ALL_LONG:
				break label;

			case GIRO_NETWORK:
				// Fixed name in the output folder, replaced each run because the stream is opened
				// with append set to false.
				filename =  GambitConstants.OUTPUT_FOLDER + "giro_stations.txt";
				File f = new File(filename);
				PrintWriter writer = null;
				try {
					writer = new PrintWriter(new FileOutputStream(f, false));
					writer.write("# GLOBAL IONOSPHERE RADIO OBSERVATORY (G.I.R.O.)\n# observatory-portal.example\n#\n# IRI-based Real-Time Assimilative Model (IRTAM)\n#\n");
					writer.write("# LIST OF GIRO OBSERVATORIES FOR COMPUTATIONS ON " + time.toFormatISO8601() + "\n#\n");
					// Columns: ursi code, geographic latitude and longitude, then the converted
					// coordinates from geomapToMagmap, each right-aligned in 10 characters with 2
					// decimals.
					writer.write("# URSI     LAT       LON      GLAT      GLON  Station Name\n");
					Geopack geopack = new Geopack();
					double[] geoLatLong = new double[3];
					double[] magLatLong = new double[3];
					
					// Station list comes from the sites of the current map characteristic, so it
					// shows the stations that characteristic holds.
					LocalData localData = core.getLocalData(mapChoice.getCC());
					LocalDataOneSiteAllTimes[] sites = localData.getSites();
					for(LocalDataOneSiteAllTimes site : sites){
						// Skips empty array slots and stations flagged as unused.
						if(site != null && !site.isUnused()){
							StationLocation station = site.getLocation();
							
							// Prepares the geopack transformation for the report time before each
							// conversion.
							geopack.recalc(time);
							geoLatLong[0] = station.getLat();
							geoLatLong[1] = station.getLon();
							geoLatLong[2] = 0;
							// Only the first two outputs of the conversion are written.
							geopack.geomapToMagmap(geoLatLong, magLatLong);
							
							writer.write(station.getUrsi()
									+ FC.DoubleToString(station.getLat(), 10, 2) 
									+ FC.DoubleToString(station.getLon(), 10, 2)
									+ FC.DoubleToString(magLatLong[0], 10, 2)
									+ FC.DoubleToString(magLatLong[1], 10, 2)
									+ " " + station.getName()
									+"\n");					
						}
					}
					
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}finally{
					// Closing in finally releases the file even when a runtime exception escapes
					// the loop.
					if(writer!=null) writer.close();
				}
				break label;

			case GIRO_INTERSITE_DISTANCES:
				String basenameFile = GambitConstants.OUTPUT_FOLDER + "distances.txt";
				selectedFile = GAMBITExplorerControlPanel.getFileSelection(basenameFile);
				if (selectedFile != null) {
					String [] ursis = null;
					try {
						// If the download fails, ursis stays null and is still passed to the
						// selection frame.
						ursis = core.getGambitDatabaseReader().downloadStationUrsiCodes();
					}catch (SQLException e1) {
						e1.printStackTrace();
					}
					String [] checkedUrsis = SitesSelectFrame.getCheckedSites(ursis);	
					// A null selection is treated as cancel.
					if(checkedUrsis != null){
						// All station locations are passed; outputDistanceMatrix keeps only those
						// whose code was checked.
						outputDistanceMatrix(selectedFile, checkedUrsis, core.getGambitDatabaseReader().downloadAllStationLocs());						
					}
				}
				break label;

			case MERIDIONAL_SLICE:
				// Parameter is a longitude in degrees; values above 180 appear negative in the
				// name, e.g. 270 appears as -90.
				filename =  GambitConstants.OUTPUT_FOLDER 
									 + "LonSlice" + "_at_" 
									 + (rc.getParameter()>180 ? rc.getParameter() - 360 : rc.getParameter()) + "_" 
									 + mapChoice.getCC().getName() 
									 + "_" + time.toFilenameAlternative() + ".dat"; 
				selectedFile = GAMBITExplorerControlPanel.getFileSelection(filename);
				if (selectedFile != null) {
					// outputLonSlice applies the same wrap and then snaps the longitude to the map
					// grid.
					outputLonSlice(selectedFile, time, rc.getParameter());
				}
				break label;

			case EXPORT_ALL_SITES:
				times = FromDateToDateFrame.getDates();	
				if(times != null){
					double stTimeMinutes = times[0].getTimeInMinutes();
					double endTimeMinutes = times[1].getTimeInMinutes();					
					// Relative subfolder named start..end, each end as yyyy-MM-dd.HH;
					// SiteDataExporter receives it without the OUTPUT_FOLDER prefix.
					String subfolder = "FullSiteExport" + File.separator + times[0].toFormatUT("yyyy-MM-dd.HH")+".."+times[1].toFormatUT("yyyy-MM-dd.HH");				
					File checkDir = new File(GambitConstants.OUTPUT_FOLDER+subfolder);
					if(!checkDir.exists()){
						// mkdirs here because the FullSiteExport parent level may not exist yet.
						checkDir.mkdirs();
					}else{											// clear all files in folder before starting
			            try {
							// An existing folder is emptied so files from an earlier export of the
							// same interval do not mix with new ones; a failure is printed and the
							// export goes on.
							FileUtils.cleanDirectory(checkDir);
						} catch (IOException e) {
							e.printStackTrace();
						}					            
					}
					boolean rerunIRTAM = core.getGambitCoreSettings().isRerunAssimilation();

					// Outer loop per characteristic, inner loop per time, so the core walks the
					// whole interval once for each non-derived characteristic.
					for(CharChoice cc : CharChoice.values()){								// for all non-derived characteristics
						LocalData localData;
						if(!cc.isDerived()){
							localData = core.getLocalData(cc);
							// Step length is taken from each characteristic's own local-data grid,
							// so characteristics may be exported at different cadences.
							int timeStep = localData.getTimeGrid().getTimeStep_min();	
							for(double timeMinutes = stTimeMinutes; timeMinutes <= endTimeMinutes; timeMinutes += timeStep){
								TimeScale toTime = new TimeScale(timeMinutes);
								core.setTimeOfValidity(toTime, 35, versions);
								// Local data is requested again after the time change instead of
								// reusing localData fetched before the loop.
								SiteDataExporter.exportOneTimeOneCharAllSites(core.getLocalData(cc), toTime, 
										   subfolder, 
										   chartSelectionSettings, rerunIRTAM);
							}
						}
					}
				}
				break label;

			case PLOT_DST:	
				TimeScale[] startEndTime = FromDateToDateFrame.getDates();
				if(startEndTime == null) break label;
				// One-slot holder; dstTimes[0] is used afterwards as the chart's x values.
				TimeScale[][] dstTimes = new TimeScale[1][];
				ChartCurves plotData = new ChartCurves();
				ChartAttributes attributes = new ChartAttributes(LocalDataType.DST, Color.BLUE, 0, 0);
				plotData.add(attributes, core.prepareDSTData(dstTimes, startEndTime));
				// Chart built without core, characteristic or location, ending at the chosen range
				// end.
				Chart graph = new Chart(null, null, 0, plotData, dstTimes[0], startEndTime[1], null, null, null, false, "DST nT");
				graph.plot(true, "DST_index");
				break label;

			case NOWCAST_TIMELINE:	
				// Starts as an empty array so a failed download ends at the length-0 exit below.
				String [] checkedUrsis = new String[]{};
				try {
					checkedUrsis = SitesSelectFrame.getCheckedSites(core.getGambitDatabaseReader().downloadStationUrsiCodes());
				}catch (SQLException e1) {
					e1.printStackTrace();
				}
				if(checkedUrsis == null || checkedUrsis.length == 0) break label;
				// The timeline compares one station's nowcast with its observations, so more than
				// one selection is refused.
				if(checkedUrsis.length > 1){		// check if more than 1 site is selected
					JOptionPane.showMessageDialog(null, "Please select a single station", "Selection problem", JOptionPane.INFORMATION_MESSAGE);
					break label;
				}
				
				String subfolder = GambitConstants.OUTPUT_FOLDER+GambitConstants.NOWCAST_TIMELINE_FOLDER;				
				File checkDir = new File(subfolder);
				if(!checkDir.exists()){
					checkDir.mkdir();
				}
				CharChoice cc = mapChoice.getCC();
				LocalDataOneSiteAllTimes site = core.getLocalData(cc).getSite(checkedUrsis[0]);
				// Curves come from the site object fetched at the entry time, before
				// prepareNowcastHistory moves the core.
				ChartCurves chartData = DisplayDataBuilder.prepareChartCurves(site, chartSelectionSettings);
				
				selectedFile = GAMBITExplorerControlPanel
						.getFileSelection(subfolder + time.toFormatUT("yyyy-MM-DD.HHmm") + "_" + checkedUrsis[0] + "_" + cc.getName());	
				// A cancelled file choice still shows the chart; only the log file is skipped.
				if (selectedFile == null) {
					JOptionPane.showMessageDialog(null, "No file selected, only chart will be shown", "", JOptionPane.INFORMATION_MESSAGE);
				
				}
				// Trend curves are removed before the history curve is added and the chart is
				// built.
				chartData.curves.remove(LocalDataType.GLOBAL_TREND);		// don't want trends in this reports
				chartData.curves.remove(LocalDataType.LOCAL_TREND);
				double[] observations = site.getObservations();
				StationLocation location = site.getLocation();
				
				// Moves the core back through one diurnal cycle ending at time; its last step is
				// time itself, so the core ends at the entry time.
				double[] nowcastHistory = prepareNowcastHistory(time, null, checkedUrsis[0], versions);
				
			//**********************************		Get History of errors
				int len = nowcastHistory.length;
				// Error is observation minus nowcast where both exist, e.g. 6.2 observed and 5.9
				// nowcast gives 0.3; 9999.0 in either input gives 9999.0.
				double[] nowcastHistoryErrors = new double[len];
				boolean available = false;
				for(int iTime = 0; iTime < len; iTime++){
					if(nowcastHistory[iTime] != 9999.0
							&& observations[iTime] != 9999.0){
						nowcastHistoryErrors[iTime] = observations[iTime] - nowcastHistory[iTime];
						available = true;
					} else{
						nowcastHistoryErrors[iTime] = 9999.0;
					}
				}
				// If no step has both values, the user is told and no chart is drawn.
				if(!available){		// no data available
					JOptionPane.showMessageDialog(null, checkedUrsis[0] +" site data are not available for this interval", "", JOptionPane.INFORMATION_MESSAGE);
					break label;
				}
				
			//******************************* End of errors
				ChartAttributes nowcastAttributes = new ChartAttributes(LocalDataType.GLOBAL_NOWCAST_HISTORY, 
																		Color.CYAN, 4, 1);
				chartData.add(nowcastAttributes, nowcastHistory);

				// X values are the UTs of the characteristic's local-data time grid; y bounds come
				// from the static settings.
				Chart reportPlotMulti = new Chart(core, cc, 0, chartData, core.getLocalData(cc).getTimeGrid().getUTs(), time,
								location, (chartYminSettings.getYmin(cc)), (chartYmaxSettings.getYmax(cc)), true,
										cc.getName() + " " + cc.getUnits());

				reportPlotMulti.plot(true, "History of IRTAM Nowcast of " + cc.getName() + " for " + location.getName());
				if (selectedFile != null) {
					try {
						// Log file gets the plotted curves plus the current weather, climate and
						// the site's local weather coefficients.
						ChartCurves.logPlotData(selectedFile.getAbsolutePath(), chartData, reportPlotMulti.getXData(), location,
								core.getWeather(cc), core.getClimate(cc), site.getLocalWeatherCoefs());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break label;
				
			case OUTPUT_COEFFICIENTS:
				times = FromDateToDateFrame.getDates();
				if(times != null){
					// One subfolder per start day, created with mkdir as in the datagrid export.
					subfolder = GambitConstants.OUTPUT_FOLDER + "COEFFS_"+ times[0].toFormatUT("yyyy_MM_dd") + File.separator;
					checkDir = new File(subfolder);
					if(!checkDir.exists()){
						checkDir.mkdir();
					}
					double stTimeMinutes = times[0].getTimeInMinutes();
					double endTimeMinutes = times[1].getTimeInMinutes();
					TimeGrid timeGrid = core.getChar(0).weather.getTimeGrid();
																							// run report over time interval in time steps of IRTAM 
					for(double timeMinutes = stTimeMinutes; timeMinutes <= endTimeMinutes; timeMinutes += timeGrid.getTimeStep_min()){
						TimeScale toTime = new TimeScale(timeMinutes);
						core.setTimeOfValidity(toTime, 35, versions);    	// set time
				        // Every characteristic is tried; those without a weather synthesizer or
				        // coefficients are skipped.
				        for(CharChoice cc1 : CharChoice.values()){							// write coefficients for every characteristic
				        	GeoSynthesizer weatherSynth = core.getChars()[cc1.getIndex()].weather;
				        	if(weatherSynth != null 
				        	&& weatherSynth.getCoefficients() != null){
				        		// Name uses the four-character name and the core's time of
				        		// validity after the move.
				        		filename = subfolder + "IRTAM" + "_"+cc1.getName4char() + "_COEFFS_" + core.getTimeOfValidity().toFilenameAlternative() + ".ASC";
								try {
									// PrintWriter(String) creates or truncates the file;
									// writeCoeffs closes it when it finishes normally.
									PrintWriter writer1 = new PrintWriter(filename);						// write all coefficients into file
								    writeCoeffs(weatherSynth, writer1, "GX.User 1.3E", userCreds);	
				        		} catch (IOException e) {
									e.printStackTrace();
								}
				        	}
				        }
					}
				}
				break label;
			
			default:
				// Unhandled choices are only logged; progress still reaches 100 below.
				System.err.println("Report " + rc + " is not available");
		}
		
		}

		// Reached by every case through the labelled block.
		rc.setProgress(100);
	}

	/*************** WRITE ARRAY OF COEFFICIENTS FOR ONE CHARACTERISTIC INTO FILE	**********************/
	public void writeCoeffs(GeoSynthesizer weather, PrintWriter writer, String application, UserCredentials userCreds)
			throws IOException {

		// Header lines sit between the start and end markers, and each line written here begins
		// with #.
		writer.print(GambitConstants.EXPORT_START_HEADER);
		writer.print("# GLOBAL IONOSPHERE RADIO OBSERVATORY (G.I.R.O.)\n# observatory-portal.example\n#\n# IRI-based Real-Time Assimilative Model (IRTAM)\n#\n");
		writer.println("# IRTAM Coefficients of Temporal-Spatial Expansion");
		writer.println("# Generated by " + application + " on " + new TimeScale().toFormatISO8601());
		writer.println("# Ionospheric Characteristic: " + weather.cc.getName() + " [" + weather.cc.getUnits() + "] ");
		// Time comes from the core, not from weather, so the core must already be at the time the
		// coefficients belong to.
		writer.println("# Time of Validity " + core.getTimeOfValidity().toFormatISO8601());
		writer.println("# Assimilative Engine: " + core.VERSIONS.assimilationName);
		writer.println("# Earth Grid: " +		 weather.getExpansionBasis().getEarthGrid().getNumLatitudeNodes() + " lats x " 
											     + weather.getExpansionBasis().getEarthGrid().getNumLongitudeNodes()+ " lons");
		writer.println("# Expansion Basis: " + core.VERSIONS.expansionBasisName);
		// Cast assumes a two-dimensional basis; any other basis type ends in ClassCastException.
		writer.println("# Basis Lengths: " +    ((ExpansionBasis2D) weather.getExpansionBasis()).getTemporalBasisLength() + "(temporal) x "
											     + ((ExpansionBasis2D) weather.getExpansionBasis()).getCompactSpatialBasisLength() + "(spatial)");
		writer.print("# Assimilated stations: ");		
		// Station list comes from the local data of the same characteristic as weather.
		LocalData localData = core.getChar(weather.cc).localData;
		for(int i=0; i < localData.totalLocations; i++){
			// Unused sites and control points are left out of the list.
			if( !localData.sites[i].isUnused() 
			&&  !localData.sites[i].isControlPoint()){
				// Breaks on site index, not on the number printed: with sites 0 to 9 included and
				// 10 excluded, sites 11 to 19 stay on the first line; if site 0 is excluded, the
				// first codes follow the label directly.
				if(i%10 == 0) writer.print("\n#");				// new line at every tenth site index
				writer.print(" "+ localData.sites[i].getLocation().getUrsi());
			}
		}
		writer.println();
		// userCreds must be non-null; login and host are written verbatim.
		writer.println("# Requested by " + userCreds.getUserLogin() + " from " + userCreds.getUserHost() );
		writer.print(GambitConstants.EXPORT_END_HEADER);
		

		// count tracks values on the current output line; each value is formatted %15.8e with a
		// leading space and a newline follows every fourth.
		int count = 0;
		ExpansionBasis2D basis = (ExpansionBasis2D) weather.getExpansionBasis();
		// For the trend basis, column 1 of each coefficient row goes in a separate second block
		// after all other columns.
		if(basis instanceof ExpansionBasis_JonesGalletWithTrend)
		{
			for (int i = 0; i < basis.getCompactSpatialBasisLength(); i++)													   
			{		
				for (int j = 0; j < basis.getTemporalBasisLength()-1; j++){				// ignore MAG_SPEED coefficients (skip column=1)	
					count++;
					// m skips column 1: j=0 gives 0, j=1 gives 2, j=2 gives 3, so with a temporal
					// length of 5 columns 0, 2, 3 and 4 are written.
					int m = j > 0 ? j+1 : j;
					writer.print(Formatter.format(" %15.8e", ((Coefficients2D) weather.getCoefficients()).get()[i][m]));
					if (count == 4){
						writer.println();
						count = 0;
					}
				}
			}
			// count restarts here; if the first block ended mid-line, the column-1 values continue
			// that line.
			count = 0;
			for (int i = 0; i < basis.getCompactSpatialBasisLength(); i++)													   
			{
				count++;
				writer.print(Formatter.format(" %15.8e", ((Coefficients2D) weather.getCoefficients()).get()[i][1]));	// only MAG_SPEED coefficients (skip column=0)	
				if (count == 4)
				{
					writer.println();
					count = 0;
				}
			}		
		} else {
			// Other bases: all columns row by row, e.g. 2 spatial by 3 temporal gives six values,
			// four on the first line and two on the second.
			for (int i = 0; i < basis.getCompactSpatialBasisLength(); i++)													   
			{		
				for (int j = 0; j < basis.getTemporalBasisLength(); j++){		
					count++;
					writer.print(Formatter.format(" %15.8e", ((Coefficients2D) weather.getCoefficients()).get()[i][j]));
					if (count == 4){
						writer.println();
						count = 0;
					}
				}}
		}
		writer.close();
	}
	

	/**
	 * Calculate values for the grid at constant local time
	 * @param values - 2-D array with gridData for the whole day. 
	 * 				   The first dimension is time, second is lat*nLon
	 * @param dailyTime2Plot - end time of the 24 hour interval
	 * @param rc - report choice for LTlonSlice
	 * @param offset - the kind of time offset between Local Time and UT. 
	 * @return Array of latitudinal slice of local time values [latN * 24]
	 */
	public static double[] calculateGridValues_LT(double[][] values, 
												  TimeScale dailyTime2Plot,
												  ReportChoice rc,
												  int offset,
												  int latN,
												  TimeGrid timeGrid){
	
		// Target local time in whole hours; the cast truncates any fraction.
		int lt = (int)rc.getParameter();
		// Output grid is fixed at 24 longitude nodes 15 degrees apart, starting at -180.
		final int lonNodes = 24;
		// Index 24 is the map 24 hours before the end time and index 0 is the end time.
		if(values.length != 25){
			System.out.println("Input matrix of values must contain 24 set of gridData (values.length = 24).");
			return null;
		}
		if(lt < 0 || lt >= 24){
			System.out.println("Local time should be between 0 and 23 inclusively");
			return null;
		}
		// Mutates the caller's dailyTime2Plot: its minute field is set to offset before the end
		// time is read.
		dailyTime2Plot.set(Calendar.MINUTE, offset);	  // TimeGrid is offset to UT 				
		double time_min = dailyTime2Plot.getTimeInMinutes();
		TimeScale time;
		double lon;
		final int lonStep = 15;
		double[] values_lt = new double[latN * lonNodes];
		
		for(int iTime = 24; iTime >= 0; iTime--){						// 25 (24+1) hourly maps
			time = new TimeScale(time_min - iTime * 60);				// step back in time of validity for Map

			// The offset is subtracted only when the time grid reports this map time as offset.
			double correction = (timeGrid.isTimeOffseted(time, offset) ? offset : 0);

			// Longitude where local time equals lt: (lt - UT hours) * 15; lt 12 at UT 6 gives 90,
			// and lt 2 at UT 20 gives -270, wrapped to 90 on the next line.
			lon = (lt - (time.getTimeSinceMidnightIn(Calendar.HOUR_OF_DAY) - correction / 60)) * 15;		// find longitude of LT
			lon = (lon < -180 ? 360 + lon : lon);
			// Index counted from -180: 90 gives 270/15 = 18; 180 gives 24, which the modulo turns
			// into 0; 345 gives 35 % 24 = 11, the node at -15.
			int iLon = (int) Math.round((180 + lon) / (double) lonStep) % lonNodes;
			// Each map fills one longitude column; maps 24 hours apart usually land on the same
			// column, and the later one, nearer the end time, overwrites it.
			for(int iLat = 0; iLat < latN; iLat++){
				values_lt[iLat * lonNodes + iLon] = values[iTime][iLat * lonNodes + iLon];
			}
		}
		return values_lt;
	}
	
	/**
	 * Write latitudinal cut of values for lon
	 * @param selectedFile
	 * @param endTime - time of final validity map
	 * @param lon
	 * @return Array with valued for specified lon longitude
	 */ 
	public double[] outputLonSlice(File selectedFile, TimeScale endTime, double lon){
		// Brings 0..360 input into -180..180.
		if(lon > 180) lon -= 360;		

		// The map for endTime and the current choice must already be in the core's timeline; the
		// result is cast to Geomap.
		Geomap map = (Geomap) core.mapsTimeline.get(endTime, core.getCurrentMapChoice());
		// Flattened row-major: index = iLat * numLon + iLon, with latitude row 0 written below as
		// 90 degrees.
		double[] values = map.getMap_1D();
		EarthGrid grid  = core.getDefaultEarthGrid();
		
		double[] slice = new double[grid.getNumLatitudeNodes()];
		
		// Rounds to the nearest grid longitude, e.g. a 5-degree step and lon 12 gives 10.
		double gridLon = Math.round(lon/grid.getLongitudeStep()) * grid.getLongitudeStep(); 			// get the closest in the grid value of the longitude (lon may not be on the grid)
		if(gridLon != lon){
			System.out.println("Longitude specified does not match the grid. Slice is calculated for longitude = " + gridLon);
		}
		
		int iLon = (int) Math.round((180 + gridLon) / (double) grid.getLongitudeStep()) % grid.getNumLongitudeNodes();

		for(int iLat = 0; iLat < grid.getNumLatitudeNodes(); iLat++){
			slice[iLat] = values[iLat * grid.getNumLongitudeNodes() + iLon];
		}
		try {																		// write the result to the file	
			PrintWriter writer = new PrintWriter(selectedFile.getAbsolutePath());
			writer.write("       Lat     Values\n");	
			for(int iLat = 0; iLat < grid.getNumLatitudeNodes(); iLat++){
				// Latitude label runs from 90 down by one step per row.
				writer.write(FC.DoubleToString(90 - iLat * grid.getLatitudeStep(), 10, 6) + " "
						   + FC.DoubleToString(slice[iLat], 10, 6) + "\n");
			}

			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		// The slice is returned even when writing the file failed.
		return slice;
	}
	
	
	/************************ Report Statistics function for one time step	******************************/
	/**
	 * Updates statistics with the data of all sites for one time step and writes the data to file.
	 * @return updated statistics
	 */
	@SuppressWarnings("unused")
	public static Statistics reportStatistics_interval(Statistics stat, LocalData data, 
														TimeScale toTime, String subfolder){
		

		// With no sites, stat is returned unchanged and nothing is written.
		if(data.totalLocations < 1){
			System.out.println("Sites should contain at least one record.");
			return stat;
		}
		
		LocalDataOneSiteAllTimes [] sites = data.sites;
		// Adjacent sites are compared, which by chaining requires all sites to share step count,
		// step length and characteristic.
		for(int iSite = 0; iSite < data.totalLocations-1; iSite++){
			if(   sites[iSite].getTimeGrid().getNumDiurnalSteps() != sites[iSite+1].getTimeGrid().getNumDiurnalSteps()
					|| sites[iSite].getTimeGrid().getTimeStep_min() != sites[iSite+1].getTimeGrid().getTimeStep_min()
					|| sites[iSite].getCharChoice() != sites[iSite+1].getCharChoice()){
				throw new RuntimeException("Check time steps and char names in sites[].");
			}
		}
		
		int charIndex = sites[0].getCharChoice().getIndex();
		int timeStep = sites[0].getTimeGrid().getTimeStep_min();
		int numTimes = sites[0].getTimeGrid().getNumDiurnalSteps();
		int nowPhase = sites[0].getTimeGrid().timeToDiurnalPhaseIndex(toTime);
		double minutes = toTime.getTimeInMinutes();
		// Phases of now and each of the six preceding hours; index i is the number of hours back.
		int [] backcastPhase = new int[7];
		for(int i = 0; i < 7; i++){
			backcastPhase[i]  = sites[0].getTimeGrid().timeToDiurnalPhaseIndex(new TimeScale(minutes - i * 60));
		}
		// The hour-0 phase must match the phase computed directly for toTime, or the run stops.
		if(nowPhase != backcastPhase[0]){
			throw new RuntimeException("Check diurnal phase.");
		}

		for(int iStation = 0; iStation < data.totalLocations; iStation++){		// for all sites
			String ursi = sites[iStation].getLocation().getUrsi().trim();
			// Statistics keeps its own site index, looked up by code and position.
			int siteIndexStat = stat.getSitesInd(ursi,sites[iStation].getLocation().getLat(),
					sites[iStation].getLocation().getLon(), toTime);
			
			for(int i = 0; i < 7; i++){
				double iri = sites[iStation].getClimateValues()[backcastPhase[i]];
				double rtam = sites[iStation].getGlobalWeatherValues()[backcastPhase[i]];
				double obs  = sites[iStation].getObservations()[backcastPhase[i]];
				// Stored differences must equal obs minus model exactly (== on doubles), otherwise
				// the whole run stops.
				if(sites[iStation].getObs2Climate()[backcastPhase[i]] != obs - iri
						|| sites[iStation].getObs2GlobalWeather()[backcastPhase[i]] != obs - rtam){
					throw new RuntimeException("Check model and observation data; differences do not match");
				}
				// Only samples whose flag is accepted as-is feed the averages, local-time and
				// regional statistics; control points also feed their own averages.
				if(IonogramScaling.isAcceptedAsIs(sites[iStation].getFlags()[backcastPhase[i]])){
					stat.updateAverageErrors(stat.averageError, charIndex, siteIndexStat, i, obs, rtam, iri);
					stat.updateLTStat(charIndex, siteIndexStat, ursi, toTime, obs, rtam, iri);
					stat.updateLTStat_regions(charIndex, ursi, toTime, obs, rtam, iri);
					if(sites[iStation].isControlPoint()){
						stat.updateAverageErrors(stat.averageErrorControl, charIndex, siteIndexStat, i, obs, rtam, iri);
					}
				}
				// Manually scored samples are averaged separately, whether or not their flag was
				// accepted.
				if(IonogramScaling.isManual(sites[iStation].getConfidenceScores()[backcastPhase[i]])){
					stat.updateAverageErrors(stat.averageErrorManual,  charIndex, siteIndexStat, i, obs, rtam, iri);				
				}
				// The histogram takes every backcast sample regardless of flag or score.
				stat.updateHistogram(charIndex, siteIndexStat, i, obs, rtam, iri);																			
			}
			stat.updateData(charIndex, siteIndexStat, 
					        sites[iStation].getClimateValues()[nowPhase], 
					        sites[iStation].getGlobalWeatherValues()[nowPhase], 
					        sites[iStation].getObservations()[nowPhase],
					        sites[iStation].getFlags()[nowPhase],
					        sites[iStation].getLocation().getLat(),
							sites[iStation].getLocation().getLon());

			double rtamErrorNow  = sites[iStation].getObs2GlobalWeather()[nowPhase];
			double iriErrorNow   = sites[iStation].getObs2Climate()[nowPhase];
			double iriNow        = sites[iStation].getClimateValues()[nowPhase];
			double rtamNow       = sites[iStation].getGlobalWeatherValues()[nowPhase];
			int   conf           = sites[iStation].getFlags()[nowPhase];
			// Next phase in the cyclic diurnal array is the oldest sample, e.g. with 96 steps and
			// nowPhase 95 it is index 0.
			double rtamError24H   = sites[iStation].getObs2GlobalWeather()[(nowPhase + 1)%numTimes];
					
			// Gap test: with a 15-minute step, 50 minutes since the last update exceeds 45 and
			// resets the 24-hour sum.
			if(stat.timeUpdated[charIndex][siteIndexStat] != null
			&& toTime.getTimeInMinutes() - stat.timeUpdated[charIndex][siteIndexStat].getTimeInMinutes() > 3 * timeStep){	// if site was silent for 3 steps, reinitialize 24H values 
				stat.average24Hours[charIndex][siteIndexStat][0] = 0;
			}			
			// A zero sum marks an empty window, filled from the whole diurnal array: slot 0 gets
			// the sum of absolute errors, slot 2 the maximum; otherwise the sliding update gets
			// the current error and the one 24 hours back.
			if(stat.average24Hours[charIndex][siteIndexStat][0] == 0){
				for(int iTime = 0; iTime < numTimes; iTime++){
					stat.average24Hours[charIndex][siteIndexStat][0] += Math.abs(sites[iStation].getObs2GlobalWeather()[iTime]);
					stat.average24Hours[charIndex][siteIndexStat][2] = Math.max(Math.abs(sites[iStation].getObs2GlobalWeather()[iTime]), stat.average24Hours[charIndex][siteIndexStat][2]);
				}								
			} else {
				stat.updateSlidingAverage(toTime, charIndex, ursi, 
						rtamErrorNow, rtamError24H, iriErrorNow, 
						rtamNow, iriNow, conf, subfolder);				
			}
			stat.updateBackcastStatistic(sites[iStation].getObs2GlobalWeather(), nowPhase, charIndex, siteIndexStat);
			
			//	************************* Get position of today's sunset and sunrise ****************
			GroundSolar gs = new GroundSolar(sites[iStation].getLocation().getLat(), sites[iStation].getLocation().getLon(), 300, toTime);
			TimeScale sunrise = gs.getSunriseTimeUT();
			TimeScale sunset  = gs.getSunsetTimeUT();		
			int sunsetPhase  = 0;
			int sunrisePhase = 0; 
			
			// Both phases stay 0 when either time is null.
			if(sunrise != null && sunset != null){
				sunsetPhase  = sites[iStation].getTimeGrid().timeToDiurnalPhaseIndex(sunset);		
				sunrisePhase = sites[iStation].getTimeGrid().timeToDiurnalPhaseIndex(sunrise);
			}
						
			// Samples are re-indexed relative to sunset and sunrise only when both exist and lie
			// more than an hour apart.
			if(sunrise != null && sunset != null && Math.abs(sunrise.getTimeInMinutes() - sunset.getTimeInMinutes()) > 60){		// if abs.time difference between sunset and sunrise is more then 1H
				
				for(int iTime = 0; iTime < numTimes; iTime++){							
					double iri = sites[iStation].getClimateValues()[iTime];
					double rtam = sites[iStation].getGlobalWeatherValues()[iTime];
					double obs  = sites[iStation].getObservations()[iTime];
					sunset = sites[iStation].getTimeGrid().snapToClosestGrid(sunset);		
					int timeIndexSunset = iTime - sunsetPhase;
					// Cyclic offset from sunset, e.g. 96 steps, sunsetPhase 70 and iTime 10 give
					// (10 - 70 + 96) % 96 = 36.
					timeIndexSunset = (timeIndexSunset + numTimes) % numTimes;
					stat.updateSunsetSunrise(stat.sunset, charIndex, siteIndexStat, timeIndexSunset, obs, rtam, iri);				

					int timeIndexSunrise = iTime - sunrisePhase;
					timeIndexSunrise = (timeIndexSunrise + numTimes) % numTimes;
					stat.updateSunsetSunrise(stat.sunrise, charIndex, siteIndexStat, timeIndexSunrise, obs, rtam, iri);
					// The _now arrays receive only the sample at the current phase.
					if(iTime == nowPhase) stat.updateSunsetSunrise(stat.sunset_now, charIndex, siteIndexStat, timeIndexSunset,   obs, rtam, iri);
					if(iTime == nowPhase) stat.updateSunsetSunrise(stat.sunrise_now, charIndex, siteIndexStat, timeIndexSunrise, obs, rtam, iri);
				}					
			}
		}
									  						
		// One AllData file per characteristic in the subfolder, written once per call after all
		// sites are processed.
		String filename =  GambitConstants.OUTPUT_FOLDER + 
									 subfolder +"AllData_" + CharChoice.getByIndex(charIndex).getName() + ".txt";
		
		try {			// report to file		
			stat.writeData(toTime, filename, charIndex, subfolder);
		} catch (IOException ex) {
			System.out.println(" Problem opening/closing file " + filename);
			ex.printStackTrace();
		}	
		// Same object as passed in, returned so callers can reassign it in a loop.
		return stat;
	}
	

	/**
	 * Adds pairwise correlations of observation-minus-climate series for each group of ursi codes
	 * into [group][i][j], where slot 0 is the sum and slot 1 the count, so the mean is slot 0
	 * divided by slot 1; a previous result can be passed in to keep adding.
	 */
	public static double[][][][] findCorrelation(double[][][][] corr, LocalDataOneSiteAllTimes[] sites, TimeScale toTime, String[][] groups, boolean shift){
		// A passed-in array must match groups in group count, group sizes and row lengths.
		if(corr != null && corr.length != groups.length){
			throw new RuntimeException("Check length for correlation and group arrays");
		}
		if(corr!= null){
			for(int iG = 0; iG < groups.length; iG++){
				if(corr[iG].length != groups[iG].length){
					throw new RuntimeException("Check length for correlation and group arrays");
				}
				for(int iS = 0; iS < corr[iG].length-1; iS++){
					if(corr[iG][iS].length != corr[iG][iS+1].length){
						throw new RuntimeException("Check length for correlation arrays within group number " + iG);
					}
				}
			}
		}
	
		int [][]  indexes = new int[groups.length][];		
		double[][][][] correlation = (corr == null) ? new double[groups.length][][][] : corr;
		
		for(int iG = 0; iG <groups.length; iG++){			
			indexes[iG] = new int[groups[iG].length];
			for(int iS = 0; iS < groups[iG].length; iS++) indexes[iG][iS] = -1;
		}
		
		// Only a fresh array is initialised: -2 marks a pair never seen together and the count
		// starts at 0.
		if(corr != correlation){
			for(int iG = 0; iG < groups.length; iG++){
				correlation[iG] = new double[groups[iG].length][groups[iG].length][2];
				for(int iS = 0; iS < groups[iG].length; iS++){
					for(int jS = 0; jS < groups[iG].length; jS++){
						correlation[iG][iS][jS][0] = -2;
						correlation[iG][iS][jS][1] = 0;
					}			
				}
			}
		}
		// Finds each code's position in sites; the last match wins, and codes not found stay -1.
		for(int iSite = 0; iSite < sites.length; iSite++){
			if(sites[iSite] == null) continue;
			for(int iG = 0; iG < groups.length; iG++){
				for(int iS = 0; iS < groups[iG].length; iS++){
					if(groups[iG][iS].equals(sites[iSite].getLocation().getUrsi())){
						indexes[iG][iS] = iSite;
					}					
				}
			}
		}
		
		for(int iG = 0; iG < groups.length; iG++){
			for(int iS = 0; iS < groups[iG].length; iS++){
				for(int jS = 0; jS < groups[iG].length; jS++){
					// Pairs include i equal to j and both orders of each pair.
					if(indexes[iG][iS] != -1 && indexes[iG][jS] != -1){
						double[] coords1 = new double[]{sites[indexes[iG][iS]].getLocation().getLat(),sites[indexes[iG][iS]].getLocation().getLon()};
						double[] coords2 = new double[]{sites[indexes[iG][jS]].getLocation().getLat(),sites[indexes[iG][jS]].getLocation().getLon()};
						// The first time both sites are present, the -2 marker becomes 0 so the
						// sum starts from zero; pairs never both present keep -2.
						if(correlation[iG][iS][jS][0] == -2) correlation[iG][iS][jS][0] = 0;
						double correl = DataFunctions.findCorrelation_cyclic(sites[indexes[iG][iS]].getObs2Climate(),
																			 sites[indexes[iG][jS]].getObs2Climate(),
																			 sites[indexes[iG][iS]].getFlags(),
																			 sites[indexes[iG][jS]].getFlags(), coords1, coords2, shift);
						// Calls that return NO_CORRELATION add neither to the sum nor to the
						// count.
						if(correl != DataFunctions.NO_CORRELATION){
							correlation[iG][iS][jS][0] += correl;
							correlation[iG][iS][jS][1]++;
						}
					}
				}
			}			
		}
		return correlation;
	}
	
	
	/**
	 * Writes a square table of distances between stations whose codes are in sites, or between all
	 * stations when sites is null.
	 */
	public static void outputDistanceMatrix(File selectedFile, String[] sites, TreeMap<Integer, StationLocation> allLoc){
		// Keyed by the allLoc keys, so rows follow key order, not the order of the codes in sites.
		TreeMap<Integer, StationLocation> locations = new TreeMap<>();
		if(sites != null){
			for(int iS = 0; iS < sites.length; iS++){
				for(Integer iL : allLoc.keySet()){
					if(sites[iS].equals(allLoc.get(iL).getUrsi())){
						locations.put(iL, allLoc.get(iL));
					}
				}
			}
		}
		else{
			// With null sites the caller's map itself is used.
			locations = allLoc;
		}
		// Rows and columns of dist follow the key order of locations, which is why iiS counts
		// positions next to the Integer keys.
		double [][] dist = DataFunctions.getDistanceMatrix(locations);		
		try {
			PrintWriter writer = new PrintWriter(selectedFile.getAbsolutePath());
			// Header row of codes, each preceded by six spaces after a five-space lead.
			String ursis = "     ";
			String row ="";
			for(Integer iS : locations.keySet()){
				ursis += "      " + locations.get(iS).getUrsi()  ;
			}
			writer.write(ursis+" \n");		
			int iiS = 0;
			for(Integer iS : locations.keySet()){
				row = locations.get(iS).getUrsi(); 				
				for(int jS = 0; jS < locations.size(); jS++){					
						// Each distance is 9 characters wide with 2 decimals.
						row += "  " +  FC.DoubleToString(dist[iiS][jS], 9, 2);
				}
				writer.write(row+"\n");
				iiS++;
			}		
			writer.close();	
		}catch (IOException e) {
			e.printStackTrace();
		}	
	}

	
	/**
	 * This method export data plot for all sites and saves images on the disk.
	 * @param time       TimeScale for the report
	 */
	public static void exportAllCharts(Core core, ReportChoice rc, TimeScale time, GambitChartSettings settings){
		
		// Characteristic comes from the sites choice, not the map choice used by runReport.
		CharChoice cc = core.getCurrentSitesChoice().getCC();
		boolean rerunIRTAM = core.getGambitCoreSettings().isRerunAssimilation();
		
		LocalData localData = core.getLocalData(cc);

		// Site attributes are filled before the per-site curves are prepared.
		DisplayDataBuilder.fillSiteAttributes(localData);

		StationLocation location;
		Chart reportplotMulti;
		ChartCurves plotData;
		LocalDataOneSiteAllTimes [] sites = localData.sites;
		for(int iSite = 0; iSite < localData.totalLocations; iSite++){
			
			location = sites[iSite].getLocation();
			// Prepare data for the site		
			plotData = DisplayDataBuilder.prepareChartCurves(sites[iSite], settings);

			reportplotMulti = new Chart(core, cc, iSite, plotData, localData.getTimeGrid().getUTs(), time, location, 
					                                                                            chartYminSettings.getYmin(cc), chartYmaxSettings.getYmax(cc), true, cc.getName() + " " + cc.getUnits());
			reportplotMulti.plot(false, location.getName() + " " + location.getUrsi().toString());
			// Progress is the share of sites already plotted, e.g. site 5 of 20 gives 25.
			rc.setProgress((int) (100.0 * iSite / sites.length));
		}
				
		rc.setProgress(100);
	}
	
	/**
	 * Builds one diurnal cycle of nowcast values for one station, ending at endTime, by moving the
	 * core to each step and reading that station's global-weather value.
	 */
	public double[] prepareNowcastHistory(TimeScale endTime,
										  HashMap<String, String[]> controlSites,
										  String ursi,
										  AlgorithmVersions versions){
	
		MapChoice mapChoice = core.getCurrentMapChoice();
		CharChoice cc = mapChoice.getCC();
		boolean rerunIRTAM = core.getGambitCoreSettings().isRerunAssimilation();
		TimeGrid timeGrid = core.getChar(cc).localData.getTimeGrid();
		int timeSteps = timeGrid.getNumDiurnalSteps();
		double[] data = new double[timeSteps];
		TimeScale time ;
		for(int iTime = 0; iTime < timeSteps; iTime++){
			// Oldest first: with 96 steps of 15 minutes, index 0 is 1425 minutes before endTime
			// and index 95 is endTime.
			time = new TimeScale(endTime.getTimeInMillis() - (timeSteps - iTime - 1)*timeGrid.getTimeStep_min() * 60 * 1000);
			
			// Second argument is 1, or 9 when assimilation reruns are enabled.
			core.setTimeOfValidity(time, (1 + (rerunIRTAM ? 8 : 0)) , 
										  versions);

			// 9999.0 stays when no site with this code exists at this step.
			data[iTime] = 9999.0;
			for(int iSite = 0; iSite < core.getLocalData(cc).totalLocations; iSite++){
				if(core.getLocalData(cc).sites[iSite].getLocation().getUrsi().equals(ursi)){
					LocalDataOneSiteAllTimes site = core.getLocalData(cc).sites[iSite];
					// Takes the last entry of the site's diurnal array after each time change;
					// with several matching sites the last one wins.
					int i = site.getTimeGrid().getNumDiurnalSteps() - 1;
					data[iTime] = site.getGlobalWeatherValues()[i];
				}
			}
		}
		
		return data;
	}

	/**
	 * Walks each start/end period in 15-minute steps, updates statistics for every characteristic,
	 * and saves statistics files periodically and at each period end.
	 */
	protected void reportStatisticsPeriods(TimeScale[][] start_endTime,
											String subfolder, 
											HashMap<String, String[]> controlSites,
											AlgorithmVersions versions){
		
		// No periods means no folder and no output.
		if(start_endTime.length == 0) return;
			
		boolean rerunIRTAM = core.getGambitCoreSettings().isRerunAssimilation();
		
		File checkDir = new File(GambitConstants.OUTPUT_FOLDER+ subfolder);
		if(!checkDir.exists()){
			checkDir.mkdir();
		}
		int charsN = (core.getChars()).length;
		
		// Start of the first period, used as the start in every saved file, including those of
		// later periods.
		TimeScale startTime = (TimeScale)start_endTime[0][0].clone();
		int [] timeSteps = new int[charsN];
		for(int iChar = 0; iChar < charsN; iChar++){
			// One diurnal step count per characteristic, taken from its weather basis, sizes the
			// statistics arrays.
			timeSteps[iChar] = (core.getChars()[iChar]).weather.getExpansionBasis().getTimeGrid().getNumDiurnalSteps();
		}
		Statistics stat = new Statistics(core, charsN, 61, 
												GambitConstants.ERROR_RANGE_STEP,
											timeSteps);
		int minutesSinceLastSave;
		for(int iPeriod = 0; iPeriod < start_endTime.length; iPeriod++){		// for all time intervals
			double stTimeMinutes  = start_endTime[iPeriod][0].getTimeInMinutes();
			double endTimeMinutes = start_endTime[iPeriod][1].getTimeInMinutes();
			// Reset per period, so the 24-hour save interval restarts with each period.
			minutesSinceLastSave = 0;
			// Fixed 15-minute step, whatever each characteristic's own grid step is.
			for(double timeMinutes = stTimeMinutes; timeMinutes <= endTimeMinutes; timeMinutes += 15){
				
				TimeScale toTime = new TimeScale(timeMinutes);
				core.setTimeOfValidity(toTime, (35 + (rerunIRTAM ? 8 : 0)) , 
												versions);
				for(int iChar = 0; iChar < charsN; iChar++){						
					// Characteristics are processed in index order; each call also writes that
					// characteristic's AllData file.
					stat = reportStatistics_interval(stat, core.getLocalData(CharChoice.getByIndex(iChar)), 
													 	   toTime, subfolder);	
				}
			
				minutesSinceLastSave += 15;
				// Saves after 24 hours of steps or when the next step would reach the end, e.g.
				// end at 60 minutes: the step at 45 saves, and the step at 60 saves again.
				if(  minutesSinceLastSave >= HOURS_BEFORE_SAVE_STATISTICS * 60
				|| timeMinutes+15 >= endTimeMinutes){	
					for(int iCh = 0; iCh < charsN; iCh++){										// save statistics
						stat.writeStatistics2File(CharChoice.getByIndex(iCh), startTime, toTime, subfolder);
					}
					minutesSinceLastSave = 0;
					// Magnetic coordinates are refreshed only after a save, for the time just
					// reached.
					stat.updateCoords_magnetic(toTime);						// recalculate magnetic coordinates for the new time
				}
			}
	
		}	
	
	}
}
