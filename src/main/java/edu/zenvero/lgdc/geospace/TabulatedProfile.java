package edu.zenvero.lgdc.geospace;

/**
 * Electron density profile tabulated as plasma frequency against height, with the start index
 * of each layer.
 */
public class TabulatedProfile {

	/** plasma frequency, MHz */
	public double[] frequency = new double[0];
	/** height, km */
	public double[] height = new double[0];
	/** start index of each layer, -1 if the layer is absent */
	public int start_E = -1;
	public int start_F1 = -1;
	public int start_F2 = -1;

	public void init() {
		frequency = new double[0];
		height = new double[0];
		start_E = -1;
		start_F1 = -1;
		start_F2 = -1;
	}

	/**
	 * @return index of the point nearest to the height h, -1 for an empty profile
	 */
	public int getIndexForHeight(double h) {
		int index = -1;
		for (int i = 0; i < height.length; i++) {
			// The index == -1 test seeds the search with the first point. The strict < keeps the
			// earliest of two equally near points.
			if (index == -1 || Math.abs(height[i] - h) < Math.abs(height[index] - h)) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * @return height of the highest frequency between the two indices (inclusive), km
	 */
	public double getPeakHeight(int iStart, int iEnd) {
		int iPeak = iStart;
		for (int i = iStart; i <= iEnd; i++) {
			// The strict > keeps the first of equal maxima. If iStart > iEnd the loop is skipped
			// and height[iStart] is returned. Both indices must lie within the arrays.
			if (frequency[i] > frequency[iPeak]) {
				iPeak = i;
			}
		}
		return height[iPeak];
	}

	/**
	 * @return last index of the monotone bottom side of the profile whose frequency does not
	 * exceed fc, -1 if the first point already exceeds it
	 */
	public int getBottomsideIndexForFreq(double fc) {
		int index = -1;
		for (int i = 0; i < frequency.length; i++) {
			// The scan stops at the first point above fc or the first drop in frequency, so points
			// after a dip are never counted even if they are below fc.
			if (frequency[i] > fc || (i > 0 && frequency[i] < frequency[i - 1])) {
				break;
			}
			index = i;
		}
		return index;
	}

	/**
	 * @return electron density at the point i, m-3
	 */
	public double getDensity_m3(int i) {
		// The conversion to density is done point by point on request and is never stored.
		return PlasmaMath.freq2density_m3(frequency[i]);
	}
}
