package edu.zenvero.giro.gambit.synthesizers;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_SphericalCapHarmonicsK6;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.Calendar;

/**
 * SynthesizerSCH will keep track of a SCH basis and handle the task
 *                  of multiplying by coefficients supplied at the time of invocation.
 *
 */

public class SynthesizerSCH extends GeoSynthesizer
{
    public SynthesizerSCH( CharChoice cc, ExpansionBasis_SphericalCapHarmonicsK6 basis, Coefficients<?> coeffs )
    {
        super( cc, basis, coeffs, null );
    }

    /**
     * Evaluate SCH expansion at the given location and time node.
     * @param latitude_deg  - latitude to evaluate, which will be converted to modip
     * @param longitude_deg - longitude to evaluate, shifted by the UT of the time node
     * @param iTime - index of the time node in the basis time grid
     * @return the synthesized value
     */
    public double synthesizeValue( double latitude_deg, double longitude_deg, int iTime )
    {
        double src, basis;
        double value = 0.0;
        
        ExpansionBasis_SphericalCapHarmonicsK6 basisSCH = (ExpansionBasis_SphericalCapHarmonicsK6) this.basis;
        
        // Shift longitude by the hours since 00z of the time node.
        TimeScale ut = this.basis.getTimeGrid().getUTs()[ iTime ];
        // Time offset applied so that the same longitude rotates with local time across the
        // diurnal grid.
        final double hoursSince00z = ut.getTimeSinceMidnightIn(Calendar.HOUR_OF_DAY);
        // 15 degrees of longitude per hour.
        final double mult15deg = 15.; 
        // The cast truncates the shifted longitude to whole degrees before the grid lookup; for
        // example 10.7 + 15*2.5 = 48.2 becomes 48.
        double timeAdjustedLongitude = (int)( longitude_deg + mult15deg * hoursSince00z );
        // A single subtraction suffices only while the input longitude plus at most 24*15 degrees
        // stays below 720.
        if ( timeAdjustedLongitude > 360. )
            timeAdjustedLongitude -= 360.;
        
        int iLon = basisSCH.getEarthGrid().getGridLonIndex( timeAdjustedLongitude );
        // Modip uses the unshifted longitude, while the longitude index uses the shifted one.
        double referenceModip = basisSCH.getModip( latitude_deg, longitude_deg );
        int iLat = basisSCH.findModipIndex( referenceModip, iLon );
        
        for (int k=0; k<basisSCH.getCompactSpatialBasisLength(); k++)
        {
            // The c and s components are arranged in a compact vector form.
            src = ((double[][]) coeffs.get())[ k/2 ][ k%2 ];
            // Called for each k before the basis value is read; its return value is not used.
            basisSCH.compactToOrderDegreeTerm(k);
            basis = basisSCH.getSpatialBasisFunctionValue(k,iLat,iLon);
            value += src * basis;
        }
        return value;
    }
    
    /**
     * Evaluate SCH expansion over time grid at input latitude and longitude.
     * @param iLat is a latitude index into the earth grid
     * @param iLon is a longitude index into the earth grid
     * @return double array containing the series of values over the diurnal time grid
     */
    public double[] synthesizeValueSeries( int iLat, int iLon )
    {
        double[] valueSeries = new double[basis.getTimeGrid().getNumDiurnalSteps()];
        double latitude_deg = basis.getEarthGrid().getGridLatDegree( iLat );
        
        double longitude_deg = basis.getEarthGrid().getGridLonDegree( iLon );
        for ( int iTime=0; iTime < basis.getTimeGrid().getNumDiurnalSteps(); iTime++ )
            valueSeries[ iTime ] = synthesizeValue( latitude_deg, longitude_deg, iTime );
        return valueSeries;
    }
    
    /**
     * Synthesize output representing a geodetic map of conditions on the
     * input diurnal time node.
     * @param iTime - the index of the time node in the basis time grid
     * @return grid of values indexed by latitude and longitude node
     */
    public double[][] synthesizeValueMap( int iTime )
    {
        double[][] valueGrid = new double[basis.getEarthGrid().getNumLatitudeNodes()][ basis.getEarthGrid().getNumLongitudeNodes()]; 
        for ( int iLat=0; iLat < basis.getEarthGrid().getNumLatitudeNodes(); iLat++ )
        {
            double latitude_deg = basis.getEarthGrid().getGridLatDegree( iLat );
            for ( int iLon = 0; iLon < basis.getEarthGrid().getNumLongitudeNodes(); iLon++)
            {
                double longitude_deg = basis.getEarthGrid().getGridLonDegree( iLon );
                // The grid is freshly allocated as zeros, so += here simply stores the value.
                valueGrid[iLat][iLon] += synthesizeValue( latitude_deg, longitude_deg, iTime );
            }
        }
        return valueGrid;
    }
    
    public void setEarthGrid( EarthGrid earthGrid )
    {
        basis.setEarthGrid( earthGrid );
    }

    public void setTimeGrid( TimeGrid timeGrid )
    {
        basis.setTimeGrid( timeGrid );
    }

}
