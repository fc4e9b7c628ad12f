package edu.zenvero.giro.gambit.coefficients;

import edu.zenvero.giro.gambit.expansions.ExpansionBasis;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Coefficients of an expansion basis, held as an array of type T
 * (double[][] for 2D, double[][][] for 3D coefficient sets).
 *
 */
public abstract class Coefficients<T> {

	protected ExpansionBasis basis;

	public void setExpansionBasis(ExpansionBasis basis) {
		this.basis = basis;
	}

	public ExpansionBasis getExpansionBasis() {
		return basis;
	}

	/**
	 * Returns the stored array itself, so a caller's changes alter these coefficients.
	 */
	public abstract T get();

	/**
	 * Keeps the given array without copying it.
	 */
	public abstract void put(T coeffs);

	/**
	 * Sets all the coefficients to zero.
	 */
	public abstract void reset();

	/**
	 * Loads the climate coefficients for the given month (1..12) and sunspot number.
	 */
	public abstract void loadFromClimateFile(int month, double sunspotNumber);

	/**
	 * Loads the coefficients from a binary stream (the database BLOB), as written by toInputStream.
	 */
	public abstract void loadFromInputStream(InputStream is);

	/**
	 * @return the coefficients as a binary stream (the database BLOB)
	 */
	public abstract ByteArrayInputStream toInputStream();

	/**
	 * Writes the coefficients as text, four values per line.
	 */
	public abstract void exportCoefficientsToTextFile(PrintWriter writer);

}
