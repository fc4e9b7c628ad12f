/*
 * Application settings that add two ini-file sections to the base AppSettings: a user-registry
 * connection and a database connection covering two named databases. createCustomGroups builds
 * both descriptors, and addAllDescriptors then registers them by name, so it must run after
 * createCustomGroups.
 */
package edu.zenvero.lgdc.appuserdb;

import edu.zenvero.lgdc.database.DatabaseConnectionSettings;
import edu.zenvero.lgdc.project.settings.AppSettings;
import edu.zenvero.lgdc.project.settings.SectionDescriptor;

import java.util.Map;

/**
 * App settings for the AppUserDB module.
 *
 */
public class UserManagerAppSettings extends AppSettings {
	
	protected UserDbConnectSettings registryConnectionSettings;
	protected DatabaseConnectionSettings databaseConnectionSettings;
	
	/**
	 * These names are handed to the database connection section when it is built.
	 */
	private static final String[] databaseNames =
			{ "DIDBase", "DriftBase" };
	
	
	/**
	 * Constructs with ini-file
	 */
	public UserManagerAppSettings(String iniFileName){
		super(iniFileName);
	}
	
	
	/**
	 * Constructs with ini-file and option to suppress the ini-file absent message
	 */
	public UserManagerAppSettings(String iniFileName, boolean noIniFileAbsentMsg) {
		super(iniFileName, noIniFileAbsentMsg);
	}
	
	
	@Override
	protected void createCustomGroups() {
		// This fills the two fields that addAllDescriptors and the getters read; until then they
		// are null.
		registryConnectionSettings = createRegistryConnectionSettings();
		databaseConnectionSettings = createDatabaseConnectionSettings();
	}

	@Override
	protected void addAllDescriptors(Map<String, SectionDescriptor<?>> allDescriptors) {
		// putIfAbsent keeps any entry already registered under the same name rather than replacing
		// it.
		allDescriptors.putIfAbsent(
				registryConnectionSettings.getName(),
				registryConnectionSettings);
		allDescriptors.putIfAbsent(
				databaseConnectionSettings.getName(),
				databaseConnectionSettings);
	}
	
	
	/// Custom part of INI-file processing
	
	protected UserDbConnectSettings createRegistryConnectionSettings(){
		// The cast assumes checkDescriptors returns an object of the type passed to it.
		return (UserDbConnectSettings)
				checkDescriptors(new UserDbConnectSettings());
	}
	
	public UserDbConnectSettings getRegistryConnectionSettings(){
		return registryConnectionSettings;
	}
	
	/// Database connection settings
	
	protected DatabaseConnectionSettings createDatabaseConnectionSettings(){
		return (DatabaseConnectionSettings)
				checkDescriptors(new DatabaseConnectionSettings(databaseNames));
	}
	
	public DatabaseConnectionSettings getDatabaseConnectionSettings(){
		return databaseConnectionSettings;
	}
	
}
