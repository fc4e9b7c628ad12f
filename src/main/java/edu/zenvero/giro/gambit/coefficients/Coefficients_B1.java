package edu.zenvero.giro.gambit.coefficients;

import edu.zenvero.giro.gambit.expansions.ExpansionBasis_SphericalCapHarmonicsK6;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.project.CommonConst;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Coefficients for B1 in the form of Coefficients_B0: 28 rows of 10 (intercept, slope) pairs,
 * linear in the sunspot number, summed over the 5 DELT seasonal terms of the K6 basis. The table is
 * read once from the file CCIR_B1.ASC of the shared resources folder: 28 lines of 20 numbers
 * separated by blanks; lines starting with '#' are comments.
 */
public class Coefficients_B1 extends Coefficients2D {

	public static final String B1_MODEL_FILE = "CCIR_B1.ASC";
	public static final int ROWS = 28;
	public static final int COLUMNS = 20;

	/**
	 * Shared by all instances and read only on the first load that finds it null. A failed read
	 * leaves it null, so the next load tries the file again.
	 */
	private static double[][] CCIR_B1 = null;

	/**
	 * One value per (intercept, slope) column pair: 20 columns give 10 values per row.
	 */
	private final double[][] c28x10 = new double[ROWS][COLUMNS/2];
	/**
	 * Two values per row: the DELT-weighted sums of the even and the odd entries of c28x10.
	 */
	private final double[][] c28x2 = new double[ROWS][COLUMNS/10];

	@Override
	public void loadFromClimateFile(int month, double sunspotNumber) {
		if (CCIR_B1 == null)
			CCIR_B1 = readTable(new File(CommonConst.getShareResourcesDir(), B1_MODEL_FILE));
		// Without the table the coefficients stay zero.
		if (CCIR_B1 != null) {
			// Evaluate each coefficient as intercept + sunspot number * slope:
			for (int i = 0; i < c28x10.length; i++)
				for (int j = 0; j < c28x10[0].length; j++)
					c28x10[i][j] = CCIR_B1[i][j*2] + sunspotNumber*CCIR_B1[i][j*2+1];
			// Weight the 5 interleaved groups with the DELT basis values and sum them:
			for (int i = 0; i < c28x2.length; i++)
				for (int j = 0; j < c28x2[0].length; j++) {
					c28x2[i][j] = 0;
					// For j 0 the entries 0, 2, 4, 6, 8 are summed; for j 1 the entries 1, 3, 5,
					// 7, 9.
					for (int k = 0; k < 5; k++)
						c28x2[i][j] += c28x10[i][k*2+j]*ExpansionBasis_SphericalCapHarmonicsK6.DELT[k];
				}
		}
		// The month argument is not used. The same array object is put on every call, so an array
		// obtained from get() changes on the next load. Without a table it stays all zero.
		this.put(c28x2);
	}

	/**
	 * @return the 28 x 20 table, or null if the file can't be read
	 */
	private static double[][] readTable(File file) {
		double[][] table = new double[ROWS][COLUMNS];
		int row = 0;
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String line;
			// Reading stops after 28 data rows, and any further lines are ignored.
			while (row < ROWS && (line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				// A line with fewer than 20 fields makes the index below throw, and the
				// IOException catch does not handle that.
				String[] values = line.split("\\s+");
				for (int j = 0; j < COLUMNS; j++)
					table[row][j] = FC.StringToDouble(values[j]);
				row++;
			}
		} catch (IOException ex) {
			System.err.println("ERROR-Coefficients_B1: can't read file " + file.getPath());
			System.err.println(ex.toString());
			return null;
		}
		// A file with fewer than 28 data rows is rejected as a whole.
		if (row < ROWS) {
			System.err.println("ERROR-Coefficients_B1: " + file.getPath() + " holds " + row + " of " + ROWS + " rows");
			return null;
		}
		return table;
	}
}
