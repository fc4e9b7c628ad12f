/*
 * Grants one user access to one Application in a UserRole, with a realtime flag and a database
 * credentials id. Two permissions are equal only when all five fields match, the username ignoring
 * case, so one user may hold several. The static read turns a file of comma-separated lines into a
 * set of them.
 */
package edu.zenvero.lgdc.appuserdb.type;

import edu.zenvero.lgdc.appuserdb.api.UserRole;
import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.security.UserPass;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class Permission {
 // formal parameters
 private final String username;
 private final Application application;
 private final UserRole userRole;
 private final boolean realtime;
 private final int dbCredentialsId;
 // constructor
 public Permission(String username, Application application, UserRole userRole, boolean realtime, int dbCredentialsId) {
	 // Username is trimmed and must be non-empty and pass the UserPass symbol check; the flag and
	 // credentials id are taken as given.
	 this.username = Objects.requireNonNull(username).trim();
	 this.application = Objects.requireNonNull(application);
	 this.userRole = Objects.requireNonNull(userRole);
	 this.realtime = realtime;
	 this.dbCredentialsId = dbCredentialsId;
	 if (this.username.isEmpty()) throw new IllegalArgumentException("username is empty");
	 if (UserPass.isUsernameContainsIllegalSymbols(this.username)) {
		 throw new IllegalArgumentException("username contains illegal characters");
	 }
 }
 // getters of unmodifiable features
 public String getUsername() {return username;}
 public Application getApplication() {return application;}
 public UserRole getUserRole() {return userRole;}
 public boolean getRealtimeOK() {return realtime;}
 public int getDbCredentialsId() {return dbCredentialsId;}

 @Override public boolean equals(Object object) {
	 if (this == object) return true;
	 if (object == null || object.getClass() != this.getClass()) return false;
	 Permission perm = (Permission) object;
	 return username.equalsIgnoreCase(perm.username)
	     && application == perm.application && userRole == perm.userRole
	     && realtime == perm.realtime && dbCredentialsId == perm.dbCredentialsId;
 }
 /**
  * Lower-casing the username keeps the hash consistent with equals ignoring case.
  */
 @Override public int hashCode() {
	 return 31*(31*username.toLowerCase().hashCode() + application.hashCode())
	        +userRole.hashCode()+Boolean.hashCode(realtime)+Integer.hashCode(dbCredentialsId);
 }

 //    Syntax of file content is
 // ==============================
 // <username>, <applicationName>, <userRole>, <Realtime_OK>, <DB_creds>
 public static Set<Permission> read(String filename) throws IOException {
	 final File file = new File(filename);
	 if (!file.isFile()) throw new RuntimeException("cannot find file "+file);
	 try (final BufferedReader br = new BufferedReader(new FileReader(filename))) {
		 final Set<Permission> permissions = new HashSet<>(256);
		 String line; int addCount = 0, lineCount = 0;
		 while ( (line=br.readLine()) != null ) {
			 lineCount++;
			 line = line.trim();
			 if (line.isEmpty() || line.startsWith("#") || line.startsWith("=")) continue;
			 // String.split drops trailing empty items, so a line ending in a comma, such as a, b,
			 // c, d, yields 4 items and fails the count check.
			 String[] items = line.split("\\s*,\\s*");
			 if (items.length != 5) {
				 throw new RuntimeException("line "+lineCount+": illegal number of items, has to be 5");
			 }
			 String username = items[0].trim();
			 // Application names match ignoring case, so tid_processor_app finds
			 // TID_PROCESSOR_APP; these name errors, unlike the count check, omit the line number.
			 Application application = Application.get(items[1].trim());
			 if (application == null) {
				 throw new RuntimeException("illegal application name, "+items[1].trim());
			 }
			 UserRole userRole = UserRole.get(items[2].trim());
			 if (userRole == null) {
				 throw new RuntimeException("illegal role name, "+items[2].trim());
			 }
			 // Only the text true in any case gives true; yes or 1 silently become false, while a
			 // non-integer credentials id throws NumberFormatException.
			 boolean realtime = Boolean.parseBoolean(items[3]);
			 int dbCredsId = Integer.parseInt(items[4].trim());
			 // A line equal in all fields to an earlier one is not added again; the warning below
			 // counts such repeats.
			 permissions.add(new Permission(username, application, userRole, realtime, dbCredsId));
			 addCount++;
		 }
		 if (permissions.size() == 0) {
			 Console.showWarn("no permissions found in file "+file);
		 } else if (permissions.size() < addCount) {
			 Console.showWarn( (addCount-permissions.size())+" duplication(s) of permission(s) in file "+file );
		 }
		 return permissions;
	 }
 }
 /**
  * Application appears by its constant name, such as SKY6_APP, since that enum does not override
  * toString.
  */
 @Override public String toString() {
	 return "U="+username+" for "+application+" as "+userRole+" RT="+realtime+" and DB#"+dbCredentialsId;
 }
}
