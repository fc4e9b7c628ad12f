/*
 * Builds string-keyed maps backed by a HashMap; when case-insensitive, every key passes through
 * process, which lower-cases it before put, get, containsKey or remove, so "Key" and "KEY" reach
 * the same entry and keySetProcessed returns the stored lower-case forms.
 */
package edu.zenvero.lgdc.datatype;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Makes StrMap instances, case-sensitive or not.
 */
public class StrMapFactory<T> {

	public StrMapFactory() {
	}

	public StrMap<T> getStrMap(boolean caseSensitive) {
		return new HashStrMap<>(caseSensitive);
	}

	/** StrMap over a HashMap; without case sensitivity the keys are stored lower-cased */
	private static class HashStrMap<T> implements StrMap<T> {
		private final boolean caseSensitive;
		private final Map<String, T> map = new HashMap<>();

		HashStrMap(boolean caseSensitive) {
			this.caseSensitive = caseSensitive;
		}

		private String process(String key) {
			// Null keys pass through unchanged, as HashMap accepts them; Locale.ROOT keeps the
			// lower-casing independent of the default locale.
			return caseSensitive || key == null ? key : key.toLowerCase(Locale.ROOT);
		}

		@Override
		public void putAll(StrMap<T> otherMapStrToT) {
			// Keys come in the other map's stored form and put processes them again, so copying a
			// case-sensitive map into an insensitive one merges "A" and "a", the later value
			// winning.
			for (String key : otherMapStrToT.keySetProcessed())
				put(key, otherMapStrToT.get(key));
		}

		@Override
		public Collection<T> values() {
			return map.values();
		}

		@Override
		public Collection<String> keySetProcessed() {
			return map.keySet();
		}

		@Override
		public int size() {
			return map.size();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof HashStrMap))
				return false;
			HashStrMap<?> other = (HashStrMap<?>) obj;
			// Maps with equal entries but different case sensitivity are unequal, though hashCode
			// ignores the flag.
			return caseSensitive == other.caseSensitive && map.equals(other.map);
		}

		@Override
		public String toString() {
			return map.toString();
		}

		@Override
		public int hashCode() {
			return map.hashCode();
		}

		@Override
		public boolean isCaseSensitive() {
			return caseSensitive;
		}

		@Override
		public boolean containsKey(String key) {
			return map.containsKey(process(key));
		}

		@Override
		public T put(String key, T value) {
			return map.put(process(key), value);
		}

		@Override
		public T get(String key) {
			return map.get(process(key));
		}

		@Override
		public void remove(String key) {
			map.remove(process(key));
		}

		@Override
		public void clear() {
			map.clear();
		}
	}
}
