/*
 * Application settings that add one database-connection section, naming the DIDBase database, to
 * those AppSettings reads from an ini file. createCustomGroups builds the section, and
 * addAllDescriptors registers it under its own name. addAllDescriptors reads the field set by
 * createCustomGroups, so that must run first.
 */
package edu.zenvero.lgdc.geospace.test;

import edu.zenvero.lgdc.database.DatabaseConnectionSettings;
import edu.zenvero.lgdc.instrument.QuerySettings;
import edu.zenvero.lgdc.project.settings.AppSettings;
import edu.zenvero.lgdc.project.settings.SectionDescriptor;

import java.util.Map;

public class DidbaseAppSettings extends AppSettings {
		
	protected DatabaseConnectionSettings   databaseConnectionSettings;
	
	private static final String[] databaseNames = new String[] {"DIDBase"};
	
	public DidbaseAppSettings(String iniFileName) {
		super(iniFileName);
	}

	public DidbaseAppSettings(String iniFileName, boolean noIniFileAbsentMsg) {
		super(iniFileName, noIniFileAbsentMsg);
	}

	protected void createCustomGroups() {
		databaseConnectionSettings = createDatabaseConnectionSettings();
	}

	@Override
	protected void addAllDescriptors(Map<String, SectionDescriptor<?>> allDescriptors) {
		// putIfAbsent keeps any descriptor already registered under the same name.
		allDescriptors.putIfAbsent(databaseConnectionSettings.getName(),databaseConnectionSettings);
	}

	protected DatabaseConnectionSettings createDatabaseConnectionSettings() {
		// The new section passes through checkDescriptors, and its result is cast back, so it must
		// be a DatabaseConnectionSettings.
		return (DatabaseConnectionSettings) checkDescriptors(new DatabaseConnectionSettings(databaseNames));
	}

	protected QuerySettings createQuerySettings() {
		return (QuerySettings) checkDescriptors(new QuerySettings());
	}
	
	public DatabaseConnectionSettings getDatabaseConnectionSettings() {
		return databaseConnectionSettings;
	}

}
