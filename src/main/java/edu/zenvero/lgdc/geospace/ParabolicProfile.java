package edu.zenvero.lgdc.geospace;

/**
 * Accumulates data for representing electron density profiles
 * as parabolic layers.
 */
public class ParabolicProfile
{
    private ParabolicLayer parabolicE;
    private ParabolicLayer parabolicF1;
    private ParabolicLayer parabolicF2;
    
    public ParabolicProfile()
    {
        parabolicE = new ParabolicLayer();
        parabolicF1 = new ParabolicLayer();
        parabolicF2 = new ParabolicLayer();
    }

    public ParabolicLayer getParabolicE()
    {
        // A layer whose frequency still holds the 999.9 sentinel is reported as null rather than
        // returned.
        return ( parabolicE.getCriticalFrequency_MHz() == 999.9 ) ? null : parabolicE;
    }

    public void setParabolicE( ParabolicLayer parabolicE )
    {
        this.parabolicE = parabolicE;
    }

    public ParabolicLayer getParabolicF1()
    {
        return ( parabolicF1.getCriticalFrequency_MHz() == 999.9 ) ? null : parabolicF1;
    }

    public void setParabolicF1( ParabolicLayer parabolicF1 )
    {
        this.parabolicF1 = parabolicF1;
    }

    public ParabolicLayer getParabolicF2()
    {
        return ( parabolicF2.getCriticalFrequency_MHz() == 999.9 ) ? null : parabolicF2;
    }

    public void setParabolicF2( ParabolicLayer parabolicF2 )
    {
        this.parabolicF2 = parabolicF2;
    }
    

    public void compute( TabulatedProfile tp, double hmE, double hmF1, double hmF2 )
    {
        // Compute parabolic approximation of E layer.
        int iPeak = tp.getIndexForHeight( hmE );
        // E and F2 are always modelled; computeParabolic returns an uninitialized layer if the
        // start or peak index is -1.
        parabolicE = computeParabolic( tp, tp.start_E, iPeak );
        
        // Compute parabolic approximation of F1 layer.
        if ( hmF1 != 9999.0 )
        {
            iPeak = tp.getIndexForHeight( hmF1 );
            parabolicF1 = computeParabolic( tp, tp.start_F1, iPeak );
        }
        else // Do not model F1 layer if no peak height for this layer.
        {
            parabolicF1 = new ParabolicLayer();
            parabolicF1.init();
        }
        
        // Compute parabolic approximation of F2 layer.
        iPeak = tp.getIndexForHeight( hmF2 );
        parabolicF2 = computeParabolic( tp, tp.start_F2, iPeak );   
    }

    /**
     * Compute the parabolic model from the given range of heights.
     * @param tp - the tabulated profile from which to to compute the parabolic profile
     * @param iStart - index of starting height from which to try to make a parabolic model
     * @param iEnd - index of ending height to which to try to make a parabolic model
     * @return the ParabolicLayer representing the input range, or an uninitialized layer if an index is -1
     */
    public static ParabolicLayer computeParabolic( TabulatedProfile tp, int iStart, int iEnd )
    {
        ParabolicLayer parabolicLayer = new ParabolicLayer();
        parabolicLayer.init();
        if ( iStart != -1 && iEnd != -1 )
        {
            /*
             * The peak height is taken from the profile between iStart and iEnd,
             * the critical frequency is the profile frequency at iEnd.
             */
            // Define peak height.
            double hmax = tp.getPeakHeight( iStart, iEnd );
            parabolicLayer.setPeakHeight_km( hmax );
            
            // Define critical frequency or peak density.
            double fc = tp.frequency[iEnd];
            parabolicLayer.setCriticalFrequency_MHz( fc );
            
            // Use only bottom side of profile.
            // Find the last point of contiguous part of profile for bottom.
            int iPeak = tp.getBottomsideIndexForFreq( fc );
            // Find the index of the halfpeak value from which to make a parabolic bottom profile.
            int iHalfPeak = Math.max(iPeak-1,0);
            // Fitting starts at about half way between the layer start height and the peak; for
            // example start 100 km, peak 300 km gives 200 km.
            final double halfPeakHeight = ( hmax + tp.height[iStart] )/2.;
            while ( iHalfPeak > 0 && tp.height[iHalfPeak] > halfPeakHeight )
                iHalfPeak--;
            
            // Holds at least one point, because iHalfPeak never exceeds iPeak when iPeak is 0 or
            // more.
            double[] d = new double[iPeak - iHalfPeak+1];
            double[] h = new double[iPeak - iHalfPeak+1];
            int j = 0;
            for ( int i=iHalfPeak; i<=iPeak; i++ )
            {
                d[j]   = tp.getDensity_m3( i );
                h[j++] = tp.height[i];
            }
            parabolicLayer.computeHalfThickness_km( d, h );
        }
        return parabolicLayer;
    }

    /**
     * Compute parabolic density in m^-3 at input height.
     * return -1 if input height is above the peak heights of all defined layers.
     */
    public double getDensity_m3( double h )
    {
        ParabolicLayer layer;
        // Layers are tried from E up, so a height is served by the lowest defined layer whose peak
        // is at or above it; the order matters.
        if ( parabolicE.isGood() && h <= parabolicE.getPeakHeight_km() )
        {
            layer = parabolicE;
            return layer.getModelDensity_m3( h );
        }
        else if ( parabolicF1.isGood() && h <= parabolicF1.getPeakHeight_km() )
        {
            layer = parabolicF1;
            return layer.getModelDensity_m3( h );
        }
        else if ( parabolicF2.isGood() && h <= parabolicF2.getPeakHeight_km() )
        {
            layer = parabolicF2;
            return layer.getModelDensity_m3( h );
        }
        else 
            return -1;
    }
    
}
