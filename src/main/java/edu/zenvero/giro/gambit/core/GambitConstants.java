/*
 * Holds program-wide constants for the map and animation output of an ionosphere model:
 * command-line key definitions, header and date patterns, folder and file names, grid sizes,
 * window dimensions and value ranges. Loading the class runs its two static blocks in textual
 * order. The first checks that the key and key-type arrays line up, and the second creates working
 * folders relative to the current working directory. getFileNamePrefix turns a MapChoice into the
 * text that starts an output file name. getTimePeriod reads the start and end dates from parsed
 * command-line parameters into a two-element TimeScale array.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.lgdc.geospace.MapChoice;
import edu.zenvero.lgdc.project.commandlineparams.CommandLineParam;
import edu.zenvero.lgdc.time.TimeScale;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;

/**
 * Class GambitConstants contains all global variables and some technical procedures, which are
 * required for program run.
 */
public class GambitConstants 
{
    /**
     * Command-line key names, kept parallel to KEY_TYPES so that KEY_TYPES[i] describes KEYS[i];
     * of these keys, getTimePeriod reads only "startdate" and "enddate".
     */
    public static final String[] KEYS = new String[] {"sd", "startdate", "enddate", "xpos", "ypos", "tr", "loc"};
    /**
     * All seven entries are VALUE_ONLY; adding a key to KEYS needs a matching entry here at the
     * same position, or class loading fails in the block below.
     */
    public static final CommandLineParam.KeyType[] KEY_TYPES = new CommandLineParam.KeyType[] 
            {
                CommandLineParam.KeyType.VALUE_ONLY,
                CommandLineParam.KeyType.VALUE_ONLY,
                CommandLineParam.KeyType.VALUE_ONLY,
                CommandLineParam.KeyType.VALUE_ONLY,
                CommandLineParam.KeyType.VALUE_ONLY,
                CommandLineParam.KeyType.VALUE_ONLY,
                CommandLineParam.KeyType.VALUE_ONLY
            };
    /**
     * This block sits below both arrays because static initializers run top to bottom; placed
     * above them, it would read fields that are still null and throw a NullPointerException
     * instead.
     */
    static
    {
        if (KEYS.length != KEY_TYPES.length)
        {
            // A runtime exception thrown while the class initializes reaches the first code that
            // touches GambitConstants as an ExceptionInInitializerError, so a length mismatch
            // stops the program at startup.
            throw new RuntimeException("KEYS.length != KEY_TYPES.length");
        }
    }

    public static final String VERSION = "GX.User 1.3E";
    /**
     * Lines of comment-style header text, each starting with '#' and ending with a bare '\n'
     * whatever the platform.
     */
    public static final String FILE_CREDENTIALS
            =   "# GLOBAL IONOSPHERE RADIO OBSERVATORY (G.I.R.O.)\n" +
                "# ionosonde-archive.example\n" +
                "#\n" +
                "# IRI-based Real-Time Assimilative Model (IRTAM)\n" +
                "#\n";

    public static final String OWNER_NAME = "Northfield Sounding Archive";

    /**
     * Unlike FILE_CREDENTIALS, the export header markers end with System.lineSeparator(), so they
     * end in "\r\n" on Windows and "\n" on Unix-like systems.
     */
    public static final String EXPORT_START_HEADER = new StringBuilder("# START_HEADER").append(System.lineSeparator()).toString();
    /**
     * A date pattern with a trailing space: an eight-digit date, an underscore, then hour:minute,
     * so text formatted with it can be followed directly by more text on the same line.
     */
    public static final String TIMESTAMP_HEADER = "yyyyMMdd_HH:mm ";
    public static final String EXPORT_END_HEADER = new StringBuilder("# END_HEADER").append(System.lineSeparator()).toString();

    public static final String LOG_LAST_COEFFS_SUBMISSION = "coeffs_proc.log";

    /** A date format of the instant moment, used for the command line dates.
     */
    public static final String DATE_FORMAT = "yyyy.MM.dd.HH.mm";

    /** A date format of the instant moment format for full date according to current day of year.
     */
    public static final String FULL_DATE_FORMAT = "yyyy/MM/dd (DDD) HH:mm:ss.SSS";

    /**
     * Positions into arrays that hold a minimum, a maximum and an average; the USER_MINMAX_*
     * arrays below follow the same order, with the lower bound at 0 and the upper bound at 1.
     */
    public static final int INDEX_MIN = 0;
    public static final int INDEX_MAX = 1;
    public static final int INDEX_AVERAGE = 2;

    /**
     * Three step sizes paired with ERROR_RANGE_NUM_BINS; 61 bins of each step span 6.1, 12200.0
     * and 152.5 units respectively.
     */
    public static final double[] ERROR_RANGE_STEP = new double[] {0.1, 200.0, 2.5};
    public static final int ERROR_RANGE_NUM_BINS = 61;

    /** An average root-mean-square error of parameter fof2, MHz. */
    public static final double AVERAGE_ERRORS_FOF2 = 0.38;
    /** An average root-mean-square error of parameter NmF2, cm-3. */
    public static final double AVERAGE_ERRORS_NMF2 = 1000.0;
    /** An average root-mean-square error of parameter hmF2, km. */
    public static final double AVERAGE_ERRORS_HMF2 = 17.0;

    /**
     * Ordered foF2, NmF2, hmF2, so an index into this array selects the error of that parameter;
     * reordering the elements changes which error each index returns.
     */
    public static final double[] AVERAGE_ERRORS = new double[] {AVERAGE_ERRORS_FOF2, AVERAGE_ERRORS_NMF2, AVERAGE_ERRORS_HMF2};

    /** A reference altitude to which N(h) will be reduced to in custom altitude maps. */
    public static final double REFERENCE_ALTITUDE_KM = 300.0;

    /**
     * HUE_BLUE is two thirds and HUE_RED is zero, the two ends of a hue range on the 0 to 1 scale.
     */
    public static final double HUE_BLUE = 0.66666666666666666666666666666667;
    public static final double HUE_RED = 0.0;

    public static final double USED_AVARAGE_FOR_SITES = 0.0;
    public static final double USED_SIGMA_FOR_SITES = 2.0;

    /**
     * Not final, so any class can change this shared value at run time, and the change is seen by
     * every later reader.
     */
    public static double COLOR_SATURATION_FACTOR = 1.0;

    /**
     * Also a non-final static field, shared and reassignable like COLOR_SATURATION_FACTOR.
     */
    public static String TYPE_IMAGES = "Images";

    /* These node counts are based on assumption that 'round' maps has range 360 degree.
       Need to be update at some moment though, if
        1) different map types will have different longitude range size;
        2) longitude range size will be smaller than a 360 degree. */
    public static final int NUM_LONGITUDE_NODES = 45;
    /* These node counts are based on assumption that latitude range has range 180 degree.
       Need to be update at some moment though, if
        1) different map types will have different latitude range size;
        2) latitude range size will be smaller than a 180 degree. */
    public static final int NUM_LATITUDE_NODES = 46;

    public static final int LATITUDE_RANGE_DEGREE = 180;
    public static final int LONGITUDE_RANGE_DEGREE = 360;

    /**
     * Integer division truncates: 180 / (46 - 2) = 180 / 44 gives 4, not 4.09, so
     * NUM_LATITUDE_NODES - 2 steps of 4 degrees cover 176 of the 180 degrees.
     */
    public static final int LATITUDE_STEP = LATITUDE_RANGE_DEGREE / (NUM_LATITUDE_NODES - 2);
    /**
     * Likewise 360 / (45 - 1) = 360 / 44 gives 8, not 8.18, so 44 steps of 8 degrees cover 352 of
     * the 360 degrees.
     */
    public static final int LONGITUDE_STEP = LONGITUDE_RANGE_DEGREE / (NUM_LONGITUDE_NODES - 1);

    /**
     * Dividing by 24.0 rather than 24 forces floating-point division; 360 / 24.0 = 15.0 degrees of
     * longitude per hour.
     */
    public static final double LONDEGREE_IN_HOUR = LONGITUDE_RANGE_DEGREE / 24.0;

    /**
     * All folder constants are relative paths ending with the platform separator, so a file name
     * can be appended directly; they resolve against the process working directory.
     */
    public static final String USER_FOLDER = "user" + File.separator;
    public static final String OUTPUT_FOLDER = "output" + File.separator;
    public static final String INPUT_FOLDER = "input" + File.separator;
    public static final String MOVIES_OUTPUT_FOLDER = "Animations" + File.separator;
    public static final String WEBPAGE_MOVIES_FOLDER = "RTAM" + File.separator;
    /**
     * Nested under OUTPUT_FOLDER, giving "output" + separator + "temp" + separator.
     */
    public static final String TEMP_FOLDER = OUTPUT_FOLDER + "temp" + File.separator;
    public static final String GPS_TEC_FOLDER = INPUT_FOLDER + "gps_tec" + File.separator;
    public static final String KP_AP_FOLDER = INPUT_FOLDER + "kp_ap" + File.separator;
    public static final String DST_FOLDER = INPUT_FOLDER + "dst" + File.separator;
    public static final String AVTEC_FOLDER = INPUT_FOLDER + "avtec" + File.separator;
    public static final String RTTEC_FOLDER = INPUT_FOLDER + "rttec" + File.separator;
    public static final String UQRGTEC_FOLDER = INPUT_FOLDER + "uqrgtec" + File.separator;
    
    public static final String REPORT_IMAGE_FOLDER = OUTPUT_FOLDER + "graphs" + File.separator;

    public static final String NOWCAST_TIMELINE_FOLDER = "nowcast_timelines" + File.separator;
    public static final String STATISTICS_30DAY_FOLDER = "30DAY_STATISTICS" + File.separator;

    /**
     * The extension constant below is stored without a leading dot.
     */
    public static final String ARGENTINA_COEFFS_J6_FOLDER = "hmf2_J6" + File.separator;

    public static final String ARGENTINA_COEFFS_J6_PREF = "uf_uh.grid.";
    public static final String ARGENTINA_COEFFS_J6_EXT = "asc";

    /**
     * Private per-parameter prefixes used only by getFileNamePrefix; the MUF, B0 and B1 cases
     * there write their literals inline instead.
     */
    private static final String RTAM_FILENAME_PREF_FOF2 = "IRTAM_foF2";
    private static final String RTAMVSIRI_FILENAME_PREF_FOF2 = "IRTAMvsIRI_foF2";
    private static final String RTAMVSIRIPERCENT_FILENAME_PREF_FOF2 = "IRTAMvsIRI_foF2_per";
    private static final String RTAM_FILENAME_PREF_NMF2 = "IRTAM_NmF2";
    private static final String RTAMVSIRI_FILENAME_PREF_NMF2 = "IRTAMvsIRI_NmF2";
    private static final String RTAMVSIRIPERCENT_FILENAME_PREF_NMF2 = "IRTAMvsIRI_NmF2_per";
    private static final String RTAM_FILENAME_PREF_HMF2 = "IRTAM_hmF2";
    private static final String RTAMVSIRI_FILENAME_PREF_HMF2 = "IRTAMvsIRI_hmF2";
    private static final String RTAMVSIRIPERCENT_FILENAME_PREF_HMF2 = "IRTAMvsIRI_hmF2_per";

    // Working folders are created as soon as the class is loaded
    static
    {
        // mkdirs also creates missing parent folders, and its boolean result is not checked, so a
        // folder that already exists causes no error. Only these six folders are created here; the
        // other folder constants are not created by this block.
        new File(USER_FOLDER).mkdirs();
        new File(OUTPUT_FOLDER).mkdirs();
        new File(INPUT_FOLDER).mkdirs();
        new File(MOVIES_OUTPUT_FOLDER).mkdirs();
        // Creating TEMP_FOLDER would also create OUTPUT_FOLDER as its parent.
        new File(TEMP_FOLDER).mkdirs();
        new File(GPS_TEC_FOLDER).mkdirs();
    }

    /**
     * Returns the file-name prefix for a map choice, for example FOF2_DELTA gives
     * "IRTAMvsIRI_foF2". A null choice throws NullPointerException, because Java switches on enums
     * dereference the value. Any enum constant without a case falls to "AddName".
     */
    public static String getFileNamePrefix(MapChoice choice)
    {
        String prefix = new String();
        switch (choice)
        {
            case FOF2_CLIMATE:
                prefix = "IRI_foF2";
                break;
            case FOF2_MEDIAN_30DAY:
                prefix = "30DayMedian_foF2";
                break;
            case FOF2_WEATHER:
                prefix = RTAM_FILENAME_PREF_FOF2;
                break;
            case FOF2_DELTA:
                prefix = RTAMVSIRI_FILENAME_PREF_FOF2;
                break;
            case FOF2_DELTA_PERCENT:
                prefix = RTAMVSIRIPERCENT_FILENAME_PREF_FOF2;
                break;
            case NMF2_CLIMATE:
                prefix = "IRI_NmF2";
                break;
            case NMF2_MEDIAN_30DAY:
                prefix = "30DayMedian_NmF2";
                break;
            case NMF2_WEATHER:
                prefix = RTAM_FILENAME_PREF_NMF2;
                break;
            case NMF2_DELTA:
                prefix = RTAMVSIRI_FILENAME_PREF_NMF2;
                break;
            case NMF2_DELTA_PERCENT:
                prefix = RTAMVSIRIPERCENT_FILENAME_PREF_NMF2;
                break;
            case HMF2_CLIMATE:
                prefix = "Brunini_hmF2";
                break;
            case HMF2_MEDIAN_30DAY:
                prefix = "30DayMedian_hmF2";
                break;
            case HMF2_WEATHER:
                prefix = RTAM_FILENAME_PREF_HMF2;
                break;
            case HMF2_DELTA:
                prefix = RTAMVSIRI_FILENAME_PREF_HMF2;
                break;
            case HMF2_DELTA_PERCENT:
                prefix = RTAMVSIRIPERCENT_FILENAME_PREF_HMF2;
                break;
            case MUF3000_CLIMATE:
                prefix = "IRI_MUF";
                break;
            case MUF3000_MEDIAN_30DAY:
                prefix = "30DayMedian_MUF";
                break;
            case MUF3000_WEATHER:
                prefix = "IRTAM_MUF";
                break;
            case MUF3000_DELTA:
                prefix = "IRTAMvsIRI_MUF";
                break;
            case MUF3000_DELTA_PERCENT:
                prefix = "IRTAMvsIRI_MUF_per";
                break;
            case B0_CLIMATE:
                prefix = "IRI_B0";
                break;
            case B0_MEDIAN_30DAY:
                prefix = "30DayMedian_B0";
                break;
            case B0_WEATHER:
                prefix = "IRTAM_B0";
                break;
            case B0_DELTA:
                prefix = "IRTAMvsIRI_B0";
                break;
            case B0_DELTA_PERCENT:
                prefix = "IRTAMvsIRI_B0_per";
                break;
            case B1_CLIMATE:
                prefix = "IRI_B1";
                break;
            case B1_MEDIAN_30DAY:
                prefix = "30DayMedian_B1";
                break;
            case B1_WEATHER:
                prefix = "IRTAM_B1";
                break;
            case B1_DELTA:
                prefix = "IRTAMvsIRI_B1";
                break;
            case B1_DELTA_PERCENT:
                prefix = "IRTAMvsIRI_B1_per";
                break;
            case VTEC_CLIMATE:
                prefix = "AVTEC";
                break;
            // VTEC_MEDIAN_30DAY returns the same "AVTEC" prefix as VTEC_CLIMATE, so the prefix
            // alone does not tell these two choices apart.
            case VTEC_MEDIAN_30DAY:
                prefix = "AVTEC";   // daily averages vs median
                break;
            case VTEC_WEATHER:
                prefix = "IGS_VTEC";
                break;
            case VTEC_DELTA:
                prefix = "IGSvsAvr_VTEC";
                break;
            case VTEC_DELTA_PERCENT:
                prefix = "IGSvsAvr_VTEC_per";
                break;
            case CUSTOM_WEATHER:
                prefix = "Custom";
                break;
            case GK:
                prefix = "GK";
                break;
            case FOF2_INTERPOL_DC:
                prefix = "InterpolatedDC";
                break;
            case FOF2_FITTED_DC:
                prefix = "FittedDC";
                break;
            case FOF2_GKFITERROR_DC:
                prefix = "InterpolatedDC_Error";
                break;
            case EVTEC_GPS:
                prefix = "ExtVTEC";
                break;
            case EVTEC_GPS_DELTA:
                prefix = "Delta-ExtTEC";
                break;
            case EVTEC_GPS_DELTA_PERCENT:
                prefix = "Delta-ExtTEC_per";
                break;
            case ESLAB_THICKNESS:
                prefix = "ExtTau";
                break;
            case ESLAB_THICKNESS_DELTA:
                prefix = "Delta-ExtTau";
                break;
            case ESLAB_THICKNESS_DELTA_PERCENT:
                prefix = "Delta-ExtTau_per";
                break;
            // Reached by any MapChoice constant not named above, including constants added to the
            // enum later.
            default:
                prefix = "AddName";
                break;
        }

        return prefix;
    }

    public static final String FILEPREF_GRID = "grid";
    public static final String FILEPREF_GRID_IONEX = "ionex";
    public static final String FILEPREF_SAMELT = "SameLT";
    public static final String FILEPREF_LONGSLICE = "LonSlice";

    /**
     * Bare file names without a folder; callers supply the folder.
     */
    public static final String FILE_GUEST_INFO = "guest_info.txt";
    public static final String FILE_GAMBIT_INFO = "gambit_info.txt";
    public static final String FILE_DISTANCES = "distances.txt";
    public static final String FILE_GIRO_INFO = "giro_stations.txt";
    public static final String FILE_MODEL_RESOLUTION = "nowcast_timeline.txt";

    /**
     * Font.decode reads "Arial-BOLD-12" as family Arial, bold style, 12 points; both legend fonts
     * use the same specification.
     */
    public static final Font LEGEND_DEFAULT_FONT = Font.decode("Arial-BOLD-12");
    public static final Font COLOR_LEGEND_DEFAULT_FONT = Font.decode("Arial-BOLD-12");

    public static final int DEFAULT_HEIGHT = 640;
    /**
     * The default window width equals the panel width plus the display width: 385 + 675 = 1060.
     */
    public static final int DEFAULT_WIDTH = 1060;
    public static final int DEFAULT_WIDTH_PANEL = 385;
    public static final int DEFAULT_WIDTH_DISPLAY = 675;
    public static final int DEFAULT_HEIGHT_DISPLAY = 635;

    /**
     * Distinct integer codes for the three view types.
     */
    public static final int VIEW_TYPE_FLAT = 0;
    public static final int VIEW_TYPE_ROUND = 1;
    public static final int VIEW_TYPE_FLAT_WEB = 2;

    public static final int WORKING_WIDTH = 500;
    public static final int LEGEND_HEIGHT_ON_SCREEN = 100;
    public static final int LEGEND_WIDTH_ON_SCREEN = 170;

    public static final int TWO_LEGENDS_WIDTH_ON_SCREEN = 500;

    public static final int XOFFSET_FOR_TWO_LEGENDS = 120;
    public static final int XOFFSET_FOR_THREE_LEGENDS = 210;

    public static final int YOFFSET_FOR_EXT_LEGEND = -80;     // move legend to higher position

    public static final int XSHIFT_EXTRA_LINUX = 5;

    public static final int WEBVIEW_MOVIE_ROI_WIDTH = 500;
    public static final int WEBVIEW_MOVIE_ROI_HEIGHT = 360;
    /**
     * With a legend, the region of interest is 510 - 360 = 150 pixels taller than without one.
     */
    public static final int WEBVIEW_MOVIE_ROI_HEIGHT_WITH_LEGEND = 510;

    public static final int WEBVIEW_MOVIE_ROI_XPOSITION = 92;
    public static final int WEBVIEW_MOVIE_ROI_YPOSITION = 75;

    public static final int LEGEND_ROUND_TO_FOR_PERCENT_MAP = 10;
    public static final int LEGEND_ROUND_TO_FOR_HMF2_DEVIATION = 10;
    public static final int LEGEND_ROUND_TO_FOR_HMF2_OBS = 50;

    public static final double MIN_FOF2_MHZ = 2.0;
    public static final double MIN_NMF2_CM3 = 50000.0;      // 5e4 cm-3
    public static final double MIN_HMF2_KM = 200.0;
    public static final double MIN_B0_KM = 50.0;
    public static final double MIN_B1 = 1.0;
    public static final double MIN_VTEC = 5.0;
    public static final double MIN_TAU_KM = 140.0;
    public static final double MIN_CUSTOM = 600.0;

    /**
     * Each pair is {lower, upper}. The delta ranges are symmetric around zero, while the custom
     * range runs from 600.0 to 1200.0, starting at MIN_CUSTOM.
     */
    public static final double[] USER_MINMAX_FOF2 = new double[] {-3.0, 3.0};
    public static final double[] USER_MINMAX_NMF2 = new double[] {-10000.0, 10000.0};
    public static final double[] USER_MINMAX_HMF2 = new double[] {-100.0, 100.0};
    public static final double[] USER_MINMAX_B0 = new double[] {-100.0, 100.0};
    public static final double[] USER_MINMAX_B1 = new double[] {-2.0, 2.0};
    public static final double[] USER_MINMAX_VTEC = new double[] {-20.0, 20.0};
    public static final double[] USER_MINMAX_TAU = new double[] {-100.0, 100.0};
    public static final double[] USER_MINMAX_CUSTOM = new double[] {600.0, 1200.0};

    public static final int REAL_TIME_PERIOD_HOURS = 48;

    public static final boolean OVERWRITE_EXISTING_GPS_TEC = false;

    /**
     * Both "startdate" and "enddate" must be present, or an IOException is thrown. On success,
     * index 0 holds the start and index 1 holds the end. The two dates are not compared, so an end
     * before the start is returned as given.
     */
    public static TimeScale[] getTimePeriod(CommandLineParam commandLineParam) throws IOException
    {
        TimeScale[] period = new TimeScale[2];

        if ((commandLineParam.isKeyExists("startdate")) && (commandLineParam.isKeyExists("enddate")))
        {
            String startDateString = commandLineParam.getKeyValue("startdate");
            String endDateString = commandLineParam.getKeyValue("enddate");

            // Colons become dots so that a colon-separated value parses against the dot-separated
            // DATE_FORMAT; values already using dots pass through unchanged.
            startDateString = startDateString.replace(':', '.');
            endDateString = endDateString.replace(':', '.');

            period[0] = new TimeScale();
            period[1] = new TimeScale();
            try
            {
                // The start is parsed before the end, and one catch handles both, so the message
                // cannot say which of the two failed.
                period[0].set(startDateString, DATE_FORMAT);
                period[1].set(endDateString, DATE_FORMAT);
            }
            catch (ParseException ex)
            {
                // The checked ParseException is rethrown as an unchecked RuntimeException without
                // its cause, so callers need no catch for it, but the original parse position is
                // lost.
                throw new RuntimeException("Unable to parse \"-startdate\" or -\"enddate\"; format is: " + DATE_FORMAT);
            }
        }
        else
        {
            // Also raised when only one of the two keys is given.
            throw new IOException("No parameters, which are required for program run: \"-startdate\" and/or \"-enddate\".");
        }

        return period;
    }
}
