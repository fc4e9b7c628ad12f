/*
 * Converts coefficient text files into two one-line, comma-separated files, one per value column.
 * processOneFile reads past the first line, takes a year from the second line, and writes it as a
 * date prefix to both outputs. It then appends elements 3 and 4 of each later line's whitespace
 * split to the ".g" and ".h" files. Short files are zero-padded so both outputs hold the same
 * number of values.
 */
package edu.zenvero.lgdc.geospace.test;

import edu.zenvero.lgdc.format.FC;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FormatOldIGRF {

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}
	
	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void processFiles() {
		// Paths are relative to the working directory, and a missing input throws a
		// RuntimeException that fails the test.
		processOneFile("coefs/igrf2020.dat");
		processOneFile("coefs/grad2025.dat");
	}
	
	private void processOneFile(final String inputName) {
		final String outputName1 = inputName+".g";
		final String outputName2 = inputName+".h";
		
		try {
			File inputFile = new File(inputName);
			if (! inputFile.isFile()) {
				throw new RuntimeException("cannot find file "+inputFile);
			}
			File outputFile1 = new File(outputName1);
			if (! outputFile1.exists()) {
				outputFile1.createNewFile();
			}
			File outputFile2 = new File(outputName2);
			if (! outputFile2.exists()) {
				outputFile2.createNewFile();
			}
		
			try(
					BufferedReader br = new BufferedReader(new FileReader(inputName));
					FileWriter fw1 = new FileWriter(outputFile1);
					BufferedWriter bw1 = new BufferedWriter(fw1);
					FileWriter fw2 = new FileWriter(outputFile2);
					BufferedWriter bw2 = new BufferedWriter(fw2);
					) {
				String line = br.readLine();
				// The first line is read and discarded; only the second line carries the epoch.
				line = br.readLine();
				String[] tokens = line.split("\\s+");
				// The year is parsed as a double and truncated, so a token like 2020.0 becomes
				// 2020 and is written as "2020.01.01,".
				final int year = (int)Double.parseDouble(tokens[3]);
				bw1.write(year+".01.01,");
				bw2.write(year+".01.01,");
				int counter = 0;
				while ((line = br.readLine()) != null) {
					tokens = line.split("\\s+");
					counter++;
					final double value1 = Double.parseDouble(tokens[3]);
					final double value2 = Double.parseDouble(tokens[4]);
					bw1.write(FC.doubleToString(value1, 1)+", ");
					bw2.write(FC.doubleToString(value2, 1)+", ");
				}
				// After the decrement and the post-increment test, the total number of values per
				// file comes to 105 when there are fewer data lines. For example, 100 lines leave
				// counter at 99, and the loop then adds five "0." entries.
				counter--;
				while (counter++ < 104) {
					bw1.write("0., ");
					bw2.write("0., ");
				}
			}
			catch (IOException e) {
			}
		} catch (IOException e) {
		}
	}
	
}
