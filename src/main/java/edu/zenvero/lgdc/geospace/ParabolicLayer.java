package edu.zenvero.lgdc.geospace;

/**
 * A ParabolicProfile is an aggregate of ParabolicLayers that represents
 * an electron density profile of E, F1, and F2 parabolic layers.
 *
 * A ParabolicLayer is a parabolic model of the bottom side of a single layer
 * up to its peak:
 *
 * N(h) = Nm * ( 1 - ((h-hm)/y_m)^2 )
 *
 * where
 *
 * N(h) = electron density in the E, F1, or F2 layer at height h
 * Nm   = peak density, derived from the critical frequency of this layer
 * h    = input height at which the parabolic density is to be calculated
 * hm   = peak height
 * y_m  = half thickness
 */
public class ParabolicLayer
{
    private double criticalFrequency_MHz;
    private double peakDensity_cm3; // calculated product of criticalFrequency_MHz
    private double peakDensity_m3;  // calculated product of criticalFrequency_MHz
    private double peakHeight_km;
    private double halfThickness_km;
    
    /**
     * Marks the layer as uninitialized: a critical frequency of 999.9 MHz
     * and peak height and half thickness of 9999 km.
     */
    public void init()
    {
        criticalFrequency_MHz = 999.9;
        peakDensity_cm3 = -1.0;
        peakDensity_m3  = -1.0;
        peakHeight_km = 9999.0;
        halfThickness_km = 9999.0;
    }
    
    public boolean isGood()
    {
        // A layer counts as good only when all three sentinels are replaced; peak density is not
        // checked, so a set frequency alone does not make it good.
        if (criticalFrequency_MHz != 999.9 && peakHeight_km != 9999.0&& halfThickness_km != 9999.0)
             return true; 
        else return false;
    }
    
    public double getCriticalFrequency_MHz()
    {
        return criticalFrequency_MHz;
    }
    
    public void setCriticalFrequency_MHz( double criticalFrequency_MHz )
    {
        this.criticalFrequency_MHz = criticalFrequency_MHz;
        // Both densities are recomputed here, so frequency must be set through this method to keep
        // them consistent.
        this.peakDensity_m3  = PlasmaMath.freq2density_m3( criticalFrequency_MHz );
        this.peakDensity_cm3 = PlasmaMath.freq2density( criticalFrequency_MHz ); 
    }
    
    public double getPeakHeight_km()
    {
        return peakHeight_km;
    }
    
    public void setPeakHeight_km( double peakHeight_km )
    {
        this.peakHeight_km = peakHeight_km;
    }
    
    public double getHalfThickness_km()
    {
        return halfThickness_km;
    }
    
    public void setHalfThickness_km( double halfThickness_km )
    {
        this.halfThickness_km = halfThickness_km;
    }
    
    public double getModelVirtualHeight_km( double freq_MHz )
    {
        // Return 9999 if layer is not defined.
        if ( !this.isGood() ) return 9999.0;
        // h'(f) = hm - y + 0.5 * y * (f/fc) * ln( (fc+f)/(fc-f) )
        double f = freq_MHz;
        // Defined only for f below the critical frequency; at f equal to fc the log argument
        // divides by zero, and above it the log argument is negative and yields NaN.
        double h_prime_f_km = peakHeight_km - halfThickness_km 
            + 0.5 * halfThickness_km * ( f/criticalFrequency_MHz ) 
            * Math.log( (criticalFrequency_MHz + f)/(criticalFrequency_MHz - f) );
        return h_prime_f_km;
    }
    
    public double getModelHeight_km( double density_m3 )
    {
        // Return 9999 if layer is not defined.
        if ( !this.isGood() ) return 9999.0;
        // Inverts N(h) on the bottom side: h = hm - y*sqrt(1 - N/Nm). For example hm 300, y 100,
        // N/Nm 0.75 gives 250 km.
        double ratio = density_m3/peakDensity_m3;
        // Densities above the peak are clamped to the peak height so the square root never sees a
        // negative value.
        if ( ratio > 1.0 )
            return peakHeight_km;
        double sqrtTerm = halfThickness_km * Math.sqrt( 1-ratio );
        return peakHeight_km - sqrtTerm;
    }
    
    /**
     *  Calculate density in physical units (m^-3) at the input height for this parabolic layer.
     *
     *   N(h) = Nm * ( 1 - ((h-hm)/y_m)^2 )
     * 
     * for N in m^-3
     * 
     * @param height_km calculate layer electron density at this height in km
     * @return density in m^-3 of this layer for input height or -1.0 if this layer is not defined
     */
    public double getModelDensity_m3( double height_km )
    {
        // Return negative 1 if layer is not defined.
        if ( !this.isGood() )
            return -1;
        
        final double numerator = height_km - peakHeight_km;
        final double ratio = (numerator/halfThickness_km);
        // Below hm - y or above hm + y this goes negative, so the returned density can be negative
        // outside the layer.
        final double denominator = 1. - ratio*ratio;
        return peakDensity_m3 * denominator;
    }

    /**
     * Both arrays must have the same length, and peak height and critical frequency must already
     * be set, since getModelHeight_km uses them and isGood needs them.
     */
    public void computeHalfThickness_km( double[] d_m3, double[] h_km )
    {
        // Quickly determine best half thickness by simple iteration.
        double D2min = Double.MAX_VALUE;
        int Y_min = 0;
        // Brute-force search over integer half thicknesses 5 to 199 km; the result is always an
        // integer in that range, and 5 if no candidate beats the first.
        for ( int Y=5; Y < 200; Y++ )
        {
            double D2 = 0.0;
            setHalfThickness_km(Y);
            for ( int i=0; i<d_m3.length; i++ )
            {
                double D_km = h_km[i] - getModelHeight_km( d_m3[i] );
                D2 = D2 + D_km * D_km;
            }
            // Strict comparison keeps the smallest thickness among ties.
            if ( D2 < D2min )
            {
                D2min = D2;
                Y_min = Y;
            }
        }    
        setHalfThickness_km( Y_min );
    }
    
    public String output()
    {
        String output = "f(MHz)=" + criticalFrequency_MHz + ", hm(km)=" + peakHeight_km + ", y(km)=" + halfThickness_km;
        return output;
    }
    
}
