/*
 * Holds one grant (user, application, role, real-time flag, database-credentials id) and reads a
 * set of grants from a comma-separated text file, one per line. Application and role names from
 * the file are resolved through Application.get and UserRole.get, and an unknown name aborts the
 * read. Equality covers all five fields, so a set of Permission objects drops only exact
 * duplicates.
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

/**
 * Permissions data object
 */
public class Permission 
{
	private final String username;
	private final Application application;
	private final UserRole userRole;
	private final boolean realtime;
	private final int dbCredentialsId;
	
	/**
	 * 
	 * @param username       must not be empty
	 * @param application    must be valid
	 * @param userRole       must be valid
	 * @param realtime       real-time
	 * @param dbCredentialsId must be valid
	 */
	public Permission(String username, Application application, UserRole userRole, 
			boolean realtime, int dbCredentialsId) 
	{
		// The username is trimmed and must pass the same character check that Account applies.
		// dbCredentialsId is not range-checked, so values such as -1 are accepted.
		this.username = Objects.requireNonNull(username).trim();
		this.application = Objects.requireNonNull(application);
		this.userRole = Objects.requireNonNull(userRole);
		this.realtime = realtime;
		this.dbCredentialsId = dbCredentialsId;
		
		if (this.username.isEmpty()) throw new IllegalArgumentException("username is empty");
		if (UserPass.isUsernameContainsIllegalSymbols(this.username))
				throw new IllegalArgumentException("username contains illegal characters");
	}

	///////////////////////////////////////////////////
	
	
	public String getUsername() 
	{
		return username;
	}
	

	public Application getApplication() 
	{
		return application;
	}
	

	public UserRole getUserRole() 
	{
		return userRole;
	}
	

	public boolean getRealtimeOK() 
	{
		return realtime;
	}
	
	
	public int getDbCredentialsId() 
	{
		return dbCredentialsId;
	}
	
	///////////////////////////////////////////////////
	
	@Override
	public boolean equals(Object object) 
	{
		if (this == object) return true;
		if (object == null || object.getClass() != this.getClass()) return false;
		
		Permission perm = ((Permission)object);
		
		// The username is compared ignoring case. Application and role are compared by identity,
		// which works because both are constants returned by the lookup methods.
		if (this.username.equalsIgnoreCase(perm.username)
				&& this.application == perm.application
				&& this.userRole ==  perm.userRole
				&& this.realtime == perm.realtime
				&& this.dbCredentialsId == perm.dbCredentialsId)
		{
			return true;
		}
		else
		return false;
	}
	
	///////////////////////////////////////////////////
	
	@Override
	public int hashCode()
	{
		// Lowercasing keeps the hash consistent with the case-insensitive equals. Boolean.hashCode
		// gives 1231 for true and 1237 for false, and these values are added, not multiplied by
		// 31.
		int value = this.username.toLowerCase().hashCode();
		value = 31 * value + this.application.hashCode();
		value = 31 * value + this.userRole.hashCode();
		value += Boolean.hashCode(this.realtime);
		value += Integer.hashCode(this.dbCredentialsId);
		return value;
	}
	
	///////////////////////////////////////////////////
	
	/**
	 * File format. Example:
	 * 
	 * user1, TIDExplorer_Backend, Chief, FALSE,  0
	 * user2, GambitExplorer_UserApp, User,     FALSE, -1
	 * 
	 * @param filename
	 * @return set of permissions read from the file, empty if none was detected
	 * @throws IOException 
	 */
	public static Set<Permission> read(String filename) throws IOException 
	{
		File file = new File(filename);
		if (!file.isFile()) throw new RuntimeException("cannot find file " + file);
		
		try (BufferedReader br = new BufferedReader(new FileReader(filename))) 
		{
			Set<Permission> permissions = new HashSet<>(256);
			int addCount = 0;

			int lineCount = 0;
			String line;
		
			while ((line = br.readLine()) != null) 
			{
				lineCount++;
				
				line = line.trim();
				// Lines are trimmed first, so indented comments and separator lines are skipped
				// too.
				if (line.isEmpty() || line.startsWith("#") || line.startsWith("=")) continue;
					
				// Commas split the line and the whitespace around them is dropped. "user2,
				// GambitExplorer_UserApp, User, FALSE, -1" gives 5 items. String.split discards
				// trailing empty strings, so a line ending in "," gives 4 items and fails the
				// count check.
				String[] items = line.split("\\s*,\\s*");
				if (items.length != 5) throw new RuntimeException("line " + lineCount 
						+ ": illegal number of items, has to be 5");
				
				String username = items[0].trim();
				Application application  = Application.get(items[1].trim());
				if (application == null) throw new RuntimeException("illegal application name, " + items[1].trim());
				UserRole userRole        = UserRole.get(items[2].trim());
				if (userRole == null) throw new RuntimeException("illegal role name, " + items[2].trim());
				// parseBoolean returns true only for "true" in any case. "FALSE", "yes" or "1" all
				// give false.
				boolean realtime         = Boolean.parseBoolean(items[3].trim());
				// A value that is not an integer throws NumberFormatException, which ends the
				// whole read.
				int dbCredsId            = Integer.parseInt(items[4].trim());
				
				// A line whose five fields all match an earlier one leaves the set unchanged but
				// still raises addCount, and the warning below reports that difference.
				permissions.add(new Permission(username, application, userRole, realtime, dbCredsId));				
				addCount++;
			}
			
			if (permissions.size() == 0)
			{
				Console.showWarn("no permissions found in file " + file);
			}
			else if (permissions.size() < addCount)
			{
				Console.showWarn((addCount - permissions.size()) + " duplication(s) of permission(s) in file " + file);
			}
			
			return permissions;
		}
	}
	
}
