package edu.zenvero.lgdc.instrument.constants;

/**
 * Kind of radio transmitter a signal comes from: a Digisonde (sounder) or a beacon.
 */
public enum TxType {

	DIGISONDE("Digisonde"),
	BEACON("Beacon");

	/**
	 * Display name, kept separate from the constant's name().
	 */
	private final String name;

	TxType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
