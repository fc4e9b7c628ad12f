/*
 * Collects the eight configuration groups used by the GAMBIT tools into one settings object built
 * on AppSettings. createCustomGroups fills each protected field through its own protected factory,
 * which wraps a new group in checkDescriptors and casts the result back to the concrete type.
 * addAllDescriptors then puts every group into the shared descriptor map under the group's own
 * name. The public getters hand out those same instances, so they return null until
 * createCustomGroups has run.
 */
package edu.zenvero.giro.gambit.apps;

import edu.zenvero.giro.gambit.core.GambitCoreSettings;
import edu.zenvero.giro.gambit.display.GambitChartSettings;
import edu.zenvero.giro.gambit.display.GambitChartYmaxSettings;
import edu.zenvero.giro.gambit.display.GambitChartYminSettings;
import edu.zenvero.giro.gambit.display.GambitColorscaleSettings;
import edu.zenvero.giro.gambit.display.GambitDisplaySettings;
import edu.zenvero.lgdc.database.DatabaseConnectionSettings;
import edu.zenvero.lgdc.instrument.QuerySettings;
import edu.zenvero.lgdc.project.settings.AppSettings;
import edu.zenvero.lgdc.project.settings.SectionDescriptor;

import java.util.Map;

public class GambitAppSettings extends AppSettings {
	
	/**
	 * Each group field is assigned only in createCustomGroups, and every caller of the matching
	 * getter shares that one instance by reference.
	 */
	protected GambitCoreSettings gambitCoreSettings;
	protected GambitDisplaySettings gambitDisplaySettings;
	
	protected GambitChartSettings gambitChartSettings;
	protected GambitColorscaleSettings gambitColorscaleSettings;
	protected GambitChartYmaxSettings gambitChartYmaxSettings;
	protected GambitChartYminSettings gambitChartYminSettings;

    protected DatabaseConnectionSettings databaseConnectionSettings;
    protected QuerySettings querySettings;

    /**
     * The only connection name handed to DatabaseConnectionSettings; the GAMBIT tools fetch their
     * connection requisites with this same string, so renaming it here without changing those
     * lookups breaks their database setup.
     */
    private static final String[] databaseNames = new String[]{"GAMBIT-DB"};


    /**
     * Passes the ini file name to AppSettings unchanged; no group is built here, only in
     * createCustomGroups.
     */
    public GambitAppSettings(String iniFileName) {
        super(iniFileName);
    }

    /**
     * Same as the one-argument form, with the flag also forwarded unchanged to AppSettings.
     */
    public GambitAppSettings(String iniFileName, boolean noIniFileAbsentMsg) {
        super(iniFileName, noIniFileAbsentMsg);
    }


    /**
     * Each call replaces every field with a new instance, so running it a second time drops the
     * groups built by the first run, along with any values they hold.
     */
    @Override
    protected void createCustomGroups() {
        gambitCoreSettings = createGambitCoreSettings();
        gambitDisplaySettings = createGambitDisplaySettings();
        gambitChartSettings = createGambitChartSettings();
        gambitChartYmaxSettings = createGambitChartYmaxSettings();
        gambitChartYminSettings = createGambitChartYminSettings();
        gambitColorscaleSettings = createGambitColorscaleSettings();
        databaseConnectionSettings = createDatabaseConnectionSettings();
        querySettings = createQuerySettings();
    }


    /**
     * Reads every group field, so it must run after createCustomGroups; a null field makes
     * getName() throw NullPointerException. putIfAbsent keeps an entry already stored under the
     * same name, so if the map already holds that name, or two groups report one name, the later
     * group is not registered.
     */
    @Override
    protected void addAllDescriptors(Map<String, SectionDescriptor<?>> allDescriptors) {
        allDescriptors.putIfAbsent(gambitCoreSettings.getName(), gambitCoreSettings);
        allDescriptors.putIfAbsent(gambitDisplaySettings.getName(), gambitDisplaySettings);
        allDescriptors.putIfAbsent(gambitChartSettings.getName(), gambitChartSettings);
        allDescriptors.putIfAbsent(gambitChartYmaxSettings.getName(), gambitChartYmaxSettings);
        allDescriptors.putIfAbsent(gambitChartYminSettings.getName(), gambitChartYminSettings);
        allDescriptors.putIfAbsent(gambitColorscaleSettings.getName(), gambitColorscaleSettings);
        allDescriptors.putIfAbsent(databaseConnectionSettings.getName(), databaseConnectionSettings);
        allDescriptors.putIfAbsent(querySettings.getName(), querySettings);
    }


	// ==========================================================================================
    // DatabaseConnectionSettings
    // ==========================================================================================

	protected DatabaseConnectionSettings createDatabaseConnectionSettings() {
		// The result is cast back to the concrete group type; if checkDescriptors returned an
		// object of another class, this cast would throw ClassCastException.
		return (DatabaseConnectionSettings) checkDescriptors(new DatabaseConnectionSettings(databaseNames));
	}
	public DatabaseConnectionSettings getDatabaseConnectionSettings() {
		return databaseConnectionSettings;
	}


	// ==========================================================================================
    // QuerySettings
    // ==========================================================================================

	protected QuerySettings createQuerySettings() {
		// Being protected, this factory can be overridden to supply a QuerySettings subclass, and
		// createCustomGroups stores whatever it returns.
		return (QuerySettings) checkDescriptors(new QuerySettings());
	}
	public QuerySettings getQuerySettings() {
		return querySettings;
	}


	// ==========================================================================================
	// GambitCore Settings
	// ==========================================================================================

	protected GambitCoreSettings createGambitCoreSettings() {
		// The tool classes in this package pass this group to GambitCore by reading the protected
		// field directly rather than through the getter.
		return (GambitCoreSettings) checkDescriptors(new GambitCoreSettings());
	}
	public GambitCoreSettings getGambitCoreSettings() {
		return gambitCoreSettings;
	}




	
	
	// ==========================================================================================
	// GambitDisplay
	// ==========================================================================================

	protected GambitDisplaySettings createGambitDisplaySettings() {
		return (GambitDisplaySettings) checkDescriptors(new GambitDisplaySettings());
	}
	public GambitDisplaySettings getGambitDisplaySettings() {
		return gambitDisplaySettings;
	}
	
	
	
	// ==========================================================================================
	// GambitChart
	// ==========================================================================================

	protected GambitChartSettings createGambitChartSettings() {
		return (GambitChartSettings) checkDescriptors(new GambitChartSettings());
	}
	public GambitChartSettings getGambitChartSettings() {
		return gambitChartSettings;
	}
	
	// ==========================================================================================
	// GambitColorscale
	// ==========================================================================================

	protected GambitColorscaleSettings createGambitColorscaleSettings() {
		return (GambitColorscaleSettings) checkDescriptors(new GambitColorscaleSettings());
	}
	public GambitColorscaleSettings getGambitColorscaleSettings() {
		return gambitColorscaleSettings;
	}
	
	
	// ==========================================================================================
	// GambitChartYmax Settings
	// ==========================================================================================

	protected GambitChartYmaxSettings createGambitChartYmaxSettings() {
		// Like the other factories, this builds a new instance on every call; the getter returns
		// only the one that createCustomGroups stored.
		return (GambitChartYmaxSettings) checkDescriptors(new GambitChartYmaxSettings());
	}
	public GambitChartYmaxSettings getGambitChartYmaxSettings() {
		return gambitChartYmaxSettings;
	}
	
	
// ==========================================================================================
	// GambitChartYmin Settings
	// ==========================================================================================

	protected GambitChartYminSettings createGambitChartYminSettings() {
		return (GambitChartYminSettings) checkDescriptors(new GambitChartYminSettings());
	}
	public GambitChartYminSettings getGambitChartYminSettings() {
		return gambitChartYminSettings;
	}
	
	
	
}
