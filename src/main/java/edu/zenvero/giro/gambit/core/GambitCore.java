/*
 * Connects the generic Core to the GAMBIT database. It builds one weather synthesizer per
 * ionospheric characteristic for a selected algorithm version. It then refreshes each
 * characteristic's station observations, global weather map and local weather coefficients for the
 * current time of validity. reconstruct must run before rebuildOneChar_ObservationsAndWeather,
 * because the latter reads the synthesizers, coefficients and expansion bases that reconstruct
 * installs in the shared chars array and in the weather_foF2 and weather_hmF2 fields. Bit flags in
 * databaseMode choose which parts are downloaded or derived, and derived characteristics reuse
 * their parents' data, so parents must be refreshed first. The map transformation methods move
 * each meridian's values onto modip-ordered latitude nodes and undo this by rebuilding the
 * characteristic.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.coefficients.Coefficients2D;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B0;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B1;
import edu.zenvero.giro.gambit.coefficients.Coefficients_foF2;
import edu.zenvero.giro.gambit.coefficients.Coefficients_hmF2;
import edu.zenvero.giro.gambit.database.BlobContent;
import edu.zenvero.giro.gambit.database.GambitDatabaseReader;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGalletWithTrend;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.lgdc.appuserdb.api.ApplicationPassport;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.Geomap;
import edu.zenvero.lgdc.geospace.IGSRealTimeVTECGetter;
import edu.zenvero.lgdc.geospace.IRIModel;
import edu.zenvero.lgdc.geospace.MapChoice;
import edu.zenvero.lgdc.geospace.PlasmaMath;
import edu.zenvero.lgdc.geospace.UPCRapidVTECGetter;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.DebugParam;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Map;

/**
 * This class uses the Core functionality with the GambitDatabase
 * 
 */
public class GambitCore extends Core {
    
    /** Interface for a reader of data from the GambitDatabase into the Core */
    private GambitDatabaseReader gambitBase;
    public GambitDatabaseReader getGambitBase() { return gambitBase; }
    
    private IGSRealTimeVTECGetter  rttecGetter   = new IGSRealTimeVTECGetter(GambitConstants.RTTEC_FOLDER);
    /**
     * Downloads rapid VTEC maps into the VTEC characteristic's weather map, but only when
     * real-time data (mode bit 0x10) is requested.
     */
    private UPCRapidVTECGetter     uqrgtecGetter = new UPCRapidVTECGetter(GambitConstants.UQRGTEC_FOLDER);
    
    
    /** Constructor based on the passport information and the settings for the core */
    public GambitCore(ApplicationPassport appPassport, GambitCoreSettings coreSettings, boolean localWeatherAvailable) {
        super(coreSettings);
        setGambitPassport(appPassport);
        // The local-weather flag is handed to the reader unchanged; the two-argument constructor
        // leaves it to the reader's own default.
        gambitBase = new GambitDatabaseReader(appPassport, localWeatherAvailable);
    }
    
    /** Constructor based on the passport information and the settings for the core */
    public GambitCore(ApplicationPassport appPassport, GambitCoreSettings coreSettings) {
        super(coreSettings);
        setGambitPassport(appPassport);
        gambitBase = new GambitDatabaseReader(appPassport);
    }
    
    /**
     * Factory that always uses the two-argument constructor, so the reader is built without the
     * local-weather flag.
     */
    public static GambitCore getInstance(ApplicationPassport appPassport, GambitCoreSettings coreSettings) {
        return new GambitCore(appPassport, coreSettings);
    }

    /**
     * Configures a new weather synthesizer object for each of the characteristics according to the selected
     * algorithm versions (the latest version in the database is used when the version ID is 0).
     */
    @Override
    public void reconstruct(AlgorithmVersions selectedVersions) {
        AlgorithmVersions versions = selectedVersions; 
        // Version ID 0 means "latest": the newest version ID valid at timeOfValidity is looked up
        // and mapped to its settings, so timeOfValidity is read here.
        if (selectedVersions.versionID == 0)
            versions = GambitDatabaseReader.GAMBIT_DB_VERSIONS.get(gambitBase.getLatestVersionId(timeOfValidity));
        // if the current version has not changed we don't need to change anything
        if (VERSIONS != null && versions.versionID == VERSIONS.versionID)
            return;
        else
            VERSIONS = versions;            
        
        // The early return above checks only versionID, so a changed basis or assimilation name
        // under the same ID keeps the existing synthesizers. The loop needs FOF2 visited before
        // NMF2 and MUF3000, and HMF2 before MUF3000, in CharChoice.values(), because those cases
        // read the weather_foF2 and weather_hmF2 fields set by earlier iterations.
        for (CharChoice cc: CharChoice.values()) {
            switch (cc)
            {
            
            case FOF2:
                Coefficients2D coeffs_foF2w = new Coefficients_foF2();
                ExpansionBasis2D basis_foF2 = null;
                // The two basis names select the plain JonesGallet basis or its variant with a
                // linear trend; the name is then copied onto the basis.
                if (versions.expansionBasisName.equals("JonesGallet")) basis_foF2 = new ExpansionBasis_JonesGallet();
                if (versions.expansionBasisName.equals("JonesGallet_LinTrend")) basis_foF2 = new ExpansionBasis_JonesGalletWithTrend();
                
                // The same setup arguments are used for every primary characteristic built in this
                // loop.
                basis_foF2.setup(6, 8, 11);
                basis_foF2.setExpansionBasisName(versions.expansionBasisName); // synchronize the expansion basis names for consistency and clarity
                coeffs_foF2w.setExpansionBasis(basis_foF2);
                // A primary synthesizer has its own coefficients and no parent synthesizers; it
                // gets the core's default time and earth grids and is tagged with the version ID.
                weather_foF2 = new GeoSynthesizer(CharChoice.FOF2, basis_foF2,  coeffs_foF2w, null);
                weather_foF2.setTimeGrid(defaultTimeGrid);
                weather_foF2.setEarthGrid(defaultEarthGrid);
                weather_foF2.setAssimilationMethodName(versions.assimilationName);
                weather_foF2.setIrtamVersionIdent(versions.versionID);
                chars[CharChoice.FOF2.getIndex()].setNewWeatherSynthesizer(weather_foF2);
                break;

            case NMF2:
                // NmF2 has no coefficients of its own: it shares foF2's expansion basis and lists
                // foF2 as its only parent synthesizer.
                GeoSynthesizer weather_NmF2 = 
                    new GeoSynthesizer(CharChoice.NMF2,  weather_foF2.getExpansionBasis(), null, new GeoSynthesizer[] { weather_foF2 });
                chars[CharChoice.NMF2.getIndex()].setNewWeatherSynthesizer(weather_NmF2);
                break;
            
            // VTEC and TAU get no synthesizer here; their maps are filled in
            // rebuildOneChar_ObservationsAndWeather from real-time data.
            case VTEC:
                break;
                
            case TAU:
                break;

            case HMF2:
                // hmF2 is built the same way as foF2 and is kept in weather_hmF2 so the MUF3000
                // case can use it as a parent.
                Coefficients_hmF2 coeffs_hmF2w = new Coefficients_hmF2();
                ExpansionBasis2D basis_hmF2 = null;
                if (versions.expansionBasisName.equals("JonesGallet")) basis_hmF2 = new ExpansionBasis_JonesGallet();
                if (versions.expansionBasisName.equals("JonesGallet_LinTrend")) basis_hmF2 = new ExpansionBasis_JonesGalletWithTrend();
                basis_hmF2.setup(6, 8, 11);
                basis_hmF2.setExpansionBasisName(versions.expansionBasisName);
                coeffs_hmF2w.setExpansionBasis(basis_hmF2);
                weather_hmF2 = new GeoSynthesizer(CharChoice.HMF2, basis_hmF2,  coeffs_hmF2w, null);
                weather_hmF2.setTimeGrid(defaultTimeGrid);
                weather_hmF2.setEarthGrid(defaultEarthGrid);
                weather_hmF2.setAssimilationMethodName(versions.assimilationName);
                weather_hmF2.setIrtamVersionIdent(versions.versionID);
                chars[CharChoice.HMF2.getIndex()].setNewWeatherSynthesizer(weather_hmF2);
                break;

            case MUF3000:
                // MUF3000 takes both foF2 and hmF2 as parents, reuses foF2's basis, and also
                // carries its own IRI model instance.
                GeoSynthesizer weather_MUF3000 = 
                    new GeoSynthesizer(CharChoice.MUF3000,  weather_foF2.getExpansionBasis(), null, 
                            new GeoSynthesizer[] { weather_foF2, weather_hmF2 });
                weather_MUF3000.setIRI( new IRIModel());
                chars[CharChoice.MUF3000.getIndex()].setNewWeatherSynthesizer(weather_MUF3000);
                break;
                
            case B0:                
                Coefficients2D coeffs_B0w = new Coefficients_B0();
                ExpansionBasis2D basis_B0 = null;
                if (versions.expansionBasisName.equals("JonesGallet")) basis_B0 = new ExpansionBasis_JonesGallet();
                if (versions.expansionBasisName.equals("JonesGallet_LinTrend")) basis_B0 = new ExpansionBasis_JonesGalletWithTrend();
                basis_B0.setup(6, 8, 11);
                basis_B0.setExpansionBasisName(versions.expansionBasisName);
                coeffs_B0w.setExpansionBasis(basis_B0);
                // The B0 synthesizer stays local because no other case depends on it.
                GeoSynthesizer weather_B0 = new GeoSynthesizer(CharChoice.B0, basis_B0,  coeffs_B0w, null);
                weather_B0.setTimeGrid(defaultTimeGrid);
                weather_B0.setEarthGrid(defaultEarthGrid);
                weather_B0.setAssimilationMethodName(versions.assimilationName);
                weather_B0.setIrtamVersionIdent(versions.versionID);
                chars[CharChoice.B0.getIndex()].setNewWeatherSynthesizer(weather_B0);
                break;
                                
            case B1:
                Coefficients2D coeffs_B1w = new Coefficients_B1();
                ExpansionBasis2D basis_B1 = null;
                if (versions.expansionBasisName.equals("JonesGallet")) basis_B1 = new ExpansionBasis_JonesGallet();
                if (versions.expansionBasisName.equals("JonesGallet_LinTrend")) basis_B1 = new ExpansionBasis_JonesGalletWithTrend();
                basis_B1.setup(6, 8, 11);
                basis_B1.setExpansionBasisName(versions.expansionBasisName);
                coeffs_B1w.setExpansionBasis(basis_B1);
                GeoSynthesizer weather_B1 = new GeoSynthesizer(CharChoice.B1, basis_B1,  coeffs_B1w, null);
                weather_B1.setTimeGrid(defaultTimeGrid);
                weather_B1.setEarthGrid(defaultEarthGrid);
                weather_B1.setAssimilationMethodName(versions.assimilationName);
                weather_B1.setIrtamVersionIdent(versions.versionID);
                chars[CharChoice.B1.getIndex()].setNewWeatherSynthesizer(weather_B1);
                break;

            case CUSTOM:
                break; // skip over custom-added characteristics (do nothing)

            default:
                // An enum value without a case here throws, so adding a CharChoice value requires
                // adding a case to this switch.
                throw new RuntimeException("design error: overlooked characteristic, "+cc.getName());
            }
            // Every characteristic, including VTEC, TAU and CUSTOM, is reset after its case,
            // whether or not it received a new synthesizer.
            chars[cc.getIndex()].reset();
        } // next characteristic
    }

    /**
     * Refreshes one characteristic for timeOfValidity, reading databaseMode as bit flags: 1 for
     * the global weather map, 2 for station observations, 0x10 for real-time maps and 0x20 for
     * local weather coefficients. VTEC and TAU are handled first and return early. Derived
     * characteristics are computed from their parents, and all others are read from the database
     * blob.
     */
    @Override
    public void rebuildOneChar_ObservationsAndWeather(Characteristic c, int databaseMode) {
        final CharChoice cc = c.cc;
        if (cc == CharChoice.VTEC) {
            if ((databaseMode&0x10)==0) { // real-time map not requested
                if (DebugParam.debug || DebugParam.verboseLevel>=4) Console.showMsg("Download of real-time VTEC map is bypassed");
                return;
            }
            // The map is filled only when the rapid TEC download returns a non-null result;
            // otherwise the VTEC weather map keeps its previous values.
            if ( uqrgtecGetter.downloadRapidTEC(timeOfValidity) != null)
                uqrgtecGetter.fillGambitMap(c.weatherMap, timeOfValidity);
            return;
        }
        
        // TAU is computed from the VTEC and NmF2 weather maps, so both must already hold values
        // for this time; VTEC and NmF2 have to be rebuilt before TAU.
        if (cc == CharChoice.TAU) {
            if ((databaseMode&0x10)==0) return; // can't do anything - we can only get the map from the Real Time configuration

            final Geomap wNmF2 = chars[CharChoice.NMF2.getIndex()].weatherMap;
            final Geomap wTEC  = chars[CharChoice.VTEC.getIndex()].weatherMap;
            final double[] mapNmF2 = wNmF2.getMap_1D();
            final double[] mapRTTEC = wTEC.getMap_1D();
            // Both input maps are indexed by the NmF2 map length, so the two maps must share the
            // same grid size.
            double[] mapTau = new double[mapNmF2.length];
            for (int i=0; i < mapTau.length; i++) {
                // A node gets a slab thickness only when both inputs are valid and above their
                // configured minimums; a result above the configured maximum is replaced by the
                // TAU map's no-value marker.
                if (mapRTTEC[i] != wTEC.getNoValue() && mapNmF2[i] != wNmF2.getNoValue() && mapRTTEC[i] > coreSettings.getMinimumTecForTau() && mapNmF2[i] > coreSettings.getMinimumNmF2ForTau()) {
                    mapTau[i] = PlasmaMath.slabThickness_km(mapRTTEC[i], mapNmF2[i]);
                    if (mapTau[i] > coreSettings.getMaximumTau()) mapTau[i] = c.weatherMap.getNoValue(); 
                } else mapTau[i] = c.weatherMap.getNoValue();
            }
            c.weatherMap.setMapValues(mapTau, timeOfValidity);
            return;            
        }
            
        LocalData localData = c.localData;
        // The local time grid is moved to the validity time before any observations are loaded or
        // derived.
        localData.getTimeGrid().setUTs(timeOfValidity);
        if (cc.isDerived()) {
            if ((databaseMode&2) != 0) {// derive station observations from those of the "parent" characteristic
                // NmF2 observations come from foF2 alone and MUF3000 from foF2 and hmF2, so the
                // parents' local data must be loaded first; other derived characteristics derive
                // no observations here.
                if (cc==CharChoice.NMF2)    localData.deriveFrom( new LocalData[] { chars[CharChoice.FOF2.getIndex()].localData} );
                if (cc==CharChoice.MUF3000) localData.deriveFrom( new LocalData[] { chars[CharChoice.FOF2.getIndex()].localData, 
                                                                                    chars[CharChoice.HMF2.getIndex()].localData} );
                if (DebugParam.debug || DebugParam.verboseLevel>=4) Console.showMsg("GAMBIT Core: "+cc.getName()+" observations derived from "+
                                                                                    chars[cc.getDerivedFrom()].cc.getName());
                // Climate values are derived for the new observations, then each site recomputes
                // its O2C differences from them.
                localData.deriveClimateValues(c.climate);
                for (int i=0; i < localData.totalLocations; i++) localData.sites[i].calculateO2Cdifferences();
            }
            if ((databaseMode&1) != 0) {// derive map values from those of the "parent" characteristic
                // The derived map is synthesized at the last diurnal step of the parent's time
                // grid, not at the step closest to the validity time as for primary
                // characteristics; with 24 diurnal steps this is index 23.
                int iTime = chars[cc.getDerivedFrom()].weather.getTimeGrid().getNumDiurnalSteps() - 1;
                c.weatherMap.setMapValues (c.weather.synthesizeValueMap(iTime), timeOfValidity);
                for (int i=0; i < localData.totalLocations; i++) {
                    localData.sites[i].deriveGlobalWeatherValues(c.weather);
                    localData.sites[i].calculateO2GWdifferences();
                }
            }
            return;
        } else {
            Coefficients<?> coeffs = c.weather.getCoefficients();            
            try {
                // One blob carries all requested parts for this characteristic; which parts it
                // holds depends on databaseMode.
                BlobContent blob = gambitBase.download(c.weather, localData, timeOfValidity, databaseMode);
                
                InputStream is = null;
                if ((databaseMode&2) != 0) { // observations
                    is = blob.getObservationStream(cc);
                    if (is != null)  {
                        // Marking with the full available length and resetting after loading
                        // returns the stream to the position it had before parsing.
                        is.mark(is.available());
                        // Observations are parsed against the station list and the currently
                        // selected VERSIONS; climate values are filled and raw data is processed
                        // after that, in this order.
                        localData.loadFromInputStream(timeOfValidity, is, GambitDatabaseReader.GAMBIT_STATIONS, VERSIONS);
                        localData.fillClimateValues(c.climate);
                        localData.processRawData(timeOfValidity);
                        is.reset();
                        if (DebugParam.debug || DebugParam.verboseLevel>=3) Console.showMsg("GAMBIT Core: "+cc.getName()+" observations downloaded");
                    }
                    else System.err.println("GambitCore-ERROR: no observations found... database stream is empty");
                }
                
                if ((databaseMode&1) != 0) { // global weather coefficients
                    is = blob.getGlobalWeatherStream(cc);
                    if (is != null) {
                        is.mark(is.available());
                        // Coefficients are loaded into the synthesizer's existing coefficients
                        // object, so the synthesizer uses them without being replaced.
                        coeffs.loadFromInputStream(is);
                        is.reset();
                        if (DebugParam.debug || DebugParam.verboseLevel>=3) Console.showMsg("GAMBIT Core: "+cc.getName()+" coefficients downloaded");
                        // The basis constants are updated for the validity time before
                        // synthesizing; otherwise the map would use constants from an earlier
                        // time.
                        c.weather.getExpansionBasis().computeTimeDependentConstants(timeOfValidity); // update the time-dependent constants of the basis
                        // The map is synthesized at the time-grid step closest to timeOfValidity.
                        // Each site then takes its global weather value and recomputes its O2GW
                        // differences.
                        int iTime = c.weather.getTimeGrid().findClosestTimeStep(timeOfValidity);
                        c.weatherMap.setMapValues (c.weather.synthesizeValueMap(iTime), timeOfValidity);
                        for (int i=0; i < localData.totalLocations; i++) {
                            localData.sites[i].fillGlobalWeatherValues(c.weather);
                            localData.sites[i].calculateO2GWdifferences();
                        }                    
                    }
                    else System.err.println("GambitCore-ERROR: no weather coefficients found... database stream is empty");
                }
                
                if ((databaseMode&0x20) != 0) { // local weather coefficients
                    Map<String, double[]> localWeatherCoeffs = blob.getLocalWeather(cc);
                    // A count of zero, which includes the case of no coefficients in the map, is
                    // reported as an error and leaves the local weather values unchanged.
                    int count = localData.loadLocalWeatherCoeffs(localWeatherCoeffs);
                    if (count == 0) System.err.println("GambitCore-ERROR: no local weather coefficients found in database for "+cc.getName()+
                                                        " at "+timeOfValidity.toHumanUT());
                    else {
                        if (DebugParam.debug || DebugParam.verboseLevel>=3) Console.showMsg("GAMBIT Core: "+cc.getName()+" local weather coefficients downloaded");
                        c.weather.getExpansionBasis().computeTimeDependentConstants(timeOfValidity); // update the time-dependent constants of the basis
                        localData.fillLocalWeatherValues(c.weather);
                    }
                }
            } catch (SQLException e) {
                // SQL and I/O failures are only printed, and the method returns normally. Parts
                // loaded before the failure stay updated, and the rest keep their previous state.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    
    public GambitDatabaseReader getGambitDatabaseReader () {return gambitBase; }
    
    public ApplicationPassport getGambitPassport() { return appPassport; }
    public void setGambitPassport(ApplicationPassport appPassport) { this.appPassport = appPassport; }
    
    @Override
    public GambitCoreSettings getGambitCoreSettings() { return coreSettings; }
    
    public void transformOneMap(Geomap map, int option) {}    
    
    /**
     * Transform all of the maps into a different coordinate system; e.g. magnetic coordinates
     */
    public void transformAllMaps(int option) {
        // Each characteristic's four maps are transformed in turn; a null map is skipped inside
        // transformMap.
        for (Characteristic c: chars) {
            transformMap(c.climateMap, option);
            transformMap(c.weatherMap, option);
            transformMap(c.deviationMap, option);
            transformMap(c.deviationMap_percent, option);
        }
    }
    
    /**
     * Transform the values of a single map; e.g. into magnetic (modip) coordinates.
     * This method is not intended as the end user's operation. Rather, most of the time it
     * will be called through a "wrapper" that will transform all four of the GAMBIT maps 
     * for a characteristic.
     *  
     * For simplicity we use the ExpansionBasis_JonesGallet coordinates for this operation.
     * It is assumed that all four of the GAMBIT maps are defined over the same coordinate grid. 
     * @param map - the map to be transformed
     * @param option - transformation option (1 - demagnetize, 2 - return to initial state)
     */
    public void transformMap(Geomap map, int option) {
        if (map == null) return;
        
        // Modip values come from the first characteristic's climate basis, so that basis must be
        // an ExpansionBasis_JonesGallet and its earth grid must match the map's grid.
        final ExpansionBasis_JonesGallet basis = (ExpansionBasis_JonesGallet) chars[0].climate.getExpansionBasis();
        double[] buffer = new double[basis.getEarthGrid().getNumLatitudeNodes()];
        final int numLats = basis.getEarthGrid().getNumLatitudeNodes();
        int iLat, iLon = 0;
        int[] newLatIndices = new int[numLats]; 
        
        if (option == 1) {
            if (!map.isDemagnetized()) {
            for (iLon=0; iLon < basis.getEarthGrid().getNumLongitudeNodes(); iLon++) {
                for (iLat = 0; iLat < numLats; iLat++) {
                    double modip = basis.getModip(iLat, iLon);
                    // Modip in radians is mapped linearly from -PI/2..PI/2 onto latitude indices
                    // 0..numLats-1 and truncated; with 181 latitude nodes, modip 0 gives index 90
                    // and modip -PI/2 gives index 0.
                    newLatIndices[iLat] = (int) ((modip+0.5*Math.PI) * (numLats-1)/Math.PI);
                }
                moveDemagValues(map, iLon, newLatIndices, buffer);
            }
            // moveDemagValues rewrites the 2D map; the 1D copy is regenerated from it, and the
            // demagnetized flag makes a repeated call with option 1 do nothing.
            Geomap.compute1Dfrom2D(map.getMap_1D(), map.getMap());
            map.setDemagnetized(true);
            } //end if
        } //end if
        
        if (option == 2)
            if (map.isDemagnetized()) {
                // we force a refresh of the map to avoid a more complicated transformation back
                final MapChoice mapChoice = map.getMapChoice(); 
                final CharChoice cc = mapChoice.getCC();
                final Characteristic c = getChar(cc);
                // The transformation is undone by rebuilding the map's characteristic with mode 1,
                // not by inverting the index mapping.
                rebuildOneChar(c, 1);
            }
    }		
    	
    
    /*
     * Internal method that moves the values of one meridian to the latitude nodes given by modip
     * and fills the gaps between neighboring values by straight-line interpolation
     */
    private void moveDemagValues(Geomap map, int iLon, int[] newLatIndices, double[] buffer) {
        if (map == null) return;
        // The buffer starts as all no-value, so latitude nodes that receive no value remain
        // recognizable as gaps.
        for (int iLat=0; iLat < buffer.length; iLat++) buffer[iLat] = map.getNoValue();
        boolean emptyMap = true;

        // First, put the values into buffer in the right sorting according to modip
        for (int iLat=0; iLat < buffer.length; iLat++) {
            // Target indices outside the grid are dropped. When two source latitudes map to the
            // same index, the later one overwrites the earlier.
            if (newLatIndices[iLat] < 0 || newLatIndices[iLat] >= buffer.length) continue;
            double value = map.getMap()[iLat][iLon];
            buffer[newLatIndices[iLat]]  = value;
            if (value != map.getNoValue()) emptyMap = false;
        }
        
        // If no valid value landed in the buffer, the meridian is left untouched.
        if (emptyMap) return;
   
        // Second, interpolate piecewise linearly the values to all modip nodes
        int iNext = 0;
        double slope = 0;
        for (int iLat=0; iLat < buffer.length; iLat++) {
            // A gap is filled only when it follows a valid value and a valid value exists after
            // it; leading gaps and gaps at the end of the meridian keep the no-value marker.
            // Example: buffer[2]=10, buffer[3] and buffer[4] empty, buffer[5]=16 gives slope
            // 6/3=2, so buffer[3]=12 and buffer[4]=14.
            if (buffer[iLat] == map.getNoValue() && iLat > 0 && buffer[iLat-1] != map.getNoValue()) {
                for (iNext=iLat+1; iNext < buffer.length; iNext++)
                    if (buffer[iNext] != map.getNoValue()) break;
                if (iNext >= buffer.length) break; // no further value to interpolate towards
                slope = (buffer[iNext] - buffer[iLat-1]) / (iNext-iLat+1);
                for (int i=iLat; i < iNext; i++)
                    buffer[i] = buffer[iLat-1] + slope*(i-iLat+1);
            }           
        }

        // Last, put the values from buffer into the map
        for (int iLat=0; iLat < buffer.length; iLat++) {
            map.getMap()[iLat][iLon] = buffer[iLat]; 
            // The 1D copy is laid out meridian by meridian at index iLon*numLats+iLat, so both
            // layouts are kept in step here.
            map.getMap_1D()[iLon*buffer.length + iLat] = buffer[iLat];
        }
        
    }

	
	
}
