/*
 * Account states with fixed numeric ids; get maps an id back to its constant through a map that is
 * filled at class initialization.
 */
package edu.zenvero.lgdc.appuserdb.api;

import java.util.HashMap;
import java.util.Map;

public enum UserState {
	NORMAL (1),
	LOCKED (2),
	TEMP_PASS (3),
	TEMP_PASS_EXPIRED (4),
	NOT_EXISTS (5);

	private final int id;
	
	private static final Map<Integer, UserState> mapById = new HashMap<Integer, UserState>();

	static {
		for (UserState userState : values()) {
			// A repeated id makes class initialization fail, so each id maps to exactly one
			// constant.
			if (mapById.put(userState.getId(), userState) != null) {
				throw new RuntimeException("Design error: duplicated Id, " + userState.getId());
			}
		}
	}
	
	UserState(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public static UserState get(int id) {
		// Returns null for an id that no constant declares, for example 0 or 6.
		return mapById.get(id);
	}

}
