package edu.zenvero.lgdc.instrument.constants;

/**
 * Kind of beacon transmitter (for TxType.BEACON sources).
 */
public enum BeaconType {

	OTHERS("Others"),
	BROADCAST("Broadcast"),
	RADAR("Radar");

	/**
	 * Display name, kept separate from the constant's name().
	 */
	private final String name;

	BeaconType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
