package edu.zenvero.lgdc.datatype;

import java.util.Collection;

/**
 * A map keyed by strings; isCaseSensitive reports whether keys differing only in case are treated
 * as distinct.
 */
public interface StrMap<T> {

	/**
	Adds all entries of the given map.
	@param otherMapStrToT the map to add.
	*/
	public void putAll(StrMap<T> otherMapStrToT);

	public Collection<T> values();

	public Collection<String> keySetProcessed();

	public int size();

	@Override
	public boolean equals(Object obj);

	@Override
	public String toString();

	@Override
	public int hashCode();

	public boolean isCaseSensitive();

	public boolean containsKey(String key);

	public T put(String key, T value);

	public T get(String key);

	public void remove(String key);

	public void clear();
}
