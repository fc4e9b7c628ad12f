/*
 * Holds the options of one named settings section and moves them between fields and an OptionsIO
 * store. The constructor sets defaults first and then builds the option descriptor map from those
 * field values. getFrom reads each key back into its field, and putTo writes every field out as a
 * string, in a form that getFrom can parse again. The setters and getters change and expose the
 * values between those two calls.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.lgdc.geospace.PlasmaMath;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.settings.AppSettings;
import edu.zenvero.lgdc.project.settings.ContentType;
import edu.zenvero.lgdc.project.settings.OptionDesc;
import edu.zenvero.lgdc.project.settings.OptionsIO;
import edu.zenvero.lgdc.project.settings.SectionDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings section of the GAMBIT Explorer core.<p>
 * <ul><li>
 * Reads options from and writes them to an {@link OptionsIO}.</li><li>
 * Describes each option for the settings framework.</li></ul>
 * 
 */
public class GambitCoreSettings extends SectionDescriptor<GambitCoreSettings> implements Cloneable {
    
    /**
     * The section name is passed with every get and put, so all keys below are looked up within
     * this one section of the store.
     */
    public static final String SECTION_NAME = "GAMBIT Explorer Core";  
    
    public static final String OPTION_DAY_BOUNDARY_FIX    = "DayBoundaryFix";
    public static final String OPTION_NUM_BUFFERED_DAYS   = "NumBufferedDays";
    public static final String OPTION_FORECAST_PERIOD_MIN = "ForecastPeriod_min";
    
    public static final String OPTION_DOWNLOAD_OBSERVATIONS   = "DownloadObservations";
    public static final String OPTION_DOWNLOAD_GLOBAL_COEFS   = "DownloadGlobalWeather";
    public static final String OPTION_DOWNLOAD_LOCAL_COEFS    = "DownloadLocalWeather";
    
    public static final String OPTION_RERUN_ASSIMILATION  = "RerunAssimilation";
    public static final String OPTION_SUBMIT_ASSIMILATION = "SubmitAssimilation";
    
    public static final String OPTION_MIN_TEC_FOR_TAU    = "MinimumTecForTau";
    public static final String OPTION_MIN_NMF2_FOR_TAU   = "MinimumNmF2ForTau";
    public static final String OPTION_MAX_TAU            = "MaximumTau";

    /**
     * The DayBoundaryFix key reads and writes this field, and both isDayBoundaryFixEnabled and
     * isWindowBoundaryMitigationEnabled return it.
     */
    private boolean windowBoundaryFixEnabled;
    private int     numBufferedDays;
    private long    forecastPeriod_min;
    
    private boolean downloadObservations;
    private boolean downloadGlobalWeather;  
    private boolean downloadLocalWeather;
    
    private boolean rerunAssimilation;
    private boolean submitAssimilation;

    private double minimumTecForTau;
    private double minimumNmF2ForTau;
    private double maximumTau;
    
    
    /**
     * Filled only by fillDescriptor, which runs once in the constructor. Each OptionDesc receives
     * a boxed copy of a field value, so the entries keep the default values and do not follow
     * later getFrom or setter changes. A capacity of 32 leaves room for the eleven keys.
     */
    private final Map<String, OptionDesc> descriptor = new HashMap<String, OptionDesc>(32);
   
    public GambitCoreSettings() {
        // This must run before fillDescriptor, because the descriptor captures whatever the fields
        // hold at that moment.
        setDefaults();
        fillDescriptor();
    }

    @Override
    public Map<String, OptionDesc> getOptionsDescriptor() {
        return descriptor;
    }

    @Override
    public String getName() {
        return SECTION_NAME;
    }
    
    @Override
    public GambitCoreSettings getThis() {
        return this;
    }
    
    protected void setDefaults() {
        windowBoundaryFixEnabled = false;
        numBufferedDays = 0;
        forecastPeriod_min = 0; // 0 ... no forecast
        
        downloadObservations  = true;
        downloadGlobalWeather = true;
        downloadLocalWeather  = true;
        
        rerunAssimilation  = false;
        submitAssimilation = false;
        
        minimumTecForTau  = 8.0;
        // The default is given as the frequency 2.0 and converted with PlasmaMath.freq2density, so
        // this option holds the converted density value, not the frequency.
        minimumNmF2ForTau = PlasmaMath.freq2density(2.0);
        maximumTau        = 1.0e3;
    }
    
    @Override
    protected void fillDescriptor() {
        // Only this option is marked ContentType.CORE. Every other entry is marked MISC.
        descriptor.put(OPTION_DAY_BOUNDARY_FIX,    new OptionDesc(windowBoundaryFixEnabled,  ContentType.CORE));
        
        descriptor.put(OPTION_NUM_BUFFERED_DAYS,   new OptionDesc(numBufferedDays,   ContentType.MISC));
        descriptor.put(OPTION_FORECAST_PERIOD_MIN, new OptionDesc(forecastPeriod_min,ContentType.MISC));
        
        descriptor.put(OPTION_DOWNLOAD_OBSERVATIONS, new OptionDesc(downloadObservations, ContentType.MISC));
        descriptor.put(OPTION_DOWNLOAD_GLOBAL_COEFS, new OptionDesc(downloadGlobalWeather,ContentType.MISC));
        descriptor.put(OPTION_DOWNLOAD_LOCAL_COEFS,  new OptionDesc(downloadLocalWeather, ContentType.MISC));
        
        descriptor.put(OPTION_RERUN_ASSIMILATION,  new OptionDesc(rerunAssimilation, ContentType.MISC));
        descriptor.put(OPTION_SUBMIT_ASSIMILATION, new OptionDesc(submitAssimilation,ContentType.MISC));
        
        descriptor.put(OPTION_MIN_TEC_FOR_TAU,  new OptionDesc(minimumTecForTau, ContentType.MISC));
        descriptor.put(OPTION_MIN_NMF2_FOR_TAU, new OptionDesc(minimumNmF2ForTau,ContentType.MISC));
        descriptor.put(OPTION_MAX_TAU,          new OptionDesc(maximumTau,       ContentType.MISC));
    }

    @Override
    public void getFrom(final OptionsIO optionsIO) {
        try {
            // Each boolean read passes the field's current value as the last argument of
            // AppSettings.getBoolean, which is the default set by setDefaults when the constructor
            // is used.
            windowBoundaryFixEnabled = AppSettings.getBoolean(optionsIO, SECTION_NAME, OPTION_DAY_BOUNDARY_FIX,
                    windowBoundaryFixEnabled);
            
            // Integer.parseInt throws NumberFormatException, a subclass of
            // IllegalArgumentException, on a missing, empty or non-numeric value. Control then
            // jumps to the catch block, so fields assigned earlier keep their new values and every
            // later field keeps its previous value.
            numBufferedDays   = Integer.parseInt(optionsIO.get(SECTION_NAME, OPTION_NUM_BUFFERED_DAYS));
            // The long field is parsed as an int, so a stored value outside the int range, such as
            // 3000000000, throws and ends the read here.
            forecastPeriod_min= Integer.parseInt(optionsIO.get(SECTION_NAME, OPTION_FORECAST_PERIOD_MIN));
            
            downloadObservations = AppSettings.getBoolean(optionsIO, SECTION_NAME, OPTION_DOWNLOAD_OBSERVATIONS,
                                                                    downloadObservations);
            downloadGlobalWeather = AppSettings.getBoolean(optionsIO, SECTION_NAME, OPTION_DOWNLOAD_GLOBAL_COEFS,
                                                                      downloadGlobalWeather);
            downloadLocalWeather = AppSettings.getBoolean(optionsIO, SECTION_NAME, OPTION_DOWNLOAD_LOCAL_COEFS,
                                                                     downloadLocalWeather);
            
            rerunAssimilation = AppSettings.getBoolean(optionsIO, SECTION_NAME, OPTION_RERUN_ASSIMILATION,
                                                                rerunAssimilation);
            submitAssimilation = AppSettings.getBoolean(optionsIO, SECTION_NAME, OPTION_SUBMIT_ASSIMILATION,
                    submitAssimilation);
            
            // The three tau limits are parsed last, so a bad value in any earlier numeric key
            // leaves all three unchanged.
            minimumTecForTau = Double.parseDouble(optionsIO.get(SECTION_NAME,OPTION_MIN_TEC_FOR_TAU));            
            minimumNmF2ForTau=Double.parseDouble(optionsIO.get(SECTION_NAME,OPTION_MIN_NMF2_FOR_TAU));
            maximumTau       =Double.parseDouble(optionsIO.get(SECTION_NAME,OPTION_MAX_TAU));   
        } catch (IllegalArgumentException e) {
            // The error is shown to the user and not rethrown, so the caller cannot tell that the
            // read stopped partway.
            Console.showError(e.getMessage());
        }
    }

    @Override
    public void putTo(OptionsIO optionsIO) {
        // String.valueOf writes booleans as true or false, and getFrom reads them back with
        // AppSettings.getBoolean.
        optionsIO.put(SECTION_NAME, OPTION_DAY_BOUNDARY_FIX,   String.valueOf(windowBoundaryFixEnabled));
        
        optionsIO.put(SECTION_NAME, OPTION_NUM_BUFFERED_DAYS,  String.valueOf(numBufferedDays));
        // The value is written as a long, for example 60 becomes "60", and getFrom reads it back
        // with Integer.parseInt.
        optionsIO.put(SECTION_NAME, OPTION_FORECAST_PERIOD_MIN,String.valueOf(forecastPeriod_min));

        optionsIO.put(SECTION_NAME, OPTION_DOWNLOAD_OBSERVATIONS,String.valueOf(downloadObservations));
        optionsIO.put(SECTION_NAME, OPTION_DOWNLOAD_GLOBAL_COEFS,String.valueOf(downloadGlobalWeather));
        optionsIO.put(SECTION_NAME, OPTION_DOWNLOAD_LOCAL_COEFS, String.valueOf(downloadLocalWeather));

        optionsIO.put(SECTION_NAME, OPTION_RERUN_ASSIMILATION, String.valueOf(rerunAssimilation));
        optionsIO.put(SECTION_NAME, OPTION_SUBMIT_ASSIMILATION,String.valueOf(submitAssimilation));
        
        // Double values are written in a form Double.parseDouble reads back exactly, for example
        // the default 1.0e3 for maximumTau becomes "1000.0". Writing all eleven keys means a later
        // getFrom finds every numeric key present.
        optionsIO.put(SECTION_NAME, OPTION_MIN_TEC_FOR_TAU, String.valueOf(minimumTecForTau));
        optionsIO.put(SECTION_NAME, OPTION_MIN_NMF2_FOR_TAU,String.valueOf(minimumNmF2ForTau));      
        optionsIO.put(SECTION_NAME, OPTION_MAX_TAU, String.valueOf(maximumTau)); 
    }
    
  
    /**
     * Returns the same field as isWindowBoundaryMitigationEnabled, so the two getters always
     * agree.
     */
    public boolean isDayBoundaryFixEnabled() {
        return windowBoundaryFixEnabled;
    }
    
    public boolean isWindowBoundaryMitigationEnabled() {
        return windowBoundaryFixEnabled;
    }
    
    public int getNumBufferedDays() {
        return numBufferedDays;
    }
    
    /** In minutes. */
    public long getForecastPeriod_min() {
        return forecastPeriod_min;
    }
    
    public boolean isDownloadObservations() {
        return downloadObservations;
    }
    
    /**
     * None of the setters check their argument, and a change reaches the store only when putTo is
     * next called.
     */
    public void setDownloadObservations(boolean b) {
        this.downloadObservations = b;
    }

    public boolean isDownloadGlobalWeather() {
        return downloadGlobalWeather;
    }

    public void setDownloadGlobalWeather(boolean b) {
        this.downloadGlobalWeather = b;
    }

    public boolean isDownloadLocalWeather() {
        return downloadLocalWeather;
    }

    public void setDownloadLocalWeather(boolean b) {
        this.downloadLocalWeather = b;
    }

    public boolean isRerunAssimilation() {
        return rerunAssimilation;
    }

    public void setRerunAssimilation(boolean b) {
        this.rerunAssimilation = b;
    }
    
    public boolean isSubmitAssimilation() {
        return submitAssimilation;
    }

    public void setSubmitAssimilation(boolean b) {
        this.submitAssimilation = b;
    }

    public double getMinimumTecForTau() {
        return minimumTecForTau;
    }

    /**
     * Any double is accepted here, including negative values and NaN, and it is written out
     * unchanged by putTo.
     */
    public void setMinimumTecForTau(double minimumTecForTau) {
        this.minimumTecForTau = minimumTecForTau;
    }

    public double getMinimumNmF2ForTau() {
        return minimumNmF2ForTau;
    }

    public void setMinimumNmF2ForTau(double minimumNmF2ForTau) {
        this.minimumNmF2ForTau = minimumNmF2ForTau;
    }

    public double getMaximumTau() {
        return maximumTau;
    }

    public void setMaximumTau(double maximumTau) {
        this.maximumTau = maximumTau;
    }

    /** In minutes. */
    public void setForecastPeriod(long fp_min) {
        // No range check is done here, so zero or a negative period is stored as given, and zero
        // matches the default.
        forecastPeriod_min = fp_min;
    }
}
