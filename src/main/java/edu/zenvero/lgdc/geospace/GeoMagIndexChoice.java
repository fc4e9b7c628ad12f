package edu.zenvero.lgdc.geospace;

/**
 * Geomagnetic indices kept in yearly files.
 */
public enum GeoMagIndexChoice {

	/**
	 * The name is the file prefix; e.g. the 2015 file is dst2015.dat.
	 */
	DST("dst");

	private final String fileName;

	private GeoMagIndexChoice(String fileName) {
		this.fileName = fileName;
	}

	/** @return name part of the yearly index files */
	public String getFileName() { return fileName; }
}
