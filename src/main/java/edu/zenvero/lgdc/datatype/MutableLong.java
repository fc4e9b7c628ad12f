package edu.zenvero.lgdc.datatype;

/**
 * A long holder that can be changed in place.
 */
public class MutableLong {
	private long value;

	/**
	 * Starts at 0, the default for a long field.
	 */
	public MutableLong() {
	}

	public MutableLong(long value) {
		this.value = value;
	}

	public long get() {
		return value;
	}

	public void put(long value) {
		this.value = value;
	}
}
