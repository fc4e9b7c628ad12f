/*
 * Runs each GAMBIT console reader and the coefficient writer as a child program inside a fresh
 * temporary copy of samples/gambit, then checks the exit code and the console text or the files
 * written there. Expected values are recomputed from VERSION2 as constant plus sin term times
 * sin(15 deg x UT - 180 deg). assertSampleValues does this for the data lines of a reader's output
 * file. Every test builds its own folder through sampleFolder, so no test reads the output of
 * another.
 */
package edu.zenvero.giro.gambit.apps;

import static edu.zenvero.lgdc.appuserdb.RegistryTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The GAMBIT console readers run through their main (a child JVM in a folder holding copies of
 * samples/gambit) against the sample GAMBIT database on the local Firebird server
 * (bash scripts/firebird.sh createdb gambit). The sample coefficients of version 2, the best one
 * at every 15 minutes of 2015-03-17, hold a constant and a sin(15 deg x UT - 180 deg) term only.
 */
public class GambitReadersTest {

	/**
	 * Absolute, because the child program runs in the temporary folder, where a relative
	 * samples/shared would not be found.
	 */
	private static final String SHARED = "--sd=" + new File("samples/shared").getAbsolutePath();

	/** {constant, sin term} of foF2, hmF2, B0, B1 in the sample rows of version 2 */
	private static final double[][] VERSION2 = {{7.0, 1.0}, {310, 20}, {160, 10}, {2.2, 0.1}};

	/**
	 * Copies only the plain files of samples/gambit; each call makes a new folder.
	 */
	private static Path sampleFolder() throws IOException {
		Path folder = Files.createTempDirectory("gambit-readers");
		for (File f : new File("samples/gambit").listFiles())
			if (f.isFile())
				Files.copy(f.toPath(), folder.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
		return folder;
	}

	/** checks the data lines "lat, lon, yyyy.MM.dd HH:mm:ss, foF2, hmF2, B0, B1" against the sample coefficients */
	private static void assertSampleValues(Path file, String... times) throws IOException {
		// Lines starting with "#" are header lines; the rest must be exactly the data rows, in the
		// order of times.
		List<String> rows = Files.readAllLines(file).stream().filter(l -> !l.startsWith("#")).collect(Collectors.toList());
		assertEquals(times.length, rows.size());
		for (int i = 0; i < times.length; i++) {
			// Splits on a comma and any spaces after it: items[2] is the time stamp, items[3] to
			// items[6] are foF2, hmF2, B0 and B1.
			String[] items = rows.get(i).split(",\\s*");
			assertEquals("2015.03.17 " + times[i] + ":00", items[2]);
			// UT in hours from "HH:mm", e.g. "23:45" gives 23.75, so the angle is 356.25 - 180 =
			// 176.25 deg, whose sine is about 0.0654, and foF2 is expected near 7.0654.
			double ut = Integer.parseInt(times[i].substring(0, 2)) + Integer.parseInt(times[i].substring(3)) / 60.0;
			for (int c = 0; c < 4; c++)
				assertEquals(rows.get(i), VERSION2[c][0] + VERSION2[c][1] * Math.sin(Math.toRadians(15 * ut - 180)),
						Double.parseDouble(items[3 + c]), 0.006);
		}
	}

	@Test
	public void oneLocationWritesTheRange() throws Exception {
		Path folder = sampleFolder();
		// One-element holder that run fills with the child's console text; it serves as the
		// failure message of each check.
		String[] out = new String[1];
		assertEquals(out[0], 0, run(folder, out, GambitReader_OneLocation.class, SHARED,
				"--tr=2015-03-17T23..2015-03-18T00", "--loc=42.6,288.5"));
		try (var files = Files.list(folder)) {
			Path file = files.filter(p -> p.getFileName().toString().startsWith("IRTAM(2015-03-17T23..2015-03-18T00)"))
					.findFirst().orElseThrow();
			// The file is found by its name prefix alone; it holds 23:00 to 23:45, so the 00:00
			// end of the range adds no row.
			assertSampleValues(file, "23:00", "23:15", "23:30", "23:45");
		}
	}

	@Test
	public void singleDaySiteWritesTheTimesOfItsInput() throws Exception {
		Path folder = sampleFolder();
		String[] out = new String[1];
		// No range is given, so the times come from the sample input; 23:15 is absent there and so
		// absent in the output. The longitude 288.5 east appears as 288.5 - 360 = -71.5.
		assertEquals(out[0], 0, run(folder, out, GambitReader_SingleDaySite.class, SHARED));
		assertSampleValues(folder.resolve("IRTAM(2015-03-17)_(42.6,-71.5).txt"), "23:00", "23:30", "23:45");
	}

	@Test
	public void badParameterEndsWithTheProgramsMessage() throws Exception {
		Path folder = sampleFolder();
		String[] out = new String[1];
		// A key given without its value ends the program with exit code 1 and the parser's
		// message.
		assertEquals(out[0], 1, run(folder, out, GambitReader_OneLocation.class, SHARED, "--tr", "--loc=42.6,288.5"));
		assertTrue(out[0], out[0].contains("key tr has to be accompanied with value"));
		assertEquals(out[0], 1, run(folder, out, GambitReaderExample.class, SHARED, "--when=now"));
		assertTrue(out[0], out[0].contains("illegal key when"));
	}

	@Test
	public void readerExamplePrintsMillstoneHill() throws Exception {
		Path folder = sampleFolder();
		String[] out = new String[1];
		assertEquals(out[0], 0, run(folder, out, GambitReaderExample.class, SHARED));
		assertTrue(out[0], out[0].contains("Online with Gambit Database at jdbc:firebirdsql://localhost/gambit"));
		// observed at MHJ45 in the sample rows: foF2 6.3 + sin(15 deg x UT - 180 deg), hmF2 310 + 20 sin(...)
		String line = out[0].lines().filter(l -> l.startsWith("2002.05.21 21:00:00")).findFirst().orElseThrow();
		String[] items = line.trim().split("\\s+");
		// At 21:00 UT the angle is 15 x 21 - 180 = 135 deg, so foF2 is about 6.3 + 0.7071 = 7.0071
		// and hmF2 about 324.14; items[0] and items[1] are the date and time.
		assertEquals(6.3 + Math.sin(Math.toRadians(135)), Double.parseDouble(items[2]), 0.006);
		assertEquals(310 + 20 * Math.sin(Math.toRadians(135)), Double.parseDouble(items[4]), 0.06);
		assertTrue(out[0], out[0].contains("MHJ45 BC840 JR055 EB040 AT138"));
	}

	@Test
	public void coefOutputWritesTheCoefficients() throws Exception {
		Path folder = sampleFolder();
		String[] out = new String[1];
		// Start and end both take part, giving the two times 12:00 and 12:15 for each of the four
		// characteristics.
		assertEquals(out[0], 0, run(folder, out, GambitCoefOutput.class, SHARED,
				"--startdate=2015.03.17.12.00", "--enddate=2015.03.17.12.15"));
		String[] names = {"foF2", "hmF2", "B0in", "B1in"};
		Path day = folder.resolve("output/COEFFS_2015/2015_03_17");
		try (var files = Files.list(day)) {
			assertEquals(List.of("IRTAM_B0in_COEFFS_20150317_1200.ASC", "IRTAM_B0in_COEFFS_20150317_1215.ASC",
					"IRTAM_B1in_COEFFS_20150317_1200.ASC", "IRTAM_B1in_COEFFS_20150317_1215.ASC",
					"IRTAM_foF2_COEFFS_20150317_1200.ASC", "IRTAM_foF2_COEFFS_20150317_1215.ASC",
					"IRTAM_hmF2_COEFFS_20150317_1200.ASC", "IRTAM_hmF2_COEFFS_20150317_1215.ASC"),
					files.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList()));
		}
		// i from 0 to 3 checks 12:00 and from 4 to 7 checks 12:15; i % 4 picks the characteristic.
		for (int i = 0; i < 8; i++) {
			int c = i % 4;
			String time = i < 4 ? "12:00" : "12:15";
			Path file = day.resolve("IRTAM_" + names[c] + "_COEFFS_20150317_" + time.replace(":", "") + ".ASC");
			String text = Files.readString(file);
			assertTrue(text, text.contains("# Time of Validity 2015-03-17T" + time + ":00.000Z"));
			String[] values = text.substring(text.indexOf("# END_HEADER")).lines().skip(1)
					.flatMap(l -> java.util.Arrays.stream(l.trim().split("\\s+"))).toArray(String[]::new);
			// 76 spatial by 13 temporal coefficients, 988 values, with the temporal index fastest:
			// the first spatial term's constant, its sin term, then a zero.
			assertEquals(76 * 13, values.length);
			assertEquals(VERSION2[c][0], Double.parseDouble(values[0]), 1e-6);
			assertEquals(VERSION2[c][1], Double.parseDouble(values[1]), 1e-6);
			assertEquals(0, Double.parseDouble(values[2]), 0);
		}
	}
}
