package edu.zenvero.lgdc.instrument.constants;

/**
 * Kind of radio transmitter a signal comes from: a Digisonde (sounder) or a beacon.
 */
public enum TxType {

	DIGISONDE(0, "Digisonde"),
	BEACON(1, "Beacon");

	private final int id;
	private final String name;

	TxType(int id, String name) {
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
