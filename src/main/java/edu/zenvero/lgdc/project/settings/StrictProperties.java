package edu.zenvero.lgdc.project.settings;

import edu.zenvero.lgdc.fileio.PortablePath;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Properties with typed values. Every value is kept as a String, so the set can always be
 * stored; a typed get returns its default when the key is missing or its value does not parse as
 * that type.
 * An array is kept under indexed keys: key.n holds the number of elements, key.0, key.1, ... the
 * elements.
 */
public class StrictProperties extends Properties {
	private static final long serialVersionUID = 1L;

	/**
	 * An array stored under "names" becomes names.n=2, names.0=a and names.1=b, so no plain key
	 * may end in ".n" or ".<digit>" for the same name.
	 */
	private static final String ARRAY_LENGTH_SUFFIX = ".n";

	public StrictProperties() {
		super();
	}

	/**
	 * Loads the properties from a string written by getPropertiesString.
	 */
	public void load(String propertiesText) {
		try {
			load(new StringReader(propertiesText));
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * @return all properties as text that load(String) reads back.
	 */
	public String getPropertiesString() {
		StringWriter writer = new StringWriter();
		try {
			store(writer, null);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		// store begins with a comment line holding the date; it is left out
		String text = writer.toString();
		// If the text has no newline, indexOf gives -1 and the whole text is kept. Searching for
		// '\n' also handles a "\r\n" line end.
		return text.startsWith("#") ? text.substring(text.indexOf('\n') + 1) : text;
	}

	public boolean get(String key, boolean def) {
		String value = getProperty(key);
		if (value != null) {
			value = value.trim();
			// Parsing is trimmed and case-insensitive, so " TRUE " reads as true. Any other word,
			// such as "yes", gives def.
			if (value.equalsIgnoreCase("true"))
				return true;
			if (value.equalsIgnoreCase("false"))
				return false;
		}
		return def;
	}

	public int get(String key, int def) {
		String value = getProperty(key);
		if (value != null) {
			try {
				return Integer.parseInt(value.trim());
			} catch (NumberFormatException ex) {
				// falls to the default
			}
		}
		return def;
	}

	public double get(String key, double def) {
		String value = getProperty(key);
		if (value != null) {
			try {
				return Double.parseDouble(value.trim());
			} catch (NumberFormatException ex) {
				// falls to the default
			}
		}
		return def;
	}

	public String get(String key, String def) {
		return getProperty(key, def);
	}

	public String[] get(String key, String[] def) {
		// A missing or unparsable count gives def. A count of 0 gives an empty array, not def.
		int length = get(key + ARRAY_LENGTH_SUFFIX, -1);
		if (length < 0)
			return def;
		String[] values = new String[length];
		for (int i = 0; i < length; i++) {
			values[i] = getProperty(key + "." + i);
			// One missing element makes the whole read fall back to def; a partly filled array is
			// never returned.
			if (values[i] == null)
				return def;
		}
		return values;
	}

	public PortablePath get(String key, PortablePath def) {
		String value = getProperty(key);
		if (value == null)
			return def;
		return new PortablePath(null, value);
	}

	public void put(String key, boolean value) {
		setProperty(key, Boolean.toString(value));
	}

	public void put(String key, int value) {
		setProperty(key, Integer.toString(value));
	}

	public void put(String key, double value) {
		// Double.toString output parses back to the same double through parseDouble, so stored
		// values round-trip exactly.
		setProperty(key, Double.toString(value));
	}

	public void put(String key, String value) {
		setProperty(key, value);
	}

	public void put(String key, String[] values) {
		// elements of an earlier, longer array are dropped
		int oldLength = get(key + ARRAY_LENGTH_SUFFIX, 0);
		for (int i = values.length; i < oldLength; i++)
			remove(key + "." + i);
		setProperty(key + ARRAY_LENGTH_SUFFIX, Integer.toString(values.length));
		for (int i = 0; i < values.length; i++)
			setProperty(key + "." + i, values[i]);
	}

	public void put(String key, PortablePath value) {
		setProperty(key, value.getInternal());
	}
}
