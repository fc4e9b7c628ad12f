package edu.zenvero.lgdc.geospace;

/**
 * Chebyshev layer coefficients together with the layer's frequency
 * and height bounds.
 */
public class ChebyshevLayer {
	public int n;
	/**
	 * F1 must stay equal to F-1. c holds F entries, so n above F makes copy index past the array.
	 */
	public static final int F = 10;      // size of c in new chebyshev
	public static final int F1 = 9;      // F1 = F-1
	public static final int E = 7;       // size of c in old chebyshev
	public double[]c = new double[F];
	public double 
		start_freq,    // in fact, freq at start of the layer
		end_freq,      // freq at end of the layer
		peak_height,   //height of the nmf2 peak
		error,         // most recent profile RMSE
		zhalfNm,       // used in tapering for VTEC
		start_height;  // where to begin layer, km
		
	public ChebyshevLayer() {
	}
	
	/**
	 * Only the first n coefficients are copied; entries of c from index n on keep this layer's
	 * earlier values.
	 */
	public void copy(ChebyshevLayer source) {
		this.n = source.n;
		for (int i = 0; i < this.n; i++)
			this.c[i] = source.c[i];
		this.start_freq = source.start_freq;
		this.end_freq = source.end_freq;
		this.peak_height = source.peak_height;
		this.error = source.error;
		this.zhalfNm = source.zhalfNm;
		this.start_height = source.start_height;				
	}

	/**
	 * Returns true if the coefficient vector contains data.
	 * @return true if c[0] is non-zero and n is positive
	 */
	public boolean isAvailable() {
		// A zero first coefficient or a non-positive n means the layer counts as empty.
		if (c[0] == 0 || this.n <= 0) return false;
		return true;
	}
	

}
