package edu.zenvero.lgdc.project.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.zenvero.lgdc.fileio.PortablePath;
import edu.zenvero.lgdc.project.options.CastAwaySLOptions;
import edu.zenvero.lgdc.project.options.SmoothingOptions;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

/**
 * Settings written to a file and read back: ini sections through AppSettings and OptionsIOini,
 * typed properties through ApplicationProperties (StrictProperties).
 */
public class SettingsRoundTripTest {

	/** An application's settings groups, as the programs' AppSettings subclasses declare them. */
	static class FileSettings extends AppSettings {
		OutputFileSettings output;
		OpenFileSettings open;

		FileSettings(String iniFileName) {
			super(iniFileName, true);
		}

		@Override
		protected void createCustomGroups() {
			output = (OutputFileSettings) checkDescriptors(new OutputFileSettings());
			open = (OpenFileSettings) checkDescriptors(new OpenFileSettings());
		}

		@Override
		protected void addAllDescriptors(Map<String, SectionDescriptor<?>> allDescriptors) {
			allDescriptors.put(output.getName(), output);
			allDescriptors.put(open.getName(), open);
		}
	}

	/** Strings, booleans, ints and the data-products mask are saved to the ini and read back. */
	@Test
	public void iniSettingsReadBack() throws Exception {
		File ini = File.createTempFile("app", ".ini");
		ini.delete();
		FileSettings written = new FileSettings(ini.getPath());
		written.output.setDataProductsSelection(5);
		written.output.setOutgoingDataFolder("C:\\data\\out going");
		written.output.setSaveMeasAsDayfiles(true);
		written.output.setGroupDataByDayFolders(false);
		written.output.setDebugInfoVerboseLevel(3);
		written.output.setLogFileName("");
		written.open.setFilename("list=a;b #1.txt");
		written.open.setDirname("/home/user/data");
		written.getOptionsIO().save();

		FileSettings read = new FileSettings(ini.getPath());
		assertFalse(read.isError());
		assertEquals(written.output, read.output);
		assertEquals(5, read.output.getDataProductsSelection());
		assertEquals("C:\\data\\out going", read.output.getOutgoingDataFolder());
		assertEquals("list=a;b #1.txt", read.open.getFilename());
		assertEquals("/home/user/data", read.open.getDirname());
		ini.delete();
	}

	/** A section the application does not declare makes the ini an error, so AppSettings refuses it. */
	@Test
	public void unknownSectionIsRefused() throws Exception {
		File ini = File.createTempFile("app", ".ini");
		Files.write(ini.toPath(), "[Open File]\nFileName = a\n[Other]\nx = 1\n".getBytes(StandardCharsets.UTF_8));
		try {
			new FileSettings(ini.getPath());
			fail("ini with an unknown section was accepted");
		} catch (RuntimeException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().startsWith("There were errors in ini-file"));
		} finally {
			ini.delete();
		}
	}

	/** A flag read with AppSettings.getBoolean: blank takes the default, other text than true/false is refused. */
	@Test
	public void booleanOptionRule() throws Exception {
		File ini = File.createTempFile("app", ".ini");
		Files.write(ini.toPath(), ("[Output File Options]\nSaveMeas_AsDayFiles = yes\nGroupData_ByDayFolders =\n"
				+ "GroupData_ByDayFirst = FALSE\n").getBytes(StandardCharsets.UTF_8));
		OptionsIO io = new FileSettings(ini.getPath()).getOptionsIO();
		ini.delete();
		assertTrue(AppSettings.getBoolean(io, "Output File Options", "GroupData_ByDayFolders", true));
		assertFalse(AppSettings.getBoolean(io, "Output File Options", "GroupData_ByDayFirst", true));
		try {
			AppSettings.getBoolean(io, "Output File Options", "SaveMeas_AsDayFiles", false);
			fail("yes was taken as a flag");
		} catch (IllegalArgumentException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("SaveMeas_AsDayFiles"));
		}
	}

	/** Every typed value is stored as text and read back with its type; bad or missing gives the default. */
	@Test
	public void typedPropertiesReadBack() throws Exception {
		File file = File.createTempFile("props", ".ini");
		ApplicationProperties written = new ApplicationProperties(file.getPath(), "TestApp");
		SmoothingOptions smoothing = new SmoothingOptions("S.");
		smoothing.setWinLength(2.5);
		smoothing.setUseErrorsAsWeightsEnable(false);
		smoothing.put(written);
		CastAwaySLOptions castAway = new CastAwaySLOptions("C.");
		castAway.setRange(300);
		castAway.setKeepEnable(false);
		castAway.put(written);
		written.put("Names", new String[] { "a=b", "line1\nline2", "" });
		written.put("Log", new PortablePath(new File("/var/log"), "app"));
		written.put("Text", "not a number");
		assertTrue(written.saveToFile(file.getPath()));

		ApplicationProperties read = new ApplicationProperties(file.getPath(), "TestApp");
		assertTrue(read.loadFromFile(file.getPath()));
		assertEquals("TestApp", read.getAppNameFromFile());
		SmoothingOptions smoothingRead = new SmoothingOptions("S.");
		smoothingRead.get(read);
		assertEquals(smoothing, smoothingRead);
		CastAwaySLOptions castAwayRead = new CastAwaySLOptions("C.");
		castAwayRead.get(read);
		assertEquals(castAway, castAwayRead);
		assertArrayEquals(new String[] { "a=b", "line1\nline2", "" }, read.get("Names", new String[0]));
		assertEquals(new PortablePath(new File("/var/log"), "app"), read.get("Log", (PortablePath) null));
		assertEquals(7, read.get("Text", 7));
		assertEquals(1.5, read.get("Missing", 1.5), 0.0);
		file.delete();
	}
}
