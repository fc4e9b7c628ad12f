package edu.zenvero.lgdc.geospace;

/**
 * Provides a parabolic approximation for three ionospheric layers E, F1, F2.
 * The layers are fitted to an existing TabulatedProfile by
 * {@link ThreeLayerParabolicProfile#compute(TabulatedProfile, double, double, double)},
 * which forwards each sub-profile to {@link ThreeLayerParabolicProfile#computeParabolic(TabulatedProfile, int, int)}.
 */
public class ThreeLayerParabolicProfile {
	/**
	 * Each layer starts as a fresh ParabolicLayer; the getters return null until the layer's
	 * critical frequency differs from 999.9.
	 */
	private ParabolicLayer parabolicE=new ParabolicLayer();
	private ParabolicLayer parabolicF1=new ParabolicLayer();
	private ParabolicLayer parabolicF2=new ParabolicLayer();

	/**
	 * Return parabolic approximation for E region,
	 * or null if its critical frequency is still the initial value.
	 * 
	 * @return
	 */
	public ParabolicLayer getParabolicE() {
		// Check if parabolic E was initialized
		if (parabolicE.getCriticalFrequency_MHz()==999.9) {
			return null;
		}
		return parabolicE;
	}
	
	/**
	 * Set parabolic approximation for E region
	 * @param parabolicE
	 */
	public void setParabolicE(ParabolicLayer parabolicE) {
		this.parabolicE = parabolicE;
	}
	
	/**
	 * Return parabolic approximation for F1 region. 
	 * May be missing if not provided.
	 * 
	 * @return
	 */
	public ParabolicLayer getParabolicF1() {
		// Check if parabolic F1 was initialized
		if (parabolicF1.getCriticalFrequency_MHz()==999.9) {
			return null;
		}
		return parabolicF1;
	}

	/**
	 * Set parabolic approximation for F1 region
	 * @param parabolicF1
	 */
	public void setParabolicF1(ParabolicLayer parabolicF1) {
		this.parabolicF1 = parabolicF1;
	}

	/**
	 * Return parabolic approximation for F2 region,
	 * or null if its critical frequency is still the initial value.
	 * 
	 * @return
	 */
	public ParabolicLayer getParabolicF2() {
		// Check if parabolic F2 was initialized
		if (parabolicF2.getCriticalFrequency_MHz()==999.9) {
			return null;
		}
		return parabolicF2;
	}

	/**
	 * Set parabolic approximation for F2 region
	 * @param parabolicF2
	 */
	public void setParabolicF2(ParabolicLayer parabolicF2) {
		this.parabolicF2 = parabolicF2;
	}

	/**
	 * Compute parabolic half-thickness for three lower ionospheric layers.
	 * 
	 * @param tp - current tabulated profile
	 * @param hmE - E peak height
	 * @param hmF1 - F1 peak height
	 * @param hmF2 - F2 peak height
	 */
	public void compute(TabulatedProfile tp, double hmE, double hmF1, double hmF2) {
		int iPeak;
		// Convert E peak height to profile index
		iPeak=tp.getIndexForHeight(hmE);
		// Fits E from the E start index up to the index of hmE; a -1 from either index yields an
		// unfitted layer.
		parabolicE=computeParabolic(tp, tp.start_E, iPeak);
		// Is F1 peak available?
		if((hmF1==9999.0)||!(hmF1>0.0)) {
			// F1 peak is not available
			parabolicF1=new ParabolicLayer();
			// A value of 9999.0, zero, a negative value or NaN all mean no F1; the layer is reset
			// so that stale F1 values from an earlier call are dropped.
			parabolicF1.init();
		}
		else {
			// F1 peak is available
			iPeak=tp.getIndexForHeight(hmF1);
			parabolicF1=computeParabolic(tp, tp.start_F1, iPeak);
		}
		// F2 peak is always available
		iPeak=tp.getIndexForHeight(hmF2);
		// F2 is fitted without any availability check on hmF2.
		parabolicF2=computeParabolic(tp, tp.start_F2, iPeak);
	}

	
	/**
	 * Compute parabolic approximation to a sub-profile of the tabulated profile.
	 * If either index is -1, an initialized but unfitted layer is returned.
	 * 
	 * @param tp - tabulated profile
	 * @param iStart - starting height index
	 * @param iEnd - ending height index
	 * @return parabolic layer
	 */
	public static ParabolicLayer computeParabolic(TabulatedProfile tp,int iStart,int iEnd) {
			
		ParabolicLayer layer=new ParabolicLayer();
		layer.init();
		
		// Check if profile is OK 
		if(iStart==-1 || iEnd==-1) {
			return layer;
		}

		double hm=tp.getPeakHeight(iStart, iEnd);
		layer.setPeakHeight_km(hm);
		// The critical frequency is taken at the end index, so iEnd must point at the layer peak.
		double fm=tp.frequency[iEnd];
		layer.setCriticalFrequency_MHz(fm);			
		// Find the index of peak value at the bottomside
		int iPeak=tp.getBottomsideIndexForFreq(fm);
		// Start one point below the peak
		int iHalfPeak=Math.max(iPeak-1,0);		
		// Move down to the height halfway between the layer start and the peak
		double hThreshold=(hm+tp.height[iStart])/2.0;
		// Steps down until the height is at or below the midpoint between the layer start and the
		// peak. For example, a start at 100 km and a peak at 300 km gives a 200 km threshold; the
		// loop stops at index 0 at the latest.
		while((iHalfPeak>0) && (tp.height[iHalfPeak]>hThreshold)) {
			iHalfPeak--;
		}
			
		// Prepare density and height arrays for the selected profile points
		double []d=new double[iPeak-iHalfPeak+1];
		double []h=new double[iPeak-iHalfPeak+1];
		int j=0;
		for(int i=iHalfPeak;i<=iPeak;i++) {
			d[j]=tp.getDensity_m3(i);
			h[j++]=tp.height[i];
		}
		// Compute half-thickness from the selected points up to the peak
		layer.computeHalfThickness_km(d, h);
		return layer;
	}	

	/**
	 * Return model density for given height using one of three parabolic layers.
	 * If profile is non-monotonous and h can be related to more than 
	 * one layer - the density at the lowest layer is returned.
	 * 
	 * @param h - height in km
	 * @return - modeled density in m^-3
	 */
	public double getDensity_m3(double h) {
		// Layers are tried from the lowest upward, so where layers overlap in height the lowest
		// layer that covers h wins. Only heights at or below a peak are modeled, so this gives
		// bottomside densities only.
		if(parabolicE.isGood() && (h<=parabolicE.getPeakHeight_km())) {
			return parabolicE.getModelDensity_m3(h);
		}
		else {
			if(parabolicF1.isGood() && (h<=parabolicF1.getPeakHeight_km())) {
				return parabolicF1.getModelDensity_m3(h);
			}
			else {
				if(parabolicF2.isGood() && (h<=parabolicF2.getPeakHeight_km())) {
					return parabolicF2.getModelDensity_m3(h);
				}
				else {
					// Returns -1 above the highest good peak or when no layer is good; callers
					// must treat a negative value as no density.
					return -1;
				}
			}
		}
	}

	/**
	 * Return true if parabolic approximation for F2 region is available
	 * @return
	 */
	public boolean isF2available() {
		if(getParabolicF2()!=null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Return true if parabolic approximation for F1 region is available 
	 * @return
	 */
	public boolean isF1available() {
		if(getParabolicF1()!=null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Return true if parabolic approximation for E region is available
	 * @return
	 */
	public boolean isEavailable() {
		if(getParabolicE()!=null) {
			return true;
		}
		return false;
	}

}
