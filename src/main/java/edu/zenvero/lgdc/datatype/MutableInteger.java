package edu.zenvero.lgdc.datatype;

/**
 * An int holder that can be changed in place, e.g. a counter kept as a map value.
 */
public class MutableInteger {
	private int value;

	public MutableInteger(int value) {
		this.value = value;
	}

	public void inc() {
		// No overflow check; past Integer.MAX_VALUE the value wraps to negative.
		value++;
	}

	public int get() {
		return value;
	}
}
