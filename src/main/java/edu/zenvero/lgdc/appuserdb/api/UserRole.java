package edu.zenvero.lgdc.appuserdb.api;

import java.util.HashMap;
import java.util.Map;

public enum UserRole {
	
	GUEST (1, "Guest", false, false), 
	BROWSER (2, "Browser", true, false), 
	EXPERT (3, "Expert", true, true), 
	PROCESSOR (4, "Processor", true, true);
	
	private static final Map<Integer, UserRole> mapById = new HashMap<Integer, UserRole>();
	private static final Map<String, UserRole> mapByName = new HashMap<String, UserRole>();
	static {
		for (UserRole userRole : values()) {
			if (mapById.put(userRole.getId(), userRole) != null) {
				throw new RuntimeException("design error: duplicated id " + userRole.getId());
			}
			if (mapByName.put(userRole.getName().toLowerCase(), userRole) != null) {
				throw new RuntimeException("design error: duplicated name " + userRole.getName());
			}
		}
	}
	
	private final int id;
	private final String name;
	private final boolean authenticatedAccess;
	private final boolean writeAccess;

	UserRole(int id, String name, boolean authentication, boolean writing) {
		this.id = id;
		this.name = name;
		authenticatedAccess = authentication;
		writeAccess = writing;
	}
	
	public String getName() {
		return name;
	}

	public boolean getAuthenticatedAccess()  {
		return authenticatedAccess;
	}
	
	public boolean getWriteAccess() {
		return writeAccess;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * Returns true/false depending on whether or not the user is authenticated
	 * @param applicationNeed
	 * @return
	 */
	public boolean adequateAuthentication(final boolean applicationNeed) {
		if (applicationNeed) {
			if (!authenticatedAccess) return false;
		}
		return true;
	}

	/**
	 * Returns true/false depending on whether or not the user has write access
	 * @param applicationNeed
	 * @return
	 */
	public boolean adequateWriteAccess(final boolean applicationNeed) {
		if (applicationNeed) {
			if (!writeAccess) return false;
		}
		return true;
	}
	/**
	 * Returns true/false depending on whether the user's role is
	 * adequate for the given access needs
	 * @param authenticationNeed
	 * @param realTimeNeed
	 * @param writeNeed
	 * @return
	 */
	public boolean matchingAccess(final boolean authenticationNeed, 
			final boolean realTimeNeed, final boolean writeNeed) {
		
		if (!adequateAuthentication(authenticationNeed)) return false;
		if (!adequateWriteAccess(writeNeed)) return false;
		return true;
	}
	
	public static UserRole get(int id) {
		// Returns null for an unknown id.
		return mapById.get(id);
	}
	
	public static UserRole get(String name) {
		// Lookup ignores case; a null name throws.
		return mapByName.get(name.toLowerCase());
	}
}
