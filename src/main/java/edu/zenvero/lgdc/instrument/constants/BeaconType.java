package edu.zenvero.lgdc.instrument.constants;

/**
 * Kind of beacon transmitter (for TxType.BEACON sources).
 */
public enum BeaconType {

	OTHERS(0, "Others"),
	BROADCAST(1, "Broadcast"),
	RADAR(2, "Radar");

	private final int id;
	private final String name;

	BeaconType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
