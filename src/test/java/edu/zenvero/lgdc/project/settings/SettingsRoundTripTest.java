/*
 * Stores SmoothingOptions, a string array, a PortablePath and a non-numeric text value into a
 * temporary properties file. A second ApplicationProperties then loads the file. The test checks
 * that each value returns with its type, and that an unparsable or absent key yields the default
 * passed to get.
 */
package edu.zenvero.lgdc.project.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.zenvero.lgdc.fileio.PortablePath;
import edu.zenvero.lgdc.project.options.SmoothingOptions;

import java.io.File;

import org.junit.Test;

/**
 * Settings written to a file and read back: typed properties through ApplicationProperties
 * (StrictProperties).
 */
public class SettingsRoundTripTest {

	/** Every typed value is stored as text and read back with its type; bad or missing gives the default. */
	@Test
	public void typedPropertiesReadBack() throws Exception {
		File file = File.createTempFile("props", ".ini");
		ApplicationProperties written = new ApplicationProperties(file.getPath(), "TestApp");
		SmoothingOptions smoothing = new SmoothingOptions("S.");
		smoothing.setWinLength(2.5);
		smoothing.setUseErrorsAsWeightsEnable(false);
		smoothing.put(written);
		// The entries hold an equals sign, a newline and an empty string, so reading back proves
		// the array's text form keeps them apart.
		written.put("Names", new String[] { "a=b", "line1\nline2", "" });
		written.put("Log", new PortablePath(new File("/var/log"), "app"));
		written.put("Text", "not a number");
		assertTrue(written.saveToFile(file.getPath()));

		ApplicationProperties read = new ApplicationProperties(file.getPath(), "TestApp");
		assertTrue(read.loadFromFile(file.getPath()));
		assertEquals("TestApp", read.getAppNameFromFile());
		// This is built with the same "S." argument as the written options, so equals can compare
		// every field read back.
		SmoothingOptions smoothingRead = new SmoothingOptions("S.");
		smoothingRead.get(read);
		assertEquals(smoothing, smoothingRead);
		assertArrayEquals(new String[] { "a=b", "line1\nline2", "" }, read.get("Names", new String[0]));
		assertEquals(new PortablePath(new File("/var/log"), "app"), read.get("Log", (PortablePath) null));
		// "Text" holds "not a number", so reading it as an int falls back to 7.
		assertEquals(7, read.get("Text", 7));
		// "Missing" was never written, so the double default 1.5 is returned.
		assertEquals(1.5, read.get("Missing", 1.5), 0.0);
		file.delete();
	}
}
