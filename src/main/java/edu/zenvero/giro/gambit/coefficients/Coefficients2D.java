package edu.zenvero.lgdc.geospace;

public abstract class Coefficients {

	// [subindex][coefficient]
	double[][] coeffs = null;
	protected ExpansionBasis_SphericalCapHarmonicsK6 basis;

	public void setExpansionBasis(ExpansionBasis_SphericalCapHarmonicsK6 basis) {
		this.basis = basis;
	}

	public ExpansionBasis_SphericalCapHarmonicsK6 getExpansionBasis() {
		return basis;
	}
	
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
	
}
