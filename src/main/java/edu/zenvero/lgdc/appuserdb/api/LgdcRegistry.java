package edu.zenvero.lgdc.appuserdb.api;

import edu.zenvero.lgdc.appuserdb.UserDbConnectSettings;
import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.appuserdb.type.Account;
import edu.zenvero.lgdc.appuserdb.type.Permission;
import edu.zenvero.lgdc.database.ConnectionRequisites;
import edu.zenvero.lgdc.database.DBConnect;
import edu.zenvero.lgdc.database.DatabaseContents;
import edu.zenvero.lgdc.database.DatabaseFarm;
import edu.zenvero.lgdc.database.FirebirdUtil;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.settings.OptionsIOini;
import edu.zenvero.lgdc.project.settings.SectionDescriptor;
import edu.zenvero.lgdc.security.SecUtils;
import edu.zenvero.lgdc.security.UserPass;
import edu.zenvero.lgdc.security.UserPassRole;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Interfacing functions for running applications to 
 * interact with the {@code LGDC.Registry} database
 * for user credentials and permissions.
 */
public class LgdcRegistry {

	public final static String URL_REGISTRY_SERVLET;
	private final static boolean deployment;
	static {
		deployment = true;
		// The lgdc.registry.url system property takes precedence. Without it, the deployment flag
		// picks the default URL.
		URL_REGISTRY_SERVLET = System.getProperty("lgdc.registry.url", ( deployment ? "https://registry.example/registry/login" : "http://localhost:8180/DbUserAuth/login" ));
	}

	/**	Connection to the Registrar database	*/
	private static DBConnect registrarDbConnect = null;
	/**	Random bytes generator for password hashing salts	*/
	private static final SecureRandom secureRandom = new SecureRandom();

	public static int getDbErrorHandlingMode() {
		return dbErrorHandlingMode;
	}
	public static void setDbErrorHandlingMode(int dbErrorHandlingMode) {
		LgdcRegistry.dbErrorHandlingMode = dbErrorHandlingMode;
	}

	static private int dbErrorHandlingMode = 3;

	/** Temporary passwords expire in this many seconds */
	private static final int TMP_PASS_TIME_PERIOD_SEC = 3600;
	/** Length in bytes of the password hash and of its salt */
	final static int HASH_LENGTH = 64;

	/**
	 * Start of the exception message to indicate 
	 * a user name without successful login.
	 */
	public static final String START_USER_EXCEPTION   = "LGDC: user ";

	/**
	 * Start of the exception message to indicate 
	 * an anonymous user without successful login.
	 */
	public static final String START_GUEST_EXCEPTION  = "LGDC: guest ";


	/**
	 * Database farms of all application logins.
	 * Each key is matched by unique instance of 
	 * {@link DatabaseFarm} class hiding initialized 
	 * database connections. Use 
	 * {@link LgdcRegistry#lookupApplicationPassport(DatabaseFarm)}
	 * to find the key for the given {@code DatabaseFarm},
	 * or alternatively one of 
	 * {@link LgdcRegistry#lookupDatabaseFarm(Application, DatabaseContents)},
	 * {@link LgdcRegistry#lookupDatabaseFarm(ApplicationPassport, long, boolean)},
	 * {@link LgdcRegistry#getDatabaseFarm(Application, DatabaseContents, UserRole)}
	 * methods to find a {@code DatabaseFarm} object.
	 */
	private static final Map<ApplicationPassport, DatabaseFarm> databaseFarms = new HashMap<>(5);


	/**
	 * Make connection to user privileges database, 
	 * verify password.
	 * 
	 * @param userName			Typed user name
	 * @param password			Typed password
	 * @param ipAddress			Normally, user's IP address (either supplied by the user's program from 
	 *                          appropriate system utilities, or derived otherwise)
	 * @param application		Application specified for the session under this pair of credentials
	 * @param appVersion		Application version as a string, preferably major and minor (e.g. 4.6)
	 * @param osName			Operating System (e.g. Windows, Linux etc.)
	 * @return					Registry ident of the user
	 * @throws SQLException		If user login failed, with a message explaining the reason
	 */
	public static synchronized int userLogin(
			String userName,
			char[] password,
			String ipAddress,
			Application application,
			String appVersion,
			String osName) throws SQLException {
		/*
		 * Sign in the specified user for the application. If 
		 * successful, record connection and return a UserId. 
		 * If fails, throw an SQL exception
		 */
		if ( registrarDbConnect == null ) {
			throw new RuntimeException("User login without established connection to Registry");
		}

		try ( Connection registryConnection = registrarDbConnect.getConnection() ) {
			// Besides reading the state, this may run an UPDATE on AppUser. So even a refused
			// login can write to the Registry.
			UserState userState = getUserStatus(registryConnection, userName);

			int userId;

			// Only NORMAL goes on to check the password. The expired-password message does not
			// start with START_USER_EXCEPTION, so callers matching that prefix will not see it.
			switch (userState) {
			case LOCKED:
				/**	User locked for access	*/
				throw new SQLException(START_USER_EXCEPTION + userName + " is locked for access, please contact LGDC for more information.");
			case TEMP_PASS:
				/** User under temporary password	*/
				throw new SQLException(START_USER_EXCEPTION + "confirmation needed; " +
						"please sign in using given temporary password, then set new password, and sign in again using new password");
			case TEMP_PASS_EXPIRED:
				/** Temporary password expired	*/
				throw new SQLException("LGDC: temporary password is now expired. " +
						"Please request another temporary password from LGDC.");
			case NOT_EXISTS:
				/** User not registered	*/
				throw new SQLException(START_USER_EXCEPTION + userName + " registration not found in the LGDC Registry");
			case NORMAL:
				userId = queryUserId(registryConnection, userName, password);
				break;
			default:
				throw new RuntimeException("Design error: overlooked choice of enum " +
						userState.getClass().getSimpleName() + ", " + userState);
			}

			// Status NORMAL guarantees the row exists. Here -1 can only mean the password hash did
			// not match.
			if ( userId == -1 ) {
				/**	Correct user name given, but password unacceptable	*/
				throw new SQLException(START_USER_EXCEPTION + userName + " password is incorrect");
			}

			// The application is looked up only after the credentials pass. For an unregistered
			// application the login fails after verification and no LogActivity row is written.
			int appId = findApplication(registryConnection, application);

			recordUserConnection(registryConnection, 
					userId, ipAddress, appId, appVersion, osName);

			return userId;
		}
	}

	/**
	 * Determine and return user's status.
	 *
	 * @param connection
	 * @param userName
	 * @return	User status (<code>LOCKED</code>/<code>NORMAL</code>/<code>NOT_EXISTS</code>/<code>TEMP_PASS_EXPIRED</code>/<code>TEMP_PASS</code>)
	 * @throws SQLException
	 */
	private static UserState 
	getUserStatus(Connection connection, String userName) throws SQLException {
		boolean update = false;

		String query = "SELECT Locked, TmpPass, TmpPassTime FROM AppUser "
				+ "WHERE name=?";

		UserState userState;

		try (PreparedStatement statement = connection.prepareStatement(query)) {
			statement.setString(1, userName);
			try (ResultSet rs = statement.executeQuery()) {
				if ( rs.next() ) {
					boolean locked = (rs.getInt(1) != 0);
					String tmpPass = rs.getString(2);
					if ( rs.wasNull() ) {
						tmpPass = null;
					}
					TimeScale tmpPassTime = FirebirdUtil.getTime(rs, 3);
					if ( locked ) {
						userState = UserState.LOCKED;
					} else if ( tmpPass == null ) {
						userState = UserState.NORMAL;
					} else if ( tmpPass.length() == 0 ||
							new TimeScale().diffWholeIn(
									13, tmpPassTime) > TMP_PASS_TIME_PERIOD_SEC ) {
						userState = UserState.TEMP_PASS_EXPIRED;
						// Only an empty temporary password triggers the reset below. A non-empty
						// one that has timed out stays in the row.
						if ( tmpPass.length() == 0 ) {
							/**	Empty temporary password: reset its record	*/
							update = true;
						}
					} else {
						userState = UserState.TEMP_PASS;
					}
				} else {
					/** User has not registered with the server	*/
					userState = UserState.NOT_EXISTS;
				}
			}
		}

		if ( update ) {
			/**	Clear the temporary password and its time	*/
	         query = "UPDATE AppUser SET TmpPass='', TmpPassTime=NULL "
	                 + "WHERE name=?";
	         try (PreparedStatement statement = connection.prepareStatement(query)) {
	        	 statement.setString(1, userName);
	        	 statement.executeUpdate();
	         }
		}

		return userState;
	}

	/**
	 * Given {@linkplain Application} object, return
	 * an integer serial number matching it.
	 *
	 * @param connection
	 * @param application
	 * @return	Ident value in the database Application table for the given application.
	 * @throws SQLException	If application name mismatches any record, informative message
	 *                      is passed onto the calling application. 
	 */
	private static int findApplication(Connection connection,
			Application application) throws SQLException {
		String query = "SELECT Ident FROM Application WHERE name='"
				+ Objects.requireNonNull(application).getName()+"'";

		int result;
		try (Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(query)) {
			// An unregistered application name fails with a message naming it. If several rows
			// match, the first Ident is taken.
			if ( !rs.next() ) {
				throw new SQLException("LGDC: application " + application.getName() + " has not been registered in the user database.");
			}
			result = rs.getInt(1);
		}
		return result;
	}

	/*--------------------------------------------------------------
    Get the user's ID from the database, as well as the password's
    hash and salt, and verify the password.  
    --------------------------------------------------------------*/
	private static int queryUserId(Connection connection, 
			String userName, 
			char[] password) throws SQLException {
		String query = "SELECT Ident, Salt, HashedPass FROM AppUser "
				+ "WHERE name=?";

        try (PreparedStatement statement = connection.prepareStatement(query)) {
        	statement.setString(1, userName);
            // Get the user's ID, password's hash, 
            // and password's salt from the result set for this query 
        	try (ResultSet rs = statement.executeQuery()) {
        		int userId = -1;
        		if ( rs.next() ) {
        			userId = rs.getInt(1);
        			// Both blobs are read as exactly HASH_LENGTH bytes. This must match the length
        			// addUser writes, or the Arrays.equals comparison below never succeeds.
        			byte[] salt = rs.getBlob(2).getBytes(1, HASH_LENGTH);
        			byte[] storedPasswordHash = rs.getBlob(3).getBytes(1, HASH_LENGTH);
        			try {
        				// The hash is recomputed with the stored salt. Any difference from the
        				// stored bytes resets the result to -1, the same value used for a missing
        				// row.
        				byte[] toCompare = SecUtils.getSHA512(password, salt);
        				if ( !Arrays.equals(storedPasswordHash, toCompare) ) {
        					userId = -1;
        				}
        			} catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
        				throw new SQLException(ex);
        			}
        		}
        		return userId;
        	}
        }
	}

	/**
	 * Record connection in the <i>LogActivity</i> table
	 * with a given <i>UserId</i>.
	 * <p>
	 * If <code>appVersion</code> or <code>osName</code> is <code>null</code>,
	 * that column is skipped.
	 *
	 * @param connection
	 * @param userId
	 * @param ipAddress
	 * @param appId
	 * @param appVersion
	 * @param osName
	 * @throws SQLException
	 */
	private static void recordUserConnection(
			Connection connection,
			int userId,
			String ipAddress,
			int appId, 
			String appVersion,
			String osName) throws SQLException {
		// AppId, UserId and the timestamp go into the SQL text directly. Only the IP address and
		// the optional fields are bound as parameters.
		String columns = "INSERT INTO LogActivity(AppId, UserId,IpNumber,TimeUT";
		String values = ") VALUES(" + appId + ", " + userId + ", ?" +
				", '" + new TimeScale().toTimestamp() + "'";

		if ( appVersion != null ) {
			/**	Permit for <code>null</code> to skip this column */
			columns += ",AppVersion";
			values += ", ?";
		}
		if ( osName != null ) {
			/**	Permit for <code>null</code> to skip this column */
			columns += ",osName";
			values += ", ?";
		}

		String update = columns + values + ")";

		// Parameter indexes must follow the order in which the columns were appended. With
		// appVersion null and osName set, osName is bound at index 2.
		try (PreparedStatement statement = connection.prepareStatement(update)) {
			int index = 1;
			// A null IP address is stored as the text "null".
			statement.setString(index++, String.valueOf(ipAddress));
			if ( appVersion != null ) {
				statement.setString(index++, appVersion);
			}
			if ( osName != null ) {
				statement.setString(index++, osName);
			}
			statement.executeUpdate();
		}
	}

	/**
	 * Add a new user to {@code LGDC.Registry}.
	 * 
	 * @param name              Application assigned name for the user
	 * @param password          User chosen password (not encrypted in any way else than being saved
	 *                          in the char array for processing)
	 * @param eMail 			User's e-mail
	 * @param contactName 		Single String with contact person's name/surname in free form
	 * @param organization 		Affiliation (organization name) for the user
	 * @throws SQLException		In case of duplicate user name
	 */
	public static void addUser(
			String name,
			char[] password,
			String eMail,
			String contactName,
			String organization) throws SQLException {
		byte[] salt = getSaltRandomly();

		byte[] hashedPassword;
		try {
			hashedPassword = SecUtils.getSHA512(password, salt);
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
			throw new SQLException(ex);
		} 

		String query = "INSERT INTO AppUser " +
				"(Name,HashedPass,Salt,Email,ContactName,Organization) VALUES " +
				"(?,?,?,?,?,?)";

		// Convert the salt and hashed password to an InputStream for 
		// storage in the database
		InputStream isHashedPassword = new ByteArrayInputStream(hashedPassword);
		InputStream isSalt = new ByteArrayInputStream(salt);

		// This requires setupRegistryAsRegistrar to have run first, because registrarDbConnect is
		// used without a null check.
		try ( Connection registryConnection = registrarDbConnect.getConnection();
				PreparedStatement prepStatement = 
				registryConnection.prepareStatement(query); ) {
			// String.valueOf stores a null argument as the text "null" rather than SQL NULL. The
			// same applies to the three fields below.
			prepStatement.setString(1, String.valueOf(name));
			// The declared stream length must equal the array length, which is HASH_LENGTH for
			// both the hash and the salt.
			prepStatement.setBinaryStream(2, isHashedPassword, HASH_LENGTH);
			prepStatement.setBinaryStream(3, isSalt, HASH_LENGTH);
			prepStatement.setString(4, String.valueOf(eMail));
			prepStatement.setString(5, String.valueOf(contactName));
			prepStatement.setString(6, String.valueOf(organization));
			prepStatement.executeUpdate();
		}

	}

	/**
	 * Add a new user to {@code LGDC.Registry} from its account.
	 *
	 * @param account			The user's account
	 * @throws SQLException		In case of duplicate user name
	 */
	public static void addUser(Account account) throws SQLException {
		addUser(account.getUsername(), account.getPass(), account.getEmail(),
				account.getContactPerson(), account.getOrganization());
	}
	/*--------------------------------------------------------------
	 * Get the randomly generated salt for the password to be used.  
	 * @return Salt as random byte array
	 *---------------------------------------------------------------*/
	private static byte[] getSaltRandomly() {
		// Each call draws a fresh salt, so two users with the same password get different stored
		// hashes.
		byte[] bytes = new byte[HASH_LENGTH];
		secureRandom.nextBytes(bytes);
		return bytes;
	}

	/**
	 * Add a permission line to the database of permissions.
	 * 
	 * @param userName				User to assign permissions
	 * @param application			Application for which permissions are assigned
	 * @param role					Chosen privilege set for the user
	 * @param realtime				<code>TRUE</code> to permit realtime use
	 * @param dbCredentialsId		Index to the <i>DbCredential</i> table of the <i>Registry</i> database
	 * @throws SQLException			If the permission could not be added
	 */
	public static void addPermission(
			String userName,
			Application application,
			UserRole role,
			boolean realtime,
			int dbCredentialsId) throws SQLException {
		try ( Connection registryConnection = registrarDbConnect.getConnection();
				Statement statement = registryConnection.createStatement() ) {
			int appId = findApplication(registryConnection, application);
			// Unlike the public overload, this throws SQLException for an unknown user name.
			int userId = findUserId(registryConnection, userName);

			Console.showMsg("UserID is " + userId);

			String update = "INSERT INTO Permission " +
					"(AppId,UserId,UserRoleId,RealTimeOK,DbCredId) VALUES (" +
					appId + "," + userId + "," + role.getId() + "," +
					(realtime? "1" : "0") + "," + dbCredentialsId + ")";

			statement.executeUpdate(update);
		}

	}

	/**
	 * Add a permission line to the database of permissions.
	 *
	 * @param permission			The permission to add
	 * @throws SQLException			If the permission could not be added
	 */
	public static void addPermission(Permission permission) throws SQLException {
		addPermission(permission.getUsername(), permission.getApplication(),
				permission.getUserRole(), permission.getRealtimeOK(), permission.getDbCredentialsId());
	}

	/**
	 * Given the userName, return its ident in {@code LGDC.Registry}.
	 *
	 * @param userName
	 * @return	Ident of the user, or -1 if the user is not registered
	 * @throws SQLException
	 */
	public static int findUserId(String userName) throws SQLException {
		try ( Connection registryConnection = registrarDbConnect.getConnection() ) {
			// Checking status first turns an unknown user into -1 instead of the exception the
			// private overload throws. This status call can also clear an empty temporary
			// password.
			if ( getUserStatus(registryConnection, userName) == UserState.NOT_EXISTS ) {
				return -1;
			}
			return findUserId(registryConnection, userName);
		}
	}

	/*---------------------------------------------------------------
	 * Given the userName, return the integer index.
	 * If userName is unknown to the lgdc Registry, throw an exception
	 * 
	 *---------------------------------------------------------------*/
	private static int findUserId(Connection registryConnection, String userName) 
			throws SQLException {
		String query = "SELECT Ident FROM AppUser "
				+ "WHERE name=?";

		int result;
		try (PreparedStatement statement = registryConnection.prepareStatement(query)) {
			statement.setString(1, userName);
			try (ResultSet rs = statement.executeQuery()) {
				// With several rows for one name, only the first Ident is used.
				if ( !rs.next() ) {
					throw new SQLException("LGDC: user \"" + userName + "\" is unknown.");
				}
				result = rs.getInt(1);
			}
		} 
		return result;
	}

	/**
	 * Given the user name and application, load
	 * settings from `LGDC.Registry` as string
	 * assuming that it stands according to INI
	 * file format.
	 *
	 * @param username
	 * @param application
	 * @return	Content of the "Settings" column
	 * @throws SQLException
	 */
	public static String loadUserSettings(String username,
			Application application) throws SQLException {
		try ( Connection registryConnection = registrarDbConnect.getConnection() ) {
			int appId = findApplication(registryConnection, application);
			int userId = findUserId(registryConnection, username);

			String sql = "SELECT Settings FROM Permission " + 
					"WHERE UserId=" + userId + " AND AppId=" + appId;
			try ( Statement stmt = registryConnection.createStatement();
					ResultSet rs = stmt.executeQuery(sql) ) {
				
				// A missing Permission row is an error on load. On save, the UPDATE simply affects
				// zero rows.
				if ( !rs.next() ) {
					throw new SQLException("User/Application " + username + "/" + application.getName() + " not found");
				}
				Clob clob = rs.getClob(1);
				// A NULL Settings column is returned as an empty string, the same as a saved empty
				// value.
				if ( rs.wasNull() ) {
					return "";
				}
				// Jaybird's Clob cannot tell its length; getSubString stops at the end of the text
				return clob.getSubString(1, 20000);
			}
		}
	}

	/**
	 * Save given string to {@code Permission.Settings}
	 * column identified by the {@code AppId} and {@code UserId}.
	 * 
	 * @param username
	 * @param application
	 * @param settings
	 * @throws SQLException
	 */
	public static void saveUserSettings(String username,
			Application application, String settings) throws SQLException {
		try ( Connection registryConnection = registrarDbConnect.getConnection() ) {
			int appId = findApplication(registryConnection, application);
			int userId = findUserId(registryConnection, username);
			// A null value is saved as an empty string and other values are trimmed, so a load
			// returns exactly what was stored after trimming.
			if ( settings == null ) {
				settings = "";
			} else {
				settings = settings.trim();
			}

			String sql = "UPDATE Permission SET Settings=? " + 
					"WHERE UserId=" + userId + " AND AppId=" + appId;
			try ( PreparedStatement pstmt = registryConnection.prepareStatement(sql) ) {
				// create a reader
				CharArrayReader reader = new CharArrayReader(settings.toCharArray());

				// set the SQL data type as a CLOB
				pstmt.setClob(1, reader);

				pstmt.executeUpdate();
			}
		}
	}

	/**
	 * Set up the registrar connection to the Registry
	 * with the parameters read from the given INI file.
	 *   
	 * @param iniFilename		INI file with the Registry connection parameters
	 * @return					Registrar connection to the Registry
	 * @throws SQLException		If database server is inaccessible or
	 * 							did not work as expected
	 * @throws ParseException	If parse of the url got confused
	 */
	public static DBConnect setupRegistryAsRegistrar(
			String iniFilename) throws SQLException, ParseException {
		return setupRegistryAsRegistrar(getUserDbConnectSettings(iniFilename));
	}

	public static DBConnect setupRegistryAsAdministrator(
			String iniFilename) throws SQLException, ParseException {
		return setupRegistryAsAdministrator(getUserDbConnectSettings(iniFilename));
	}

	public static DBConnect setupRegistryAsRegistrar(
			UserDbConnectSettings userDbConnectSettings) throws SQLException, ParseException {

		/*
		 * Registry connection parameters come from the
		 * settings; credentials are asked for if missing.
		 */
		String url = userDbConnectSettings.getUrl();
		/**	DB access requisites	*/
		UserPassRole registrar = userDbConnectSettings.getRegistrar();
		String user = registrar.getUser();
		String pass = (registrar.getPass() != null) ? new String (registrar.getPass())
				: null;
		// The dialog is shown only when the user name is empty and the password is null. A
		// non-empty user name with a null password is passed on as it is.
		if ( user.isEmpty() && pass == null ) {
			String[] userPass = getUserPass("enter registrar credential");
			user = userPass[0];
			pass = userPass[1];
		}
		/**	Create map to all requisites	*/
		ConnectionRequisites reqs = new ConnectionRequisites(
				"Registry", url, user, pass, registrar.getRole(), userDbConnectSettings.getDriver());
		/**	Register this connection as registrar	*/
		registrarDbConnect = new DBConnect(reqs, DatabaseContents.NONE.getId(), -1);

		return registrarDbConnect;
	}

	private static DBConnect setupRegistryAsAdministrator(
			UserDbConnectSettings userDbConnectSettings) 
					throws SQLException, ParseException {

		/*
		 * Registry connection parameters come from the
		 * settings; credentials are asked for if missing.
		 */
		String url = userDbConnectSettings.getUrl();
		/**	DB administrator requisites	*/
		UserPassRole admin = userDbConnectSettings.getAdministrator();
		String user = admin.getUser();
		String pass = (admin.getPass() != null) ? new String (admin.getPass())
				: null;
		if ( user.isEmpty() && pass == null ) {
			String[] userPass = getUserPass("Enter administrator credential");
			user = userPass[0];
			pass = userPass[1];
		}

		ConnectionRequisites reqs = new ConnectionRequisites(
				"Registry", url, user, pass, admin.getRole(), userDbConnectSettings.getDriver());
		// This connection is not stored in the class. The caller owns it and is responsible for
		// closing it.
		DBConnect dbconnect = new DBConnect(reqs, DatabaseContents.NONE.getId(), -1);

		return dbconnect;
	}

	/**
	 * Read registry connection parameters from the provided INI file.
	 * 
	 * @param iniFilename
	 * @return	Filled instance of {@code UserDbConnectSettings}
	 */
	public static UserDbConnectSettings getUserDbConnectSettings(
			String iniFilename) {
		UserDbConnectSettings userDbConnectSettings = new UserDbConnectSettings();
		Map<String, SectionDescriptor<?>> allDescriptors = new HashMap<>();
		allDescriptors.put(userDbConnectSettings.getName(), userDbConnectSettings);

		// Only the effect on the descriptor registered above is used. The OptionsIOini object
		// itself is not kept.
		new OptionsIOini(allDescriptors, iniFilename);

		return userDbConnectSettings;
	}

	/**
	 * The dialog to ask for user name and password.
	 *
	 * @return	User name and password as an array of two String objects (password in the array #1)
	 */
	private static String[] getUserPass(String title) {
		String user;
		String pass;
		UserPass userPass = UserPass.ask(title);
		// A cancelled dialog yields null, which aborts the setup with an unchecked exception.
		if ( userPass == null ) {
			throw new RuntimeException("user/pass not specified");
		}
		user = userPass.getUser();
		pass = (userPass.getPass() != null) ? new String (userPass.getPass())
				: null;
		return new String[] {user, pass};
	}



	/**
	 * Record guest connection in the <i>LogActivity</i> table
	 * with a given <i>GuestId</i>.
	 * <p>
	 * If <code>appVersion</code> or <code>osName</code> is <code>null</code>,
	 * that column is skipped.
	 *
	 * @param connection
	 * @param guestId
	 * @param ipAddress
	 * @param appId
	 * @param appVersion
	 * @param osName
	 * @throws SQLException
	 */
	private static void recordGuestConnection(
			Connection connection,
			int guestId,
			String ipAddress,
			int appId, 
			String appVersion,
			String osName) throws SQLException {
		String columns = "INSERT INTO LogActivity(AppId,GuestId,IpNumber,TimeUT";
		String values = ") VALUES(" + appId + ", " + guestId + ", ?" +
				", '" + new TimeScale().toTimestamp() + "'";

		if ( appVersion != null ) {
			/**	Permit for <code>null</code> to skip this column */
			columns += ",AppVersion";
			values += ", ?";
		}
		if ( osName != null ) {
			/**	Permit for <code>null</code> to skip this column */
			columns += ",osName";
			values += ", ?";
		}

		String update = columns + values + ")";

		// Same binding order as recordUserConnection. The IP is always at index 1, then appVersion
		// and osName only if each is non-null.
		try (PreparedStatement statement = connection.prepareStatement(update)) {
			int index = 1;
			statement.setString(index++, String.valueOf(ipAddress));
			if ( appVersion != null ) {
				statement.setString(index++, appVersion);
			}
			if ( osName != null ) {
				statement.setString(index++, osName);
			}
			statement.executeUpdate();
		}
	}

	/**
	 * This method will be called every time an arbitrary
	 * application signs in as a guest.
	 * 
	 * @param 	email
	 * @param 	organization
	 * @param 	ipAddress
	 * @param 	application
	 * @param 	appVersion
	 * @param 	osName
	 * @return	Always 0
	 * @throws SQLException	If database server is inaccessible or
	 * 						did not work as expected
	 */
	public static int guestLogin(
			String email,
			String organization,
			String ipAddress,
			Application application,
			String appVersion,
			String osName) throws SQLException {
		if ( registrarDbConnect == null ) {
			throw new RuntimeException("User login without established connection to Registry");
		}

		try ( Connection registryConnection = registrarDbConnect.getConnection() ) {
			/*
			 * Ask if the guest is known to the
			 * LGDC Registry (based on e-mail and organization)
			 */
			int guestId = queryGuest(registryConnection, email, organization);
			if ( guestId == -1 ) {
				/**	Create the registry	*/
				guestId = addGuestRegistration(registryConnection, email, organization);
			}

			int appId = findApplication(registryConnection, application);

			recordGuestConnection(registryConnection, 
					guestId, ipAddress, appId, appVersion, osName);
		}

		// Returns 0 whatever the guest Ident is.
		return 0;
	}

	/**
	 * Return the `AppGuest.Ident` column for the
	 * given pair of credentials (email and organization).
	 * 
	 * @param connection
	 * @param email
	 * @param organization
	 * @return	Ident of the guest, or -1 if not found
	 * @throws SQLException
	 */
	private static int 
	queryGuest(Connection connection, String email, String organization) 
			throws SQLException {
		String query = "SELECT Ident FROM AppGuest " + 
				"WHERE organization=?" + 
				" AND email=?";

		int result;
		try (PreparedStatement statement = connection.prepareStatement(query)) {
			// Null values are matched as the text "null", the same way addGuestRegistration stores
			// them. So a null pair always maps to the same row.
			statement.setString(1, String.valueOf(organization));
			statement.setString(2, String.valueOf(email));
			try (ResultSet rs = statement.executeQuery()) {
				result = rs.next() ? rs.getInt(1) : -1;
			}
		}
		return result;
	}

	/**
	 * Add a new guest user registration to the LGDC Registry
	 * table AppGuest.
	 * Return the `Ident` field matching this guest's credentials.
	 * 
	 * @param connection
	 * @param email
	 * @param organization
	 * @return	Ident of the guest
	 * @throws SQLException
	 */
	private static int addGuestRegistration(Connection connection,
			String email, String organization) throws SQLException {

		String query = "INSERT INTO AppGuest (Email, Organization) VALUES (?,?)";
		try (PreparedStatement statement = connection.prepareStatement(query)) {
			statement.setString(1, String.valueOf(email));
			statement.setString(2, String.valueOf(organization));
			statement.execute();
		}

		// The new Ident is read back by querying the same pair again. If nothing matches, the
		// result is -1.
		return queryGuest(connection, email, organization);

	}

	/**
	 * Given the Application, load
	 * settings from `LGDC.Registry` as string
	 * assuming that it stands according to INI
	 * file format.
	 *
	 * Throw {@link SQLException} in any case that
	 * content from the database cannot be loaded.
	 *
	 * @param application
	 * @return	Content of the "Settings" column
	 * @throws	SQLException
	 */
	public static String loadGuestSettings(
			Application application) throws SQLException {
		try ( Connection registryConnection = registrarDbConnect.getConnection() ) {
			int appId = findApplication(registryConnection, application);

			String sql = "SELECT Settings FROM Permission " + 
					"WHERE UserId IS NULL AND AppId=" + appId;
			try ( Statement stmt = registryConnection.createStatement();
					ResultSet rs = stmt.executeQuery(sql) ) {
				
				if ( !rs.next() ) {
					throw new SQLException("Guest-" + application.getName() + " not found");
				}
				Clob clob = rs.getClob(1);
				if ( rs.wasNull() ) {
					return "";
				}
				
				// At most 20000 characters are returned. Longer settings text is cut at that
				// length.
				return clob.getSubString(1, 20000);
			}
		}
	}

	/**
	 * Save given string to {@code Permission.Settings}
	 * column identified by the {@code AppId} only
	 * with {@code UserId} unspecified.
	 * 
	 * @param application
	 * @param settings
	 * @throws SQLException
	 */
	public static void saveGuestSettings(
			Application application, String settings) throws SQLException {
		try ( Connection registryConnection = registrarDbConnect.getConnection() ) {
			int appId = findApplication(registryConnection, application);
			// Null is stored as an empty string and other values are trimmed, matching
			// saveUserSettings.
			if ( settings == null ) {
				settings = "";
			} else {
				settings = settings.trim();
			}

			String sql = "UPDATE Permission SET Settings=? " + 
					"WHERE UserId IS NULL AND AppId=" + appId;
			try ( PreparedStatement pstmt = registryConnection.prepareStatement(sql) ) {
				// create a reader
				CharArrayReader reader = new CharArrayReader(settings.toCharArray());

				// set the SQL data type as a CLOB
				pstmt.setClob(1, reader);

				pstmt.executeUpdate();
			}
		}
	}

	/**
	 * Request the Registry web service for the database farms
	 * available to the given user or guest in the given application.
	 *
	 * @param application
	 * @param	userCreds	User credentials
	 * 									either for the user
	 * 									or for the guest
	 * @param	appVersion
	 * @param	osName
	 * @return		Map of the database farms built from the service reply
	 * @throws SQLException
	 */
	public static synchronized Map<ApplicationPassport, DatabaseFarm> 
	buildDatabaseFarmsByUrl(Application application,
			UserCredentials userCreds, String appVersion, String osName) throws SQLException {

		// Guests are identified by e-mail (e) and affiliation (a), users by login (n) and password
		// (w). The app, v and o parameters are sent in both cases.
		if ( userCreds.isGuest() ) {
			return buildDatabaseFarms(application, userCreds, 
					URL_REGISTRY_SERVLET + 
					"?app=" + encodeQueryValue(application.getName()) + 
					"&e=" + encodeQueryValue(userCreds.getGuestEmail()) + 
					"&a=" + encodeQueryValue(userCreds.getGuestAffiliation()) + 
					"&v=" + encodeQueryValue(appVersion) + 
					"&o=" + encodeQueryValue(osName));
		} else {
			return buildDatabaseFarms(application, userCreds, 
					URL_REGISTRY_SERVLET + 
					"?app=" + encodeQueryValue(application.getName()) + 
					"&n=" + encodeQueryValue(userCreds.getUserLogin())  + 
					"&w=" + encodeQueryValue(userCreds.getUserPassword()) + 
					"&v=" + encodeQueryValue(appVersion) + 
					"&o=" + encodeQueryValue(osName));
		}
	}

	/**
	 * Encode a value for use in the query part of a URL.
	 */
	private static String encodeQueryValue(Object value) throws SQLException {
		try {
			// A null value is encoded as the literal text "null", and a space becomes '+'. For
			// example, "Win 10" is sent as "Win+10".
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			throw new SQLException(ex);
		}
	}

	private static Map<ApplicationPassport, DatabaseFarm> buildDatabaseFarms(
			Application application,
			UserCredentials userCreds,
			String url) {

		// Failures are reported through Console and never thrown. A failed request returns an
		// empty or partly filled map, and whatever was parsed is still registered below.
		Map<ApplicationPassport, DatabaseFarm> farms = new HashMap<>(3);
		try {

			/**	Friendly handling of space character	*/
			String encodedURL = url.replaceAll(" ", "+");

			//Create the URL link
			URL link2userdb = new URL(encodedURL);
			URLConnection conn = link2userdb.openConnection(); 
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			DatabaseFarm databaseFarm = new DatabaseFarm();
			ApplicationPassport appPassport = null;

			String inputLine;
			while ((inputLine = br.readLine()) != null) {
				if ( inputLine.startsWith("#") ) {
					/**	Commented line ignored	*/
					continue;
				} else if ( inputLine.startsWith("<") ) {
					/**	Ignore HTML tags	*/
					continue;
				}

				/*
				 * Each data line carries six '='-separated fields:
				 * UserId, AllContents, Role, RealTime, DbId and connection requisites
				 */
				String[] tokens = inputLine.split("\\s*=\\s*");
				if ( tokens.length != 6 ) {
					Console.showError("Call to LGDC Registry returned reply of unknown format, skipping the line");
					continue;
				}
				int userId = Integer.parseInt(tokens[0]);
				long allContents = Long.parseLong(tokens[1]);
				// An unknown role skips only this line, and the remaining lines are still read.
				UserRole applicationRole = UserRole.get(tokens[2].trim());
				if ( applicationRole == null ) {
					Console.showError("LGDC Registry provided unknown Role for application " + 
							application.getName());
					continue;
				}
				// Realtime is granted only when the field is exactly 1.
				boolean realtime = (Integer.parseInt(tokens[3]) == 1);
				int databaseId = Integer.parseInt(tokens[4]);
				ConnectionRequisites requisites = ConnectionRequisites.parse(tokens[5]);
				DBConnect newConnect = new DBConnect(requisites, allContents, databaseId);

				// Every accepted line goes into one shared farm, and the passport is built only
				// from the first line that passes the format and role checks. The UserId, Role and
				// RealTime values on later lines are parsed but never used. If the first line has
				// an unknown role, the passport comes from the next valid line instead.
				if ( appPassport == null ) {
					appPassport = new ApplicationPassport(application, applicationRole, realtime,
							userId, userCreds);
					// The farm is stored in the map before any connection is added. Later
					// addConnect calls change that same stored instance.
					farms.put(appPassport, databaseFarm);
				}
				databaseFarm.addConnect(newConnect);
			} // while ((inputLine = br.readLine()) != null)

		} catch (MalformedURLException e) {

			Console.showError("Malformed URL to LGDC user authentication service");

		} catch (IOException e) {			

			String errorMessage = e.getMessage();
			
			String pattern = "response code: ";
			int codePos = errorMessage.indexOf(pattern);
			if ( codePos > 0 ) {
				// This takes the three characters right after the pattern. "Server returned HTTP
				// response code: 503 for URL" yields 503. If the message starts with the pattern,
				// codePos is 0 and the else branch runs.
				int code = Integer.valueOf(errorMessage.substring(codePos + pattern.length(), codePos + pattern.length() + 3).trim());			
				Console.showError("LGDC user authentication service reported internal error " + code);

			} else {
				Console.showError("LGDC user authentication service is inaccessible..." + "\n" + errorMessage);
			}
		}

		// Every parsed farm also goes into the static store, replacing any farm stored under an
		// equal passport.
		addDatabaseFarms(farms);
		return farms;
	}

	/**
	 * Add a database farm that has been generated outside
	 * to the storage, replacing and closing any farm
	 * already stored for the same passport.
	 *
	 * @param newPassport
	 * @param newFarm
	 */
	public static synchronized void
	addDatabaseFarm(ApplicationPassport newPassport, DatabaseFarm newFarm) {
		// A passport without an application is only reported. The new farm is neither stored nor
		// closed.
		if ( newPassport.getApplication() == null ) {
			Console.showError("Attempt to register database for unknown application");
		} else {
			// When an equal passport is already stored, the old farm's connections are closed
			// before the new farm takes its place.
			if ( databaseFarms.containsKey(newPassport) ) {
				Console.showError("LGDC LOGIN: Attempting to add another" +
						" farm to " + newPassport.getApplication());
				/**	Close connections of the farm being replaced	*/
				DatabaseFarm oldFarm = databaseFarms.get(newPassport);
				// Null entries in the old farm's list are skipped rather than closed.
				for (DBConnect dbconnect : oldFarm.getAllDatabases()) {
					if ( dbconnect != null ) {						
						dbconnect.close();
					}
				}
				oldFarm.clear();
				databaseFarms.remove(oldFarm);
				oldFarm = null;
			}
			// put overwrites the value for an equal key, so only one farm remains per passport.
			databaseFarms.put(newPassport, newFarm);
		}
	}

	/**
	 * Add every entry of the given map through
	 * {@link #addDatabaseFarm(ApplicationPassport, DatabaseFarm)}.
	 *
	 * @param farms					{@link Map} of farms to be added
	 */
	private synchronized static void 
	addDatabaseFarms(Map<ApplicationPassport,DatabaseFarm> farms) {

		for (Map.Entry<ApplicationPassport, DatabaseFarm> newEntry : farms.entrySet()) {
			ApplicationPassport newPassport = newEntry.getKey();
			DatabaseFarm newFarm = newEntry.getValue();
			addDatabaseFarm(newPassport, newFarm);
		}
	}

	/**
	 * Set up default active connections for the database
	 * farm of the given application passport.
	 * 
	 * @param appPassport
	 * @param preferredDatabases
	 * @return	<code>FALSE</code> if no farm is stored for the passport
	 */
	public static boolean activateDatabaseFarms(
			ApplicationPassport appPassport,
			Map<DatabaseContents, Integer> preferredDatabases) {

		/**	a. Get an already available `DatabaseFarm'	*/
		if ( !databaseFarms.containsKey(appPassport) ) {
			return false;
		}
		DatabaseFarm farm = databaseFarms.get(appPassport);

		/**	b. Activate connections in accord with defaults	*/
		farm.activateDefaultConnections();

		return true;
	}

	/**
	 * This returns the internal map itself. Changes made by callers change the stored farms.
	 */
	public static Map<ApplicationPassport, DatabaseFarm> getDatabaseFarms() {
		return databaseFarms;
	}

	/**
	 * Find a key for the provided {@link LgdcRegistry#databaseFarms database farm}.
	 * If not found, return <code>null</code>
	 *
	 * @param myFarm	The database farm to look up
	 * @return			The matching application passport, otherwise <code>null</code>
	 */
	public static ApplicationPassport 
	lookupApplicationPassport(DatabaseFarm myFarm) {
		for (Map.Entry<ApplicationPassport, DatabaseFarm> oneFarm : databaseFarms.entrySet()) {
			DatabaseFarm farm = oneFarm.getValue();
			if ( farm.equals(myFarm) ) {
				return oneFarm.getKey();
			}
		}
		return null;
	}

	/**
	 * Look up the {@link #databaseFarms} for a farm of the
	 * given application passport that covers all the
	 * requested contents.
	 *
	 * @param myPassport		{@link ApplicationPassport}
	 * @param allContent		Bit mask of the requested contents
	 * @param onlyActiveOnes	Passed to {@code DatabaseFarm.getAllContents}
	 * @return					Matching farm, or <code>null</code> if none found
	 */
	public static DatabaseFarm
	lookupDatabaseFarm(ApplicationPassport myPassport, 
			long allContent,
			boolean onlyActiveOnes) {
		for (Map.Entry<ApplicationPassport, DatabaseFarm> oneFarm : databaseFarms.entrySet()) {
			ApplicationPassport appPassport = oneFarm.getKey();
			if ( !appPassport.equals(myPassport) ) {
				continue;
			}
			DatabaseFarm farm = oneFarm.getValue();
			// This is a subset test on bit masks. With a request of 0b0110, farm contents 0b1110
			// match and 0b1010 do not. A request of 0 matches any farm of that passport.
			if ( (farm.getAllContents(onlyActiveOnes) & allContent) == allContent ) {
				return farm;
			}
		}
		return null;
	}

	public static DatabaseFarm lookupDatabaseFarm(Application application, DatabaseContents content) {
		for (Map.Entry<ApplicationPassport, DatabaseFarm> oneFarm : databaseFarms.entrySet()) {
			ApplicationPassport appPassport = oneFarm.getKey();
			DatabaseFarm farm = oneFarm.getValue();
			// Applications are compared by reference, as in the other lookups below.
			if ( appPassport.getApplication() == application &&
					farm.isAvailable(content) ) {
				return farm;
			}
		}
		return null;
	}

	/**
	 * Collect all stored database farms of the
	 * given application.
	 *
	 * @param application
	 * @return	Map of the matching farms, empty if {@code application}
	 * 			does not appear in the database pool.
	 */
	public static Map<ApplicationPassport,DatabaseFarm> 
	getDatabaseFarms(Application application) {
		Map<ApplicationPassport,DatabaseFarm> farms = 
				new HashMap<ApplicationPassport,DatabaseFarm>();

			for (Map.Entry<ApplicationPassport, DatabaseFarm> oneFarm : databaseFarms.entrySet()) {
				DatabaseFarm farm = oneFarm.getValue();
				ApplicationPassport appPassport = oneFarm.getKey();
				if ( appPassport.getApplication() == application ) {
					farms.put(appPassport, farm);
				}
			}

		return farms;
	}

	/**
	 * Find a database farm of the given application
	 * and role where the given content is available.
	 * @return	Matching farm, or <code>null</code> if none found
	 */
	public static DatabaseFarm 
	getDatabaseFarm(Application application, DatabaseContents content, UserRole role) {
		for (Map.Entry<ApplicationPassport, DatabaseFarm> oneFarm : databaseFarms.entrySet()) {
			ApplicationPassport appPassport = oneFarm.getKey();
			if ( appPassport.getApplication() == application &&
					appPassport.getRole() == role ) {
				DatabaseFarm farm = oneFarm.getValue();
				if ( farm.isAvailable(content) ) {
					return farm;
				}
			}
		}
		return null;
	}

	/**
	 * Release database farm pointed to by the given {@code appPassport}
	 *
	 * @param myPassport
	 */
	public static void releaseDatabaseFarms(ApplicationPassport myPassport) {	
		for (Iterator<Map.Entry<ApplicationPassport, DatabaseFarm>> iterator = databaseFarms.entrySet().iterator();
				iterator.hasNext(); ) {
			Map.Entry<ApplicationPassport, DatabaseFarm> oneFarm = iterator.next();
			ApplicationPassport appPassport = oneFarm.getKey();
			// Matching is by reference, so only the very passport instance used as the key is
			// released. An equal but distinct passport leaves the farm in place.
			if ( appPassport == myPassport ) {
				DatabaseFarm farm = oneFarm.getValue();
				farm.close();
				// Removing through the iterator lets the entry be dropped while the map is being
				// walked.
				iterator.remove();
				break;
			}
		}
	}

	/**
	 * Query the Registry for the {@code Permission.RealTimeOK}
	 * status of the given application, user and role.
	 *
	 * @param application
	 * @param userId
	 * @param role
	 * @return	<code>TRUE</code> if realtime is permitted; <code>FALSE</code>
	 * 			otherwise or on database error
	 */
	public static boolean
	isRealtimeAllowed(Application application, int userId, UserRole role) {
		// The AppId here comes from application.getId() directly, not from the name lookup that
		// findApplication does.
		String query = "SELECT RealTimeOK FROM Permission where " + 
				"AppId=" + application.getId() + " AND UserId=" + userId + " AND " + 
				"UserRoleId=" + role.getId();
		try {
			try ( Connection registryConnection = registrarDbConnect.getConnection(); 
					Statement statement = registryConnection.createStatement(); 
					ResultSet rs = statement.executeQuery(query)) {
				// No matching row means realtime is not allowed. Only a stored value of exactly 1
				// counts as permitted.
				return rs.next() ? (rs.getInt(1) == 1) : false;
			}
		} catch (SQLException ex) {
			// Database errors are printed and reported as false, so callers cannot tell an error
			// from a denial.
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * List the databases registered in {@code LGDC.Registry}
	 * that serve the given content.
	 *
	 * @param content
	 * @return	Databases in the order of their credential idents;
	 * 			empty on database error
	 */
	public static List<AvailableDatabase> getDatabaseAvailability(DatabaseContents content) {
		String query = "SELECT Ident, Title, Protocol, Host, Username FROM DbCredential " +
				"WHERE BIN_AND(Contents, ?) <> 0 ORDER BY Ident";
		List<AvailableDatabase> result = new ArrayList<>();
		try ( Connection registryConnection = registrarDbConnect.getConnection();
				PreparedStatement statement = registryConnection.prepareStatement(query) ) {
			statement.setLong(1, content.getId());
			try ( ResultSet rs = statement.executeQuery() ) {
				while ( rs.next() ) {
					result.add(new AvailableDatabase(rs.getInt(1), rs.getString(2),
							rs.getString(3), rs.getString(4), rs.getString(5)));
				}
			}
		} catch (SQLException ex) {
			// On error the databases collected so far are returned, so the list may be empty or
			// partial.
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Report realtime status for the
	 * specified application and farm.
	 *
	 * @param application
	 * @param farm
	 * @return	<code>FALSE</code> if no stored farm matches
	 */
	public static boolean
	isRealtimeAllowed(Application application, DatabaseFarm farm) {

		for (Map.Entry<ApplicationPassport, DatabaseFarm> oneFarm : databaseFarms.entrySet()) {
			ApplicationPassport appPassport = oneFarm.getKey();

			DatabaseFarm thisfarm = oneFarm.getValue();
			if ( appPassport.getApplication() == application &&
					farm.equals(thisfarm) ) {
				// The first stored farm that equals the given one for this application decides the
				// result.
				return appPassport.realtimePermitted();
			}
		}
		return false;
	}

	public static Connection getRegistrarConnection() throws SQLException {
		if ( registrarDbConnect == null ) {
			// A missing registrar connection is reported as an unchecked exception, not an
			// SQLException.
			throw new RuntimeException("Registrar connection request without Registry pool");
		}
		// The caller receives its own connection and must close it.
		return registrarDbConnect.getConnection();
	}

	public static String reportAllConnections() {
		String output = "";

		for (Map.Entry<ApplicationPassport, DatabaseFarm> oneFarm : databaseFarms.entrySet()) {
			ApplicationPassport appPassport = oneFarm.getKey();
			DatabaseFarm thisfarm = oneFarm.getValue();

			Map<DatabaseContents, Integer> activeConnections = thisfarm.getActiveConnections();
			List<DBConnect> connectFarm = thisfarm.getAllDatabases();
			for (Map.Entry<DatabaseContents, Integer> oneConnection : activeConnections.entrySet()) {
				DatabaseContents contents = oneConnection.getKey();
				int index = oneConnection.getValue();
				// The active-connection value is an index into the farm's full database list and
				// must be a valid position in it.
				DBConnect connect = connectFarm.get(index);
				output += "Application " + appPassport.getApplication() + " in role " +
						appPassport.getRole() + " for " + contents + " and DB #" +
						connect.getDatabaseId() + " (" + connect.getRequisites().getProtocol() + ")\n";
			}
		}
		return output;
	}

	public static void releaseAllResources() {
		for (Map.Entry<ApplicationPassport, DatabaseFarm> oneFarm : databaseFarms.entrySet()) {
			ApplicationPassport appPassport = oneFarm.getKey();
			DatabaseFarm farm = oneFarm.getValue();

			Console.showMsg("Releasing resources of " + appPassport.getApplication() + 
					" farm in " + appPassport.getRole() + " role.");

			// Every farm is closed before the store is emptied. The registrar connection is closed
			// last.
			farm.close();
			farm.clear();
		}
		databaseFarms.clear();

		if ( registrarDbConnect != null ) {
			registrarDbConnect.close();
		}
	}

}
