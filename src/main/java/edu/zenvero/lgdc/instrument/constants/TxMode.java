/*
 * Defines the sounding transmit modes, each with a numeric id, a name, a flag saying whether
 * transmission is on, and a description. A static initializer, run once when the class loads,
 * indexes every constant by id and by lower-cased name and sorts it into a transmit-enabled or a
 * transmit-disabled set. The static lookups and getters then read only those prebuilt collections.
 */
package edu.zenvero.lgdc.instrument.constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum TxMode {
	
	UNKNOWN_COMBINATION(0,"UnknownSoundingOperation",true,"unknown sounding operation"),
	NOT_SOUNDING_OPER(1,"NotSoundingOperation",true,"not sounding operation"),
	TX_ENABLED_VERTICAL(2,"TxEnabledVerticalListen",true,"Tx enabled, vertical"),
	TX_DISABLED_CW_LISTEN(3,"TxDisabledCWListen",false,"Tx disabled, CW listening"),
	TX_DISABLED_SYNCED_D2D(4,"TxDisabledOtherDigisondeListen",false,"Oblique D2D reception in sync to another Digisonde: listen only"),
	TX_ENABLED_SYNCED_D2D(5,"SyncedAndTransmitting",true,"Oblique D2D sounding in sync to another Digisonde: transmissions enabled");

	private static final Map<Integer,TxMode>  MAP_BY_ID      = new HashMap<Integer,TxMode>();
	private static final Map<String,TxMode>   MAP_BY_NAME    = new HashMap<String,TxMode>();
	private static final List<String>         txModeNames    = new ArrayList<String>();
	
	private static final Set<TxMode>          txEnabledModes = new HashSet<TxMode>();
	private static final Set<TxMode>          txDisabledModes = new HashSet<TxMode>();
	private static final Set<Integer>         txEnabledModeIds = new HashSet<Integer>();
	private static final Set<Integer>         txDisabledModeIds = new HashSet<Integer>();
	
	static {
		// A duplicate id, or a name that repeats ignoring case, aborts class loading with a
		// RuntimeException, so each id and each lower-cased name maps to one constant.
		for (TxMode txMode : TxMode.values()) {
			if (MAP_BY_ID.put(txMode.getId(),txMode) != null) {
				throw new RuntimeException("design error: duplicated id, " + txMode.getId());
			}
			if (MAP_BY_NAME.put(txMode.getName().toLowerCase(),txMode) != null) {
				throw new RuntimeException("design error: duplicated name, " + txMode.getName());
			}
			txModeNames.add(txMode.getName());
			// Each mode lands in exactly one of the enabled or disabled sets; with the flags
			// above, ids 0, 1, 2 and 5 are enabled and ids 3 and 4 are disabled.
			if (txMode.txEnabled) {
				txEnabledModes.add(txMode);
				txEnabledModeIds.add(txMode.getId());
			} else {
				txDisabledModes.add(txMode);
				txDisabledModeIds.add(txMode.getId());
			}
		}
	}

	private final int id;
	private final String name;
	private final boolean txEnabled;
	private final String desc;

	TxMode(int id, String name, boolean txEnabled, String desc) {
		this.id   = id;
		this.name = name;
		this.txEnabled = txEnabled;
		this.desc = desc;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public boolean isTxEnabled() {
		return txEnabled;
	}

	public String getDesc() {
		return desc;
	}
	
	/* static methods */
	
	public static TxMode get(int id) {
		// Returns null for an id with no constant, for example 6.
		return MAP_BY_ID.get(id);
	}

	public static TxMode get(String name) {
		// Case-insensitive, so "notsoundingoperation" returns NOT_SOUNDING_OPER; an unknown name
		// returns null, and a null name throws NullPointerException.
		return MAP_BY_NAME.get(name.toLowerCase());
	}

	public static List<String> getNames() {
		return txModeNames;
	}
	
    public static Set<TxMode> getTxEnabledModes() {
    	return txEnabledModes;
    }

    public static Set<TxMode> getTxDisabledModes() {
    	return txDisabledModes;
    }
    
    public static Set<Integer> getTxEnabledModeIds() {
    	return txEnabledModeIds;
    }

    public static Set<Integer> getTxDisabledModeIds() {
    	return txDisabledModeIds;
    }


}
