package edu.zenvero.lgdc.datatype;

/**
 * An object handed out by a PoolOfObjects; give it back with PoolOfObjects.free.
 */
public class PoolObjectDesc<T> {
	public final T object;
	/**
	 * Set by get and cleared by free, so free ignores a second return of the same object.
	 */
	boolean inUse;

	PoolObjectDesc(T object) {
		this.object = object;
	}
}
