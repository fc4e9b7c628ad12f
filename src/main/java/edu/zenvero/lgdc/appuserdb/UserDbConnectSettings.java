/*
 * Holds the user-database connection settings (URL, driver class, registrar and administrator
 * credentials) as one named section of an OptionsIO store. The constructor applies defaults and
 * then builds the option descriptor from those field values. getFrom replaces every field from the
 * store and putTo writes them all back. Credentials travel as text: they are written through
 * UserPassRole.toString and read back through UserPassRole.parse.
 */
package edu.zenvero.lgdc.appuserdb;

import edu.zenvero.lgdc.project.settings.ContentType;
import edu.zenvero.lgdc.project.settings.OptionDesc;
import edu.zenvero.lgdc.project.settings.OptionsIO;
import edu.zenvero.lgdc.project.settings.SectionDescriptor;
import edu.zenvero.lgdc.security.UserPassRole;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The description of the LGDC user DB access.
 */
public class UserDbConnectSettings extends SectionDescriptor<UserDbConnectSettings> {

	/**
	 * Section key used for every get and put against the store, and also returned by getName.
	 */
	public static final String SECTION_NAME = "User Database Connect";
	private static final String PAR_URL = "URL";
	private static final String PAR_DRIVER = "Driver";
	private static final String PAR_REGISTRAR = "Registrar";
	private static final String PAR_ADMINISTRATOR = "Admin";

	/**
	 * url and driver never hold null: defaults and getFrom substitute an empty string, and the
	 * setters reject null.
	 */
	private String url;
	private UserPassRole registrar;
	private UserPassRole administrator;
	private String driver;
	
	private final Map<String, OptionDesc> descriptor = new HashMap<String, OptionDesc>();

	public UserDbConnectSettings() {
		// Defaults go first because fillDescriptor builds its entries from the current field
		// values.
		setDefaults();
		fillDescriptor();
	}
	
	public void setDefaults() {
		url = "";
		// The Firebird JDBC driver class is the default only here; getFrom turns an absent Driver
		// key into an empty string, not into this value.
		driver = "org.firebirdsql.jdbc.FBDriver";
		registrar = UserPassRole.getEmptyInstance();
		administrator = UserPassRole.getEmptyInstance();
	}

	@Override
	public UserDbConnectSettings getThis() {
		return this;
	}

	@Override
	public String getName() {
		return SECTION_NAME;
	}

	@Override
	public Map<String, OptionDesc> getOptionsDescriptor() {
		return descriptor;
	}

	@Override
	public String[] optionRenameHook(String unknowmParamName, String valueOfUnknownParamName) {
		return null;
	}

	@Override
	protected void fillDescriptor() {
		descriptor.put(PAR_URL, new OptionDesc(url, ContentType.DBSPEC));
		descriptor.put(PAR_DRIVER, new OptionDesc(url, ContentType.DBSPEC));
		descriptor.put(PAR_REGISTRAR, new OptionDesc(registrar, ContentType.DBSPEC));
		descriptor.put(PAR_ADMINISTRATOR, new OptionDesc(administrator, ContentType.DBSPEC));
	}

	@Override
	public void getFrom(final OptionsIO paramsIO) {
		
		String strVal;
		
		// URL
		strVal = paramsIO.get(SECTION_NAME, PAR_URL);
		// An absent key yields an empty string, so a section with no URL entry leaves url as "".
		url = strVal != null ? strVal : "";
		
		// Driver
		strVal = paramsIO.get(SECTION_NAME, PAR_DRIVER);
		driver = strVal != null ? strVal : "";
		 
		// Registrar credentials
		strVal = paramsIO.get(SECTION_NAME, PAR_REGISTRAR);
		// An absent credentials key yields the empty instance; otherwise the stored text is
		// parsed.
		registrar = strVal != null ? UserPassRole.parse(strVal) : UserPassRole.getEmptyInstance();
		
		// DB Administrator credentials
		strVal = paramsIO.get(SECTION_NAME, PAR_ADMINISTRATOR);
		administrator = strVal != null ? UserPassRole.parse(strVal) : UserPassRole.getEmptyInstance();
	}

	@Override
	public void putTo(final OptionsIO paramsIO) {
		
		paramsIO.put(SECTION_NAME, PAR_URL, url);
		paramsIO.put(SECTION_NAME, PAR_DRIVER, driver);
		
		// This text is what getFrom later passes to UserPassRole.parse, so the two formats must
		// stay compatible for a save-then-load round trip.
		paramsIO.put(SECTION_NAME, PAR_REGISTRAR, registrar.toString());
		paramsIO.put(SECTION_NAME, PAR_ADMINISTRATOR, administrator.toString());
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		// Objects.requireNonNull throws NullPointerException on null, which keeps getUrl non-null.
		this.url = Objects.requireNonNull(url);
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = Objects.requireNonNull(driver);
	}

	public UserPassRole getRegistrar() {
		return registrar;
	}

	public void setRegistrar(UserPassRole registrar) {
		this.registrar = Objects.requireNonNull(registrar);
	}

	public UserPassRole getAdministrator() {
		return administrator;
	}

	public void setAdministrator(UserPassRole administrator) {
		this.administrator = Objects.requireNonNull(administrator);
	}
}
