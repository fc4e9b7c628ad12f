package edu.zenvero.giro.gambit.coefficients;

import edu.zenvero.lgdc.format.FC;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Coefficients are held as [spatial term][temporal term]. The binary and text forms both walk the
 * temporal index fastest.
 */
public abstract class Coefficients2D extends Coefficients<double[][]> {

	// [subindex][coefficient]
	double[][] coeffs = null;

	/**
	 * Returns the stored array itself, so a caller's changes alter these coefficients.
	 */
	public double[][] get() {
		return coeffs;
	}
	
	/**
	 * Keeps the given array without copying it.
	 */
	public void put(double[][] coeffs) {
		this.coeffs = coeffs;
	}
	
	/**
	 * Initializes all the coefficients with zero.
	 */
	public void reset() {
		// Before any put, coeffs is null and reset does nothing.
		if (coeffs != null) {
			for (int i = 0; i < coeffs.length; i++)
				for (int j = 0; j < coeffs[i].length; j++) {
					coeffs[i][j] = 0;
				}			
		}			
	}

	/**
	 * Loads coefficient matrices from its tables
	 * for the given month and sunspot number.
	 * @param month the month number
	 * @param sunspotNumber the sunspot number
	 */
	public abstract void loadFromClimateFile(int month, double sunspotNumber);

	/**
	 * Reads the coefficient BLOB written by toInputStream: int number of spatial terms, int number
	 * of temporal terms, then the values as doubles, temporal index fastest. The stream is left
	 * open.
	 */
	@Override
	public void loadFromInputStream(InputStream is) {
		DataInputStream in = new DataInputStream(is);
		try {
			int nSpatial = in.readInt();
			int nTemporal = in.readInt();
			// An array of the same shape is reused and overwritten, so an array obtained earlier
			// from get() sees the loaded values.
			if (coeffs == null || coeffs.length != nSpatial || coeffs[0].length != nTemporal)
				coeffs = new double[nSpatial][nTemporal];
			for (int k = 0; k < nSpatial; k++)
				for (int i = 0; i < nTemporal; i++)
					coeffs[k][i] = in.readDouble();
		} catch (IOException e) {
			// A read error is only printed. Values read before it stay, and the remaining entries
			// keep their earlier contents.
			e.printStackTrace();
		}
	}

	/**
	 * Writes the coefficients into the binary form that loadFromInputStream reads.
	 */
	@Override
	public ByteArrayInputStream toInputStream() {
		ByteArrayInputStream coeffsIS = null;
		ByteArrayOutputStream byteAOS = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(byteAOS);
			// The header records the length of row 0 only, so every row must have that length for
			// the stream to read back. coeffs must hold at least one row.
			out.writeInt(coeffs.length);
			out.writeInt(coeffs[0].length);
			for (int k = 0; k < coeffs.length; k++)
				for (int i = 0; i < coeffs[k].length; i++)
					out.writeDouble(coeffs[k][i]);
			out.flush();
			// The bytes are copied after flush, so all buffered doubles are included. Closing
			// afterwards does not affect the copy.
			coeffsIS = new ByteArrayInputStream(byteAOS.toByteArray());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null if writing failed.
		return coeffsIS;
	}

	@Override
	public void exportCoefficientsToTextFile(PrintWriter writer) {
		// The layout of the URSI files that loadFromClimateFile reads: one blank, then four values
		// of 15 characters per line, temporal index fastest.
		int count = 0;
		for (int k = 0; k < coeffs.length; k++)
			for (int i = 0; i < coeffs[k].length; i++) {
				if (count == 0)
					writer.write(" ");
				count++;
				writer.write(FC.DoubleToString(coeffs[k][i], 15, 8));
				// A last, partial line gets no newline. For example, 10 values give two full lines
				// and one line of two values.
				if (count == 4) {
					writer.write("\n");
					count = 0;
				}
			}
	}

}
