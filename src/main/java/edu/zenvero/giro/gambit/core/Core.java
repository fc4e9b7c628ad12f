/*
 * Holds per-characteristic map state and rebuilds it for a chosen validity time. The constructor
 * builds one Characteristic per CharChoice. Each one pairs a climate synthesizer with climate,
 * weather and deviation maps on a shared 46x45 earth grid and a 15-minute time grid.
 * setTimeOfValidity then runs reconstruct and rebuildOneChar for every characteristic in array
 * order: climate maps are filled here, observations and weather are left to the subclass, and
 * deviation maps are derived from both. Every built map is also put into mapsTimeline under its
 * time and map choice; getOneMap reads them back and, for 30-day medians, fills that history by
 * replaying past validity times. A separate set of TEC and slab-thickness maps, created lazily on
 * a 181x360 grid, serves externally downloaded GPS VTEC and its deltas.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.coefficients.Coefficients2D;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B0;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B1;
import edu.zenvero.giro.gambit.coefficients.Coefficients_Custom;
import edu.zenvero.giro.gambit.coefficients.Coefficients_foF2;
import edu.zenvero.giro.gambit.coefficients.Coefficients_hmF2;
import edu.zenvero.giro.gambit.database.MadrigalClient;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_SphericalCapHarmonicsK6;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.giro.gambit.synthesizers.SynthesizerSCH;
import edu.zenvero.lgdc.appuserdb.api.ApplicationPassport;
import edu.zenvero.lgdc.datatype.RingBuffer;
import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.GeoMagIndexChoice;
import edu.zenvero.lgdc.geospace.GeoMagIndexesManager;
import edu.zenvero.lgdc.geospace.Geomap;
import edu.zenvero.lgdc.geospace.IG12;
import edu.zenvero.lgdc.geospace.IGSAverageVTECGetter;
import edu.zenvero.lgdc.geospace.IRIModel;
import edu.zenvero.lgdc.geospace.MapChoice;
import edu.zenvero.lgdc.geospace.MapTypeChoice;
import edu.zenvero.lgdc.geospace.PlasmaMath;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.math.Statistic;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.DebugParam;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Abstract because rebuilding observations and weather is left to subclasses; grids, climate
 * synthesis, the map history and the external TEC maps are all handled here.
 */
public abstract class Core {

	/**
	 * Validity time that climate and weather rebuilds synthesize for; setTimeOfValidity and the
	 * three-argument rebuildOneChar replace it, and synthesizeCurrentMap recomputes basis
	 * constants for it after exporting another date.
	 */
	protected TimeScale timeOfValidity = new TimeScale(2011,8,1,0,0,0);
	/**
	 * Only stored and returned in this class; no method here reads it.
	 */
	protected TimeScale baselineTime = new TimeScale(2011,7,30,0,0,0);      
    
    /**
     * Consulted by setTimeOfValidity for realtime permission, so it must be assigned before that
     * method is called.
     */
    protected ApplicationPassport appPassport = null;

	/**
	 * Indexed by CharChoice.getIndex(). Iterating this array is the rebuild order, which matters
	 * because NMF2, MUF3000 and TAU use synthesizers or maps of other entries.
	 */
	protected Characteristic[] chars;
	protected GambitCoreSettings coreSettings;
    
	/**
	 * Shared by every synthesizer and map built in the constructor; synthesizeCurrentMap swaps a
	 * synthesizer's grid only for the duration of one call.
	 */
	protected final EarthGrid defaultEarthGrid = new EarthGrid(46, 45);  // 46x45
	protected final TimeGrid   defaultTimeGrid = new TimeGrid();
	/**
	 * Static and created on the first checkTecEngine call, so all Core instances share one 181x360
	 * TEC grid.
	 */
	private static EarthGrid defaultTecGrid = null;
	
	/**
	 * Keyed by time and MapChoice; the rebuild methods put maps here and getOneMap reads them
	 * back.
	 */
	public RingBuffer<Maps> mapsTimeline;  // history of "validity time" objects - to avoid recalculation
	public AlgorithmVersions VERSIONS;
	
	// Vertical TEC (VTEC) and Tau (aka slab thickness)
	private TEC tec, tec_bg;
	/**
	 * Created lazily by checkTecEngine on the TEC grid rather than the default earth grid; getters
	 * other than getSlabThickness return null until an external TEC method has run.
	 */
	private Geomap slabThickness, slabThickness_bg, tecDeviationMap, tauDeviationMap, tecDeviationPercentMap,tauDeviationPercentMap;
	
	/**
	 * No weather synthesizer field is ever assigned in this class, so each Characteristic is
	 * constructed with a null weather synthesizer.
	 */
	protected GeoSynthesizer weather_foF2  = null;
	protected GeoSynthesizer climate_foF2  = null;
	
	protected GeoSynthesizer weather_hmF2  = null;
	protected GeoSynthesizer climate_hmF2  = null;
	
	protected GeoSynthesizer weather_NmF2  = null;
	protected GeoSynthesizer climate_NmF2  = null;  
	
	protected GeoSynthesizer weather_MUF3000  = null;
	protected GeoSynthesizer climate_MUF3000  = null;
	
	protected GeoSynthesizer weather_B0  = null;
	protected GeoSynthesizer weather_B1  = null;
	
	protected GeoSynthesizer climate_custom = null;
	
	/**
	 * Supplies the downloaded average VTEC that becomes the VTEC climate map.
	 */
	protected IGSAverageVTECGetter avtecGetter = new IGSAverageVTECGetter(GambitConstants.AVTEC_FOLDER);
	
	/**
	 * Decides which characteristic's expansion basis the GK branch of getOneMap samples.
	 */
	protected MapChoice currentMapChoice = MapChoice.FOF2_CLIMATE;
	protected SitesChoice currentSitesChoice = SitesChoice.FOF2_OBSERVATIONS;
	protected MapChoice currentExternalMapChoice = MapChoice.EVTEC_GPS;
	
	/**
	 * When true, calculateGridMap receives null instead of the TEC grid.
	 */
	protected boolean highResTecMap = false;  // compute high-resolution TEC
	
	/**
	 * The loop must reach FOF2 before NMF2 and MUF3000, and HMF2 before MUF3000, because those
	 * cases read climate_foF2 and climate_hmF2; the CharChoice declaration order is therefore a
	 * precondition.
	 */
	public Core(GambitCoreSettings settings){
	    coreSettings = settings;

	    chars = new Characteristic[CharChoice.SIZE];
	      
	    // Sets 15-minute steps and takes the forecast period from settings; the UTs are seeded
	    // with a fixed date that later setUTs calls replace.
	    defaultTimeGrid.setNewTimeStep(15);      
	    defaultTimeGrid.setForecastPeriod(coreSettings.getForecastPeriod_min());
	    defaultTimeGrid.setUTs(new TimeScale("1932.01.01"));

	    // Passes one day in minutes, 1440, together with the time grid's 15-minute step to the
	    // ring buffer.
	    mapsTimeline = new RingBuffer<>(Maps.class, TimeUnit.MINUTES, (int)TimeUnit.DAYS.toMinutes(1), defaultTimeGrid.getTimeStep_min(),0L);

	    //
	    // initialize characteristics
	    //
	    for (CharChoice cc: CharChoice.values()) {
	    	
			switch (cc) {
	
			case FOF2: {  
				// Jones-Gallet basis with setup(6, 8, 11), and foF2 coefficients bound to it; NMF2
				// and MUF3000 below are given climate_foF2.getExpansionBasis().
				ExpansionBasis_JonesGallet basis_foF2 = new ExpansionBasis_JonesGallet();
				basis_foF2.setup(6, 8, 11);
				Coefficients2D coeffs_foF2c = new Coefficients_foF2(); 
				coeffs_foF2c.setExpansionBasis(basis_foF2);

				// The null last argument contrasts with NMF2 and MUF3000, which pass null
				// coefficients and an array of source synthesizers instead.
				climate_foF2 = new GeoSynthesizer(CharChoice.FOF2, basis_foF2, coeffs_foF2c, null);
				climate_foF2.setTimeGrid(defaultTimeGrid);
				climate_foF2.setEarthGrid(defaultEarthGrid);
				
				// The second Geomap argument serves as the map's no-value marker, as getOneMap
				// shows by passing climateMap.getNoValue() there; it varies by characteristic
				// (999.9, 9999.0 or -1.0).
				Geomap climateMap_foF2 = new Geomap(MapChoice.FOF2_CLIMATE,999.9);
				climateMap_foF2.setEarthGrid(defaultEarthGrid);
				LocalData observations_foF2 = new LocalData(CharChoice.FOF2,defaultTimeGrid, coreSettings);
				Geomap weatherMap_foF2 = new Geomap(MapChoice.FOF2_WEATHER,999.9);
				weatherMap_foF2.setEarthGrid(defaultEarthGrid);
				Geomap deviationMap_foF2 = new Geomap(MapChoice.FOF2_DELTA,999.9);
				Geomap deviationMap_foF2_percent = new Geomap(MapChoice.FOF2_DELTA_PERCENT,999.9);
				deviationMap_foF2.setEarthGrid(defaultEarthGrid);
				deviationMap_foF2_percent.setEarthGrid(defaultEarthGrid);
	
				// weather_foF2 is still null at this point, so the Characteristic starts without a
				// weather synthesizer.
				chars[CharChoice.FOF2.getIndex()] = new Characteristic(CharChoice.FOF2,
										                               climateMap_foF2, climate_foF2,
										                               observations_foF2, weatherMap_foF2, weather_foF2, 
										                               deviationMap_foF2, deviationMap_foF2_percent);		    
			} break;
	
			case NMF2: {
	
				// Has no coefficients of its own; it is built from climate_foF2 on foF2's basis,
				// so NmF2 climate values depend on foF2 coefficients having been loaded first.
				climate_NmF2 = new GeoSynthesizer(CharChoice.NMF2, climate_foF2.getExpansionBasis(), null, new GeoSynthesizer[]{climate_foF2});
							
				Geomap climateMap_NmF2 = new Geomap(MapChoice.NMF2_CLIMATE,-1.0);
				climateMap_NmF2.setEarthGrid(defaultEarthGrid);
				LocalData observations_NmF2 = new LocalData(CharChoice.NMF2,defaultTimeGrid, coreSettings);
				Geomap weatherMap_NmF2 = new Geomap(MapChoice.NMF2_WEATHER,-1.0);
				weatherMap_NmF2.setEarthGrid(defaultEarthGrid);
				Geomap deviationMap_NmF2 = new Geomap(MapChoice.NMF2_DELTA,9999.0);
				Geomap deviationMap_NmF2_percent = new Geomap(MapChoice.NMF2_DELTA_PERCENT,9999.0);
				deviationMap_NmF2.setEarthGrid(defaultEarthGrid);
				deviationMap_NmF2_percent.setEarthGrid(defaultEarthGrid);
	
				chars[CharChoice.NMF2.getIndex()] = new Characteristic(CharChoice.NMF2,
										                               climateMap_NmF2, climate_NmF2,
										                               observations_NmF2, weatherMap_NmF2, weather_NmF2, 
										                               deviationMap_NmF2, deviationMap_NmF2_percent);
			} break;
			
			case HMF2: {
	
				ExpansionBasis_JonesGallet basis_hmF2 = new ExpansionBasis_JonesGallet();
				basis_hmF2.setup(6, 8, 11);
				Coefficients_hmF2 coeffs_hmF2c = new Coefficients_hmF2(); 
				coeffs_hmF2c.setExpansionBasis(basis_hmF2);
	
				climate_hmF2 = new GeoSynthesizer(CharChoice.HMF2, basis_hmF2, coeffs_hmF2c, null);
				climate_hmF2.setTimeGrid(defaultTimeGrid);
				climate_hmF2.setEarthGrid(defaultEarthGrid);
				
				Geomap climateMap_hmF2 = new Geomap(MapChoice.HMF2_CLIMATE,9999.0);
				climateMap_hmF2.setEarthGrid(defaultEarthGrid);
				LocalData observations_hmF2 = new LocalData(CharChoice.HMF2,defaultTimeGrid, coreSettings);
				Geomap weatherMap_hmF2 = new Geomap(MapChoice.HMF2_WEATHER,9999.0);
				weatherMap_hmF2.setEarthGrid(defaultEarthGrid);
				Geomap deviationMap_hmF2 = new Geomap(MapChoice.HMF2_DELTA,9999.0);
				Geomap deviationMap_hmF2_percent = new Geomap(MapChoice.HMF2_DELTA_PERCENT,9999.0);
				deviationMap_hmF2.setEarthGrid(defaultEarthGrid);
				deviationMap_hmF2_percent.setEarthGrid(defaultEarthGrid);
	
				chars[CharChoice.HMF2.getIndex()] = new Characteristic(CharChoice.HMF2,
										                               climateMap_hmF2, climate_hmF2,
										                               observations_hmF2, weatherMap_hmF2, weather_hmF2, 
										                               deviationMap_hmF2, deviationMap_hmF2_percent);
			} break;
			
			case MUF3000: {
	
				// Depends on both the foF2 and hmF2 climate synthesizers and is also given an IRI
				// model.
				climate_MUF3000 = new GeoSynthesizer(CharChoice.MUF3000, climate_foF2.getExpansionBasis(), null, new GeoSynthesizer[]{climate_foF2, climate_hmF2});
	
				climate_MUF3000.setIRI(new IRIModel());
				
				Geomap climateMap_MUF3000 = new Geomap(MapChoice.MUF3000_CLIMATE,-1.0);
				climateMap_MUF3000.setEarthGrid(defaultEarthGrid);
				LocalData observations_MUF3000 = new LocalData(CharChoice.MUF3000,defaultTimeGrid, coreSettings);
				Geomap weatherMap_MUF3000 = new Geomap(MapChoice.MUF3000_WEATHER,-1.0);
				weatherMap_MUF3000.setEarthGrid(defaultEarthGrid);
				Geomap deviationMap_MUF3000 = new Geomap(MapChoice.MUF3000_DELTA,9999.0);
				Geomap deviationMap_MUF3000_percent = new Geomap(MapChoice.MUF3000_DELTA_PERCENT,9999.0);
				deviationMap_MUF3000.setEarthGrid(defaultEarthGrid);
				deviationMap_MUF3000_percent.setEarthGrid(defaultEarthGrid);
	
				chars[CharChoice.MUF3000.getIndex()] = new Characteristic(CharChoice.MUF3000,
										                                  climateMap_MUF3000, climate_MUF3000,
										                                  observations_MUF3000, weatherMap_MUF3000, weather_MUF3000, 
										                                  deviationMap_MUF3000, deviationMap_MUF3000_percent);
			} break;
	
			case B0: {  
				// B0 and B1 use spherical cap harmonics of spatial order 6 with a SynthesizerSCH
				// held in a local variable, so it is reachable afterwards only through the
				// Characteristic.
				ExpansionBasis_SphericalCapHarmonicsK6 basis_B0 = new ExpansionBasis_SphericalCapHarmonicsK6();
				basis_B0.setSpatialOrder(6);
				Coefficients2D coeffs_B0c = new Coefficients_B0(); 
				coeffs_B0c.setExpansionBasis(basis_B0);
	
				SynthesizerSCH climate_B0 = new SynthesizerSCH(CharChoice.B0, basis_B0, coeffs_B0c);
				climate_B0.setTimeGrid(defaultTimeGrid);
				climate_B0.setEarthGrid(defaultEarthGrid);
				
				Geomap climateMap_B0 = new Geomap(MapChoice.B0_CLIMATE,9999.0);
				climateMap_B0.setEarthGrid(defaultEarthGrid);
				LocalData observations_B0 = new LocalData(CharChoice.B0,defaultTimeGrid, coreSettings);
				Geomap weatherMap_B0 = new Geomap(MapChoice.B0_WEATHER,9999.0);
				weatherMap_B0.setEarthGrid(defaultEarthGrid);
				Geomap deviationMap_B0 = new Geomap(MapChoice.B0_DELTA,9999.0);
				Geomap deviationMap_B0_percent = new Geomap(MapChoice.B0_DELTA_PERCENT,9999.0);
				deviationMap_B0.setEarthGrid(defaultEarthGrid);
				deviationMap_B0_percent.setEarthGrid(defaultEarthGrid);
				
				chars[CharChoice.B0.getIndex()] = new Characteristic(CharChoice.B0,
										                                  climateMap_B0, climate_B0,
										                                  observations_B0, weatherMap_B0, weather_B0, 
										                                  deviationMap_B0, deviationMap_B0_percent);
			} break;
			
			case B1: {  
				ExpansionBasis_SphericalCapHarmonicsK6 basis_B1 = new ExpansionBasis_SphericalCapHarmonicsK6();
				basis_B1.setSpatialOrder(6);
				Coefficients2D coeffs_B1c = new Coefficients_B1(); 
				coeffs_B1c.setExpansionBasis(basis_B1);
	
				SynthesizerSCH climate_B1 = new SynthesizerSCH(CharChoice.B1, basis_B1, coeffs_B1c);
				climate_B1.setTimeGrid(defaultTimeGrid);
				climate_B1.setEarthGrid(defaultEarthGrid);
				
				Geomap climateMap_B1 = new Geomap(MapChoice.B1_CLIMATE,9999.0);
				climateMap_B1.setEarthGrid(defaultEarthGrid);
				LocalData observations_B1 = new LocalData(CharChoice.B1,defaultTimeGrid, coreSettings);
				Geomap weatherMap_B1 = new Geomap(MapChoice.B1_WEATHER,9999.0);
				weatherMap_B1.setEarthGrid(defaultEarthGrid);
				Geomap deviationMap_B1 = new Geomap(MapChoice.B1_DELTA,9999.0);
				Geomap deviationMap_B1_percent = new Geomap(MapChoice.B1_DELTA_PERCENT,9999.0);
				deviationMap_B1.setEarthGrid(defaultEarthGrid);
				deviationMap_B1_percent.setEarthGrid(defaultEarthGrid);
	
				chars[CharChoice.B1.getIndex()] = new Characteristic(CharChoice.B1,
										                                  climateMap_B1, climate_B1,
										                                  observations_B1, weatherMap_B1, weather_B1, 
										                                  deviationMap_B1, deviationMap_B1_percent);
					
			} break;
				
			// VTEC has no synthesizer or local data; its climate map is filled from the downloaded
			// average VTEC.
			case VTEC:{
			
				Geomap climateMap_VTEC = new Geomap(MapChoice.VTEC_CLIMATE,-1.0);
				climateMap_VTEC.setEarthGrid(defaultEarthGrid);
				Geomap weatherMap_VTEC = new Geomap(MapChoice.VTEC_WEATHER,-1.0);
				weatherMap_VTEC.setEarthGrid(defaultEarthGrid);
				Geomap deviationMap_VTEC = new Geomap(MapChoice.VTEC_DELTA,9999.0);
				Geomap deviationMap_VTEC_percent = new Geomap(MapChoice.VTEC_DELTA_PERCENT,9999.0);
				deviationMap_VTEC.setEarthGrid(defaultEarthGrid);
				deviationMap_VTEC_percent.setEarthGrid(defaultEarthGrid);
	
				chars[CharChoice.VTEC.getIndex()] = new Characteristic(CharChoice.VTEC,
										                                        climateMap_VTEC, null,
										                                        null, weatherMap_VTEC, null, 
										                                        deviationMap_VTEC, deviationMap_VTEC_percent);		    
			}	break;		
	
			case TAU: {  // tau is derived from NmF2 and VTEC maps
					
				// Like VTEC, tau has no synthesizer; rebuildOneChar_Climate computes it cell by
				// cell.
				Geomap climateMap_tau = new Geomap(MapChoice.TAU_CLIMATE,9999.0);
				climateMap_tau.setEarthGrid(defaultEarthGrid);
				Geomap weatherMap_tau = new Geomap(MapChoice.TAU_WEATHER,9999.0);
				weatherMap_tau.setEarthGrid(defaultEarthGrid);
				Geomap deviationMap_tau = new Geomap(MapChoice.TAU_DELTA,9999.0);
				Geomap deviationMap_tau_percent = new Geomap(MapChoice.TAU_DELTA_PERCENT,9999.0);
				deviationMap_tau.setEarthGrid(defaultEarthGrid);
				deviationMap_tau_percent.setEarthGrid(defaultEarthGrid);
	
				chars[CharChoice.TAU.getIndex()] = new Characteristic(CharChoice.TAU,
				                                              climateMap_tau, null,
				                                              null, weatherMap_tau, null, 
				                                              deviationMap_tau, deviationMap_tau_percent);		    
			} break;
			
			// CUSTOM has only a climate part and null for every other Characteristic slot;
			// rebuildOneChar returns for it before reaching weather.
			case CUSTOM: {  
				ExpansionBasis_JonesGallet basis_custom = new ExpansionBasis_JonesGallet();
				basis_custom.setup(6, 8, 11);
				Coefficients2D coeffs_custom = new Coefficients_Custom(); 
				coeffs_custom.setExpansionBasis(basis_custom);
	
				climate_custom = new GeoSynthesizer(CharChoice.CUSTOM, basis_custom, coeffs_custom, null);
				climate_custom.setTimeGrid(defaultTimeGrid);
				climate_custom.setEarthGrid(defaultEarthGrid);
				
				Geomap climateMap_custom = new Geomap(MapChoice.CUSTOM_CLIMATE,999.9);
				climateMap_custom.setEarthGrid(defaultEarthGrid);
	
				chars[CharChoice.CUSTOM.getIndex()] = new Characteristic(CharChoice.CUSTOM,
										                               climateMap_custom, climate_custom,
										                               null, null, null, 
										                               null, null);
			} break;
				
			// A CharChoice constant without a case here makes construction fail, so adding a
			// constant requires adding a case.
			default: throw new RuntimeException("design error: overlooked characteristic, "+cc.getName());
				
			}
			
			// Runs on each entry immediately after it is created.
			chars[cc.getIndex()].reset();
	    } 
							    
	}
	
	/**
	 * Creates each TEC-side object only while it is still null, so repeated calls keep existing
	 * contents; the external TEC methods call it before touching these fields.
	 */
	private void checkTecEngine() {
	   	// object for external TEC data and maps - 181x360
		if (defaultTecGrid==null) defaultTecGrid = new EarthGrid(181, 360, 200.0);
	   	
	   	if (tec==null) { tec = new TEC(MapChoice.EVTEC_GPS,-1.0); tec.setEarthGrid(defaultTecGrid); }
	   	if (tec_bg==null) { tec_bg = new TEC(MapChoice.EVTEC_GPS,-1.0); tec_bg.setEarthGrid(defaultTecGrid); }
	   	if (tecDeviationMap==null) { tecDeviationMap = new Geomap(MapChoice.EVTEC_GPS_DELTA,-1.0); tecDeviationMap.setEarthGrid(defaultTecGrid); }
	   	if (tecDeviationPercentMap==null) { tecDeviationPercentMap = new Geomap(MapChoice.EVTEC_GPS_DELTA_PERCENT,-1.0); tecDeviationPercentMap.setEarthGrid(defaultTecGrid);}

	   	if (slabThickness==null) { slabThickness = new Geomap(MapChoice.ESLAB_THICKNESS,9999.0); slabThickness.setEarthGrid(defaultTecGrid); }
	   	if (slabThickness_bg==null) { slabThickness_bg = new Geomap(MapChoice.ESLAB_THICKNESS,9999.0); slabThickness_bg.setEarthGrid(defaultTecGrid); }
	   	if (tauDeviationMap==null) { tauDeviationMap = new Geomap(MapChoice.ESLAB_THICKNESS_DELTA,9999.0); tauDeviationMap.setEarthGrid(defaultTecGrid);}
	   	if (tauDeviationPercentMap==null) { tauDeviationPercentMap = new Geomap(MapChoice.ESLAB_THICKNESS_DELTA_PERCENT,9999.0); tauDeviationPercentMap.setEarthGrid(defaultTecGrid);}

	}
	
	
	public TimeScale getTimeOfValidity(){
		return timeOfValidity;
	}

	/**
	 * Validates newTime, stores it, then runs reconstruct and rebuildChars, both of which read
	 * timeOfValidity, so the assignment has to come first.
	 */
	public void setTimeOfValidity(TimeScale newTime, int databaseMode, AlgorithmVersions versions){

	    TimeScale now = new TimeScale();
	    // A diffIn result above 75 seconds throws; a newTime up to 75 seconds ahead is still
	    // accepted.
	    if (newTime.diffIn(Calendar.SECOND, now)>75.0) {
	    	throw new RuntimeException("Attempt to set future time "+newTime+" as validity time");
	    }
	      
	    // Without realtime permission, anything less than 48 hours before now is refused; for
	    // example 47 hours back throws and 49 hours back passes.
	    if (!appPassport.realtimePermitted()) {
			if (now.diffIn(Calendar.HOUR_OF_DAY, newTime)<48.0) {
				Console.showError("Your data access permission does not include recent data, please upgrade");
				throw new RuntimeException("Data access level exceeds user permissions");
			}
	    }    

	    timeOfValidity = newTime;  // pending components will use it
	     
	    reconstruct(versions);

	    rebuildChars(databaseMode);
    }	
	
	public TimeScale getBaselineTime(){
		return baselineTime;
	}

	public void setBaselineTime(TimeScale newTime){
		baselineTime = newTime;
	}
	
	public TimeGrid getDefaultTimeGrid(){
		return defaultTimeGrid;
	}	
			
	public EarthGrid getDefaultEarthGrid() {
		return defaultEarthGrid;
	}

	//
	// (re)synthesize all maps from timeOfValidity
	//
	private void rebuildChars(int databaseMode) {
    	// Rebuilds in array order, that is CharChoice index order, so TAU sees this pass's NMF2
    	// and VTEC climate maps only if their indexes are lower.
    	if (DebugParam.debug||DebugParam.verboseLevel>=1) Console.showMsg("Core starts rebuilding characteristics, content "
										+databaseMode+" for "+timeOfValidity.toHumanUT());
    
		for (Characteristic c: chars) {
			rebuildOneChar(c, databaseMode);
		}
	} 
         
     
    //
    // (re)synthesize one characteristic's maps from timeOfValidity
    //
    public void rebuildOneChar(Characteristic c, int databaseMode) {
    	// Climate is rebuilt unless the entry is VTEC with bit 0x10 of databaseMode clear; weather
    	// and deviations follow only if a bit of 0x23 is set and the entry is not CUSTOM.
    	if (c==null) return;
    	 
    	if (DebugParam.debug||DebugParam.verboseLevel>=3) 
    		Console.showMsg("Core starts rebuilding "+c.cc.getName()+" content "+databaseMode+" for "+timeOfValidity.toHumanUT());
 
    	mapsTimeline.setTov(timeOfValidity);
     
    	// For example mode 1 has bit 0x10 clear, so VTEC keeps its previous climate map and stores
    	// nothing; mode 17 (0x11) would download it.
    	if (c.cc==CharChoice.VTEC && ((databaseMode & 0x10)==0)) {  // don't download IGS VTEC if not told to
    		if (DebugParam.debug||DebugParam.verboseLevel>=4) Console.showMsg("Download of average VTEC map is bypassed");
    	} else {
    		rebuildOneChar_Climate(c);
    		mapsTimeline.put(timeOfValidity, MapChoice.getSurfaceChoice(c.cc, MapTypeChoice.CLIMATE), c.climateMap.clone());
    	}
     
    	// Mode 0 stops here after climate; modes 1, 2 and 32 each pass, and 35 & 0x23 = 35 passes
    	// as well.
    	int mapsTypeMask = databaseMode & 0x23;
    	if (mapsTypeMask==0) return; // Maps generation is not authorized
     
    	if (c.cc==CharChoice.CUSTOM) return; // user custom map has no weather part
     
    	// The subclass fills c.weatherMap; the deviations below compare it with the climate map
    	// built above, so the climate rebuild must come first.
    	rebuildOneChar_ObservationsAndWeather(c, databaseMode);
    	mapsTimeline.put(timeOfValidity, MapChoice.getSurfaceChoice(c.cc, MapTypeChoice.WEATHER), c.weatherMap.clone());

    	// The fourth argument, which the TEC delta calls use for a background time, is null here
    	// because both inputs are for timeOfValidity.
    	c.deviationMap.buildDeviationMap(c.weatherMap.getMap(), c.climateMap.getMap(), timeOfValidity, null);
    	c.deviationMap_percent.buildDeviationMap_percent(c.weatherMap.getMap(), c.climateMap.getMap(), timeOfValidity, null);
  	
		mapsTimeline.put(timeOfValidity, MapChoice.getSurfaceChoice(c.cc, MapTypeChoice.DELTA), c.deviationMap.clone());
		mapsTimeline.put(timeOfValidity, MapChoice.getSurfaceChoice(c.cc, MapTypeChoice.DELTA_PERCENT), c.deviationMap_percent.clone());
		if (DebugParam.verboseLevel>=4 || DebugParam.debug) Console.showMsg("GAMBIT Core: "+c.cc.getName()+" deviation maps computed");
     
    }	
	
    /**
     * Fills c.climateMap for timeOfValidity with a method chosen by characteristic; CUSTOM and any
     * other choice fall to default and leave the map as it was.
     */
    public void rebuildOneChar_Climate(Characteristic c) {
        final CharChoice cc = c.cc;
    	switch (cc) {
    	case FOF2: 
    	case HMF2:
    	case B0:
    	case B1:{ 
    		c.climate.getExpansionBasis().computeTimeDependentConstants(timeOfValidity);

    		// Calendar.MONTH is zero-based, so August gives 7 and month 8; that month and its IG12
    		// sunspot number select the climate coefficients.
    		final int month = timeOfValidity.get(Calendar.MONTH)+1;
    		double sunspotNumber = IG12.get(timeOfValidity.get(Calendar.YEAR), month).getNumber();
    		c.climate.getCoefficients().loadFromClimateFile(month, sunspotNumber);

    		// Snaps the validity time to the nearest slot; if slots fall on quarter hours, 10:07
    		// maps to the 10:00 slot.
    		int iTime = c.climate.getTimeGrid().findClosestTimeStep(timeOfValidity);
    		c.climateMap.setMapValues(c.climate.synthesizeValueMap(iTime),timeOfValidity);
    	} break;
    	// No coefficients are loaded here: these synthesize from the foF2 (and hmF2) synthesizers,
    	// which must have loaded theirs earlier in the same pass.
    	case NMF2:
    	case MUF3000:{ 
    		c.climate.getExpansionBasis().computeTimeDependentConstants(timeOfValidity);
    		int iTime = c.climate.getTimeGrid().findClosestTimeStep(timeOfValidity);
    		c.climateMap.setMapValues(c.climate.synthesizeValueMap(iTime),timeOfValidity);	    		
    	} break;
    	case VTEC:
   			// If the download returns null, the climate map keeps whatever it held before.
   			if (avtecGetter.downloadAVTEC(timeOfValidity.get(Calendar.YEAR),timeOfValidity.get(Calendar.DAY_OF_YEAR))!=null) {
   				avtecGetter.fillGambitMap(c.climateMap, timeOfValidity);
   			}
   		break;
    	case TAU: {  // slab thickness from climate NmF2 and average VTEC maps
			// Uses the NMF2 and VTEC climate maps already built in this pass; both lie on the
			// default earth grid, so their 1D arrays align cell by cell.
			Geomap cNmF2 = chars[CharChoice.NMF2.getIndex()].climateMap;
			Geomap cTEC = chars[CharChoice.VTEC.getIndex()].climateMap;
			double[] mapNmF2 = cNmF2.getMap_1D();
			double[] mapAVTEC = cTEC.getMap_1D();
			double[] mapTau = new double[mapNmF2.length];
			for (int i=0; i<mapTau.length; i++) {
				// A cell gets a thickness only when both inputs are real values strictly above
				// their configured minimums. A value equal to a minimum, a no-value input, or a
				// result above the configured maximum all become the tau no-value.
				if (mapAVTEC[i]!=cTEC.getNoValue() && mapNmF2[i]!=cNmF2.getNoValue() && 
					mapAVTEC[i]>coreSettings.getMinimumTecForTau() && mapNmF2[i]>coreSettings.getMinimumNmF2ForTau()) 
				{
					mapTau[i] = PlasmaMath.slabThickness_km(mapAVTEC[i], mapNmF2[i]);
					if (mapTau[i]>coreSettings.getMaximumTau()) {
						mapTau[i]=c.climateMap.getNoValue();
					}
				} else {
   		    		mapTau[i] = c.climateMap.getNoValue();
				}
			}
			c.climateMap.setMapValues(mapTau,timeOfValidity);	    		
    	} break;
		default :
    	}
    }

    /**
     * Must fill c.weatherMap for timeOfValidity, because rebuildOneChar clones it and builds
     * deviations from it immediately afterwards.
     */
    public abstract void rebuildOneChar_ObservationsAndWeather(Characteristic c, int databaseMode);

    //
    // same as rebuildOneChar, after setting a new validity time
    //
    public void rebuildOneChar(Characteristic c, int databaseMode, TimeScale newTov) {
        // Changes timeOfValidity for good, not only for this call, and skips the checks and the
        // reconstruct call that setTimeOfValidity performs.
        timeOfValidity = newTov;
        rebuildOneChar(c, databaseMode);
    }

    //
    // Synthesize a map for the given date and return its values as 1D array
    //
    public double[] synthesizeCurrentMap_1D(EarthGrid exportEarthGrid, TimeScale buildToDate, MapChoice mc) {
        Geomap	bufferMap;
        bufferMap = synthesizeCurrentMap(exportEarthGrid, buildToDate, mc);
    	
    	return bufferMap.getMap_1D();
    }

    //
    // mapChoice - type of chars built: map, weather, delta..
    //
    public Geomap synthesizeCurrentMap(EarthGrid exportEarthGrid,
			TimeScale buildToDate, MapChoice mc) {

		Geomap outputMap;
		Geomap climateMap = null, weatherMap = null, differenceMap = null;

		CharChoice cc = mc.getCC();
    	// save former geo resolution
        EarthGrid savedGridClimate = getClimate(cc).getEarthGrid();        
        EarthGrid savedGridWeather = getWeather(cc).getEarthGrid();        
    	// set specific geo resolution
    	getClimate(cc).getExpansionBasis().getTimeGrid().setUTs(buildToDate);
    	getClimate(cc).setEarthGrid(exportEarthGrid);
    	getWeather(cc).getExpansionBasis().getTimeGrid().setUTs(buildToDate);
    	getWeather(cc).setEarthGrid(exportEarthGrid);

        // The slot is found on the weather synthesizer's time grid and is used for both syntheses
        // below.
        int iTime = getWeather(cc).getTimeGrid().findClosestTimeStep(buildToDate); // find closest time grid slot  
        getClimate(cc).getExpansionBasis().computeTimeDependentConstants(buildToDate);

        getWeather(cc).getExpansionBasis().computeTimeDependentConstants(buildToDate);
    	
        // A delta needs both inputs, so it also builds climate and weather; a percent delta, for
        // example, builds all three maps and returns only the difference map.
        if (mc.isClimateMap() || mc.isDeltaMap()) {
			climateMap = new Geomap(mc, 9999.0);
			climateMap.setEarthGrid(exportEarthGrid);
			climateMap.setMapValues(getClimate(cc).synthesizeValueMap(iTime),buildToDate);
		}
		if (mc.isWeatherMap() || mc.isDeltaMap()) {
			weatherMap = new Geomap(mc, 9999.0);
			weatherMap.setEarthGrid(exportEarthGrid);
			weatherMap.setMapValues(getWeather(cc).synthesizeValueMap(iTime),buildToDate);
		}
        if (mc.isDeltaMap()) {
        	differenceMap = new Geomap(mc, 9999.0);
            differenceMap.setEarthGrid(exportEarthGrid);

            if (mc.isPercentDeltaMap()) differenceMap.buildDeviationMap_percent(weatherMap.getMap(), climateMap.getMap(), buildToDate, null);
            else differenceMap.buildDeviationMap(weatherMap.getMap(), climateMap.getMap(), buildToDate, null);
	       
        	outputMap = differenceMap;
        } else {
        	outputMap = mc.isClimateMap() ? climateMap : weatherMap; 
        }
        
    	// restore geo resolution
    	getClimate(cc).setEarthGrid(savedGridClimate);        
    	getClimate(cc).getExpansionBasis().getTimeGrid().setUTs(buildToDate);
    	getWeather(cc).setEarthGrid(savedGridWeather);        
    	getWeather(cc).getExpansionBasis().getTimeGrid().setUTs(buildToDate);
	    getClimate(cc).getExpansionBasis().computeTimeDependentConstants(timeOfValidity);  // we have to restore climate from timeOfValidity
	    getWeather(cc).getExpansionBasis().computeTimeDependentConstants(timeOfValidity);

		return outputMap;
	}

	/**
	 * Fetches the GPS TEC file for toTime through MadrigalClient and loads it into data; when the
	 * fetch reports failure, data is reset instead.
	 */
	public void downloadExtVTECfile(TimeScale toTime, TEC data) {
		checkTecEngine();
	    File file = new File(MadrigalClient.getFileNameForGPSTEC(toTime)); 
	    if (MadrigalClient.getGpsFile(file, toTime, false)) {
		    data.readGPSTec_H5(file.getAbsolutePath(), toTime);
	    } else data.reset();
	}
	
	public TEC rebuildExtVTECmap(TimeScale toTime) {
		checkTecEngine();
		if (tec.getRefTime()==null || !tec.getRefTime().equals(toTime)) {  // reuse if synth(timeOfValidity) is recalled, otherwise download
			downloadExtVTECfile(toTime, tec);
		}
		// The grid map is recomputed on every call, even when the download was reused; with
		// highResTecMap set, null is passed in place of the TEC grid.
		tec.calculateGridMap(isHighResTecMap()?null:tec.getEarthGrid());
		mapsTimeline.put(toTime, MapChoice.EVTEC_GPS, tec.clone());

		return tec;
	}

	/**
	 * Makes tec hold toTime and tec_bg hold toTime_bg, downloading only what changed, then builds
	 * absolute and percent deltas and stores both under toTime. Unlike rebuildExtVTECmap, tec's
	 * grid map is recomputed only when it is downloaded.
	 */
	public Geomap rebuildExtVTECdeltaMap(TimeScale toTime, TimeScale toTime_bg) {
		checkTecEngine();
		if (tec.getRefTime()==null || !tec.getRefTime().equals(toTime)) {  // reuse if synth(timeOfValidity) is recalled, otherwise download
			downloadExtVTECfile(toTime, tec);
			tec.calculateGridMap(isHighResTecMap()?null:tec.getEarthGrid());
			mapsTimeline.put(toTime, MapChoice.EVTEC_GPS, tec.clone());
		}
		// The background is cached separately, so repeated deltas against the same background time
		// download it once.
		if (tec_bg.getRefTime()==null ||  !tec_bg.getRefTime().equals(toTime_bg))                                                        {
	    	downloadExtVTECfile(toTime_bg, tec_bg);
			tec_bg.calculateGridMap(isHighResTecMap()?null:tec.getEarthGrid());
		}
		tecDeviationMap.buildDeviationMap(tec.getMap_1D(), tec_bg.getMap_1D(), toTime, toTime_bg);
		mapsTimeline.put(toTime, MapChoice.EVTEC_GPS_DELTA, tecDeviationMap.clone());

		tecDeviationPercentMap.buildDeviationMap_percent(tec.getMap_1D(), tec_bg.getMap_1D(), toTime, toTime_bg);
		mapsTimeline.put(toTime, MapChoice.EVTEC_GPS_DELTA_PERCENT, tecDeviationPercentMap.clone());

		return tecDeviationMap;
	}
	
    /**
     * Computes tau for each TEC cell from the external VTEC and NmF2 synthesized at that cell's
     * coordinates, then writes the result into output. At the validity time the weather
     * synthesizers supply NmF2; at any other time the climate ones do.
     */
    public Geomap rebuildExtSlabThicknessMap(Geomap output,TimeScale toTime) {  // tau(nmF2,TEC) - taken from external VTEC, may be over higher resolution
    	GeoSynthesizer NmF2, foF2;
    	if (toTime.equals(timeOfValidity)) {
    		NmF2 = getWeather(CharChoice.NMF2);
        	foF2 = getWeather(CharChoice.FOF2);
        	// Missing weather coefficients trigger rebuilds: mode 1 passes the 0x23 mask, so FOF2
        	// gets weather, while mode 0 builds NMF2 climate only. FOF2 goes first because NMF2 is
        	// derived from it.
        	if (foF2.getCoefficients()==null || foF2.getCoefficients().get()==null) {
        		rebuildOneChar(chars[CharChoice.FOF2.getIndex()], 1);			
				rebuildOneChar(chars[CharChoice.NMF2.getIndex()], 0);
        	}
    	} else {
    		NmF2 = getClimate(CharChoice.NMF2);
        	foF2 = getClimate(CharChoice.FOF2);
        	if (foF2.getCoefficients()==null ) {
        		rebuildOneChar(chars[CharChoice.FOF2.getIndex()], 0);			
				rebuildOneChar(chars[CharChoice.NMF2.getIndex()], 0);
        	}
    	}
    	if (rebuildExtVTECmap(toTime)==null) return null; // download failed
    	EarthGrid grid = tec.getEarthGrid();
		// Wraps the slot into one day; with 96 diurnal steps, -1 becomes 95 and 96 becomes 0.
		int iTime = NmF2.getTimeGrid().findClosestTimeStep(toTime);
		while (iTime < 0) iTime += NmF2.getTimeGrid().getNumDiurnalSteps();
		while (iTime >= NmF2.getTimeGrid().getNumDiurnalSteps()) iTime -= NmF2.getTimeGrid().getNumDiurnalSteps();
		double[] tau = new double[grid.getNumLatitudeNodes()*grid.getNumLongitudeNodes()];
		for (int i=0; i<tec.getMap_1D().length; i++) {
			tau[i]=output.getNoValue();
    		// Cells without TEC or with TEC below the minimum keep the no-value; TEC equal to the
    		// minimum is accepted here, unlike the strict test in the climate TAU case.
    		if (tec.getMap_1D()[i]!=tec.getNoValue() && !(tec.getMap_1D()[i]<coreSettings.getMinimumTecForTau())) {
				// Row-major decode: on the 360-longitude TEC grid, i = 725 gives iLat 2 and iLon
				// 5.
				int iLat = i/grid.getNumLongitudeNodes();
				int iLon = i - iLat*grid.getNumLongitudeNodes();
				double[] latlon = grid.getCoordGeo_degrees(iLat, iLon);
				double nmF2 = NmF2.synthesizeValue(latlon[0], latlon[1], iTime);
				// tau[i] was preset to the no-value, so continue leaves cells with low NmF2 empty.
				if (nmF2<coreSettings.getMinimumNmF2ForTau()) continue;
				tau[i] = PlasmaMath.slabThickness_km(tec.getMap_1D()[i], nmF2);				
				if (tau[i]>coreSettings.getMaximumTau()) tau[i]=output.getNoValue();
			}
		}
		output.setMapValues(tau,toTime);
		// The tau values were written directly per grid cell, so output is told its grid values
		// need no recalculation.
		output.setNeedRecalcGrid(false);
		
		// events history database:
		mapsTimeline.put(toTime, MapChoice.ESLAB_THICKNESS, output.clone());
		
		return output;
    }

    /**
     * Returns null if either slab-thickness map cannot be built; each map is reused when its
     * refTime already matches, and the || short-circuits so a rebuild runs only when reuse fails.
     */
    public Geomap rebuildExtSlabThicknessDeltaMap(TimeScale toTime, TimeScale toTime_bg) {
    	checkTecEngine();
    	if (slabThickness_bg.getRefTime()!=null && slabThickness_bg.getRefTime().equals(toTime_bg) ||  // reuse if synth(timeOfValidity) is recalled
    		rebuildExtSlabThicknessMap(slabThickness_bg,toTime_bg)!=null) {
    		
    		if (slabThickness.getRefTime()!=null && slabThickness.getRefTime().equals(toTime) ||  // reuse if synth(timeOfValidity) is recalled
        		rebuildExtSlabThicknessMap(slabThickness,toTime)!=null) 
        	{
				// Reached only after both maps exist, so both refTimes are set.
				System.out.println("Building delta-tau maps for "+slabThickness.getRefTime().toHumanUT()+" versus "+slabThickness_bg.getRefTime());
	    		tauDeviationMap.buildDeviationMap(slabThickness.getMap(), slabThickness_bg.getMap(), toTime, toTime_bg);
	    		mapsTimeline.put(toTime, MapChoice.ESLAB_THICKNESS_DELTA, tauDeviationMap.clone());
	    		tauDeviationPercentMap.buildDeviationMap_percent(slabThickness.getMap(), slabThickness_bg.getMap(), toTime, toTime_bg);
	    		mapsTimeline.put(toTime, MapChoice.ESLAB_THICKNESS_DELTA_PERCENT, tauDeviationPercentMap.clone());
	    		
	    		return tauDeviationMap;
        	}
    	} 
    	return null;
    }

    /**
     * Downloads one DST file per calendar year from start to end inclusive (2011 to 2012 gives two
     * files) into DST_FOLDER. It then reads the DST values for the range and widens them from int
     * to double.
     */
    public double[] prepareDSTData(TimeScale[][] dstTimes, TimeScale[] startEndTime) {
        for (int year=startEndTime[0].get(Calendar.YEAR); year<=startEndTime[1].get(Calendar.YEAR); year++) {
			final File file = new File(GambitConstants.DST_FOLDER, GeoMagIndexesManager.getIndexFileName(year, GeoMagIndexChoice.DST));
			final String surl = "https://data.example/common/GAMBITGetFiles?data_type=dst&year="+year;  
			FileUtils.copyURLToFile(surl, file);
        }
        int[] dst = GeoMagIndexesManager.getDST(startEndTime[0],startEndTime[1], dstTimes, GambitConstants.DST_FOLDER);
        
        double[] dstData = new double[dst.length];
        for (int i=0; i<dstData.length; i++) dstData[i]=dst[i];
        
        return dstData;   		
    }

    /**
     * Looks up the same slot as the int overload, through CharChoice.getIndex().
     */
    public Characteristic getChar(CharChoice cc) {
		return chars[cc.getIndex()];
	}

    public Characteristic getChar(int index) {
		return chars[index];
	}
    
    public Characteristic[] getChars(){
    	return chars;
    }

    /**
     * Returns null for VTEC and TAU, which were built without a climate synthesizer.
     */
    public GeoSynthesizer getClimate(CharChoice cc) {
		return chars[cc.getIndex()].climate;
	}

    public LocalData getLocalData(CharChoice cc) {
		return chars[cc.getIndex()].localData;
	}

    /**
     * Every Characteristic is constructed here with a null weather synthesizer.
     */
    public GeoSynthesizer getWeather(CharChoice cc) {
		return chars[cc.getIndex()].weather;
	}
    
    public Geomap getDeviationMap(CharChoice cc) {
		return chars[cc.getIndex()].deviationMap;
	}

    public Geomap getDeviationMap_percent(CharChoice cc) {
		return chars[cc.getIndex()].deviationMap_percent;
	}
    
    /**
     * Null until checkTecEngine has run through an external TEC method or getSlabThickness.
     */
    public TEC getTEC() { return tec; }
    
    public TEC getBackgroundTEC() { return tec_bg; }
    
    public Geomap getTecDeviationMap() { return tecDeviationMap; }
    
    public Geomap getTauDeviationMap() { return tauDeviationMap; }

    /**
     * Unlike the other TEC getters, creates the TEC maps first, so it never returns null.
     */
    public Geomap getSlabThickness() { checkTecEngine(); return slabThickness; }
    
    public Geomap getBackgroundSlabThickness() { return slabThickness_bg; }

	/**
	 * Returns the stored map for refTime, with two cases computed on demand: a 30-day median built
	 * by replaying past validity times, and GK, a spatial basis function of the current
	 * characteristic.
	 */
	public Geomap getOneMap(TimeScale refTime, MapChoice mapChoice, AlgorithmVersions versions) {
		// median monthly build 
    	if (mapChoice.getType().equals(MapTypeChoice.MEDIAN_30DAY) && mapsTimeline.get(refTime, mapChoice)==null) {
        	final Geomap[][] bufferMaps = new Geomap[CharChoice.SIZE][30]; // assume 30 days of history are available
            
        	for (int m=0; m<CharChoice.SIZE; m++) {
        	    final CharChoice ccm = CharChoice.getByIndex(m);
        		Geomap weatherMap = (Geomap)mapsTimeline.get(refTime, MapChoice.getSurfaceChoice(ccm, MapTypeChoice.WEATHER));
        		if (weatherMap!=null) {
        			bufferMaps[m] = new Geomap[30]; // assume 30 days of history are available
        			for (int i=0; i<30; i++) { 
        				bufferMaps[m][i] = new Geomap(mapChoice, getChar(ccm.getIndex()).climateMap.getNoValue());
        				bufferMaps[m][i].setEarthGrid(weatherMap.getEarthGrid());
        			}
        		} 
        	}
        	
        	final Geomap[] medMap = new Geomap[CharChoice.SIZE];
        	for (int m=0; m<CharChoice.SIZE; m++) {
        	    final CharChoice ccm = CharChoice.getByIndex(m);
        		Geomap weatherMap = (Geomap)mapsTimeline.get(refTime, MapChoice.getSurfaceChoice(ccm, MapTypeChoice.WEATHER));
        		if (weatherMap!=null) {
        			medMap[m] = new Geomap(MapChoice.getSurfaceChoice(ccm, MapTypeChoice.MEDIAN_30DAY), getChar(ccm).climateMap.getNoValue());
        			medMap[m].setEarthGrid(weatherMap.getEarthGrid());
        		}
        	}
        	
        	// Samples start 744 hours (31 days) back and advance 24 hours 30 times, so they run
        	// from 31 days to 2 days before refTime.
        	final TimeScale startTime = new TimeScale(refTime.getTimeInMillis());
        	startTime.add(Calendar.HOUR, -744);							// 31 days back
        	final TimeScale theTime = new TimeScale(startTime.getTimeInMillis());
            for (int i=0; i<30; i++) {  // assume 30 days of history are available
            	Console.showMsg("Filling buffer for past time "+theTime.toHumanUT());
            	// Each step sets the validity time with mode 1, which rebuilds every
            	// characteristic and stores its weather map under theTime; that map is read back
            	// just below.
            	setTimeOfValidity(theTime, 1, versions);
            	
	    		for (int m=0; m<CharChoice.SIZE; m++) {  
	    		    final CharChoice ccm = CharChoice.getByIndex(m);
	    			Geomap weatherMap = (Geomap)mapsTimeline.get(theTime, MapChoice.getSurfaceChoice(ccm, MapTypeChoice.WEATHER));
	    			if (weatherMap!=null && bufferMaps[m][i]!=null) {
	        			getWeather(CharChoice.FOF2).getTimeGrid().findClosestTimeStep(theTime);
	        			bufferMaps[m][i].setMapValues(weatherMap.getMap_1D(), theTime);
	    			} 
	    		}
            	theTime.add(Calendar.HOUR,24);     // next day of the month
            }
            // Restores refTime with mode 35: 35 & 0x23 is non-zero, so weather is rebuilt, and 35
            // & 0x10 is zero, so the VTEC average is not downloaded.
            setTimeOfValidity(refTime, 35, versions); 
            			         	    		         	
	    	double[] medianValues = null;
	    	double[] oneScan = new double[30];
	    	// For each cell, the 30 daily values go through Statistic.median; oneScan is reused
	    	// across cells and fully overwritten each time.
	    	for (int m=0; m<CharChoice.SIZE; m++) {
        		final CharChoice ccm = CharChoice.getByIndex(m);
	    		if (medMap[m]!=null && bufferMaps[m] !=null && bufferMaps[m][0]!=null) {
	        		final int totalBins = bufferMaps[m][0].getMap_1D().length;
	        		medianValues = new double[totalBins];
	        		for (int k=0; k<totalBins; k++ ) { 
	        			for (int i=0; i<30; i++) {
	        				double[] map_1D = bufferMaps[m][i].getMap_1D();
							oneScan[i] = map_1D[k];
	        			}
			    		double median = Statistic.median(oneScan); 
	        			medianValues[k] = median;
	        		}
	        		medMap[m].setMapValues(medianValues, refTime);
					// Stored so the next request for this median finds it and skips the replay.
					mapsTimeline.put(refTime, MapChoice.getSurfaceChoice(ccm, MapTypeChoice.MEDIAN_30DAY), medMap[m]);
	    		} 
	    	}
			return (Geomap)mapsTimeline.get(refTime, mapChoice);
		} else if (mapChoice.equals(MapChoice.GK)){  // spatial basis function k of the current characteristic
			// The characteristic comes from currentMapChoice, not from mapChoice;
			// mapChoice.parameter() supplies the basis function index k.
			CharChoice cc = currentMapChoice.getCC();
	        ExpansionBasis2D basis = (ExpansionBasis2D) getClimate(cc).getExpansionBasis();
	        double[][] gridValues = synthesizeGk(basis, mapChoice.parameter(), basis.getEarthGrid());
        	Geomap dataMap = new Geomap(mapChoice, getChar(cc.getIndex()).climateMap.getNoValue());
        	dataMap.setEarthGrid(basis.getEarthGrid());
			dataMap.setMapValues(gridValues,refTime);
			return dataMap;
		} else {
			return (Geomap)mapsTimeline.get(refTime, mapChoice);
		}
    }

 	/**
 	 * Samples basis function k at each grid node by index; grid supplies only the dimensions, so
 	 * its layout must match the basis's own grid.
 	 */
 	public static double[][] synthesizeGk(ExpansionBasis2D basis, int k, EarthGrid grid) {
 		final double[][] valueGrid = new double[grid.getNumLatitudeNodes()][grid.getNumLongitudeNodes()];
 		
        for (int iLat=0; iLat<grid.getNumLatitudeNodes(); iLat++) {
            for (int iLon=0; iLon<grid.getNumLongitudeNodes(); iLon++) {
                valueGrid[iLat][iLon] = basis.getSpatialBasisFunctionValue(k, iLat, iLon);
            }
        }
        
        return valueGrid;
    }
 	
	public GambitCoreSettings getGambitCoreSettings() {
		return coreSettings;
	}
	
	public void setCurrentMapChoice(MapChoice mapChoice) { currentMapChoice = mapChoice; }
	
	public MapChoice getCurrentMapChoice(){ return currentMapChoice; }
	
	public void setCurrentSitesChoice(SitesChoice sitesChoice) { currentSitesChoice = sitesChoice; }

	public SitesChoice getCurrentSitesChoice(){ return currentSitesChoice; }
	
	public void setCurrentExternalMapChoice(MapChoice mapChoice) { currentExternalMapChoice = mapChoice; }
	
	public MapChoice getCurrentExternalMapChoice(){ return currentExternalMapChoice; }

	public boolean isHighResTecMap() {
		return highResTecMap;
	}

	public void setHighResTecMap(boolean highResTecMap) { this.highResTecMap = highResTecMap; }
	
	/**
	 * Does nothing in this class; setTimeOfValidity calls it after storing the new time and before
	 * rebuilding, so an override sees the new timeOfValidity.
	 */
	public void	reconstruct(AlgorithmVersions selectedVersions) {
	}
    
}
