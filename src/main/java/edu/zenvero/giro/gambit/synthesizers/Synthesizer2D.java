package edu.zenvero.giro.gambit.synthesizers;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.TimeGrid;

/**
 * Both spatially and temporally expanded time series are synthesized according to a two dimensional (space and time) expansion basis.
 */

public class Synthesizer2D extends Synthesizer{

    /**
     * The basis must be an ExpansionBasis2D and the coefficients must return a double[][] indexed
     * [spatial k][temporal i]; every method below casts to these types.
     */
    public Synthesizer2D(CharChoice cc, ExpansionBasis basis, Coefficients<?> coeffs) {
        super(cc, basis, coeffs);
    }
	
	
    /**
     * Gets the synthesized diurnal coefficients for the specified grid node.
     *
     * @param iLat grid latitude index
     * @param iLon grid longitude index
     * @return the diurnal coefficients
     */
    public double[] getDiurnalCoefficients(int iLat, int iLon) 
    {
            // Contracts the spatial index k: c[i] = sum over k of coeffs[k][i] * spatial function
            // k at (iLat, iLon). This yields one coefficient per temporal basis function.
            int diurnalBasisLength = ((ExpansionBasis2D)basis).getTemporalBasisLength();
            int compactSpatialBasisLength = ((ExpansionBasis2D) basis).getCompactSpatialBasisLength();
            double[] c = new double[diurnalBasisLength];
            for (int i = 0; i < diurnalBasisLength; i++)
            {
                    c[i] = 0.0;
                    for (int k = 0; k < compactSpatialBasisLength; k++)
                    {
                        // coeffs.get() and the casts are evaluated on every term; the result is
                        // unchanged, only the cost is higher.
                        c[i] += ((double[][])coeffs.get())[k][i] * ((ExpansionBasis2D)basis).getSpatialBasisFunctionValue(k, iLat, iLon);
                    }
            }
            return c;
    }
	
    
    /**
     * Gets the synthesized diurnal coefficients for the grid node nearest to the specified location coordinates.
     *
     * @param latitude_deg latitude in degrees
     * @param longitude_deg longitude in degrees
     * @return the diurnal coefficients
     */
    public double[] getDiurnalCoefficients(double latitude_deg, double longitude_deg)
    {
            // Snaps to the nearest grid node, so values are piecewise constant between nodes and
            // are not interpolated.
            int iLat = basis.getEarthGrid().getGridLatIndex(latitude_deg);
            int iLon = basis.getEarthGrid().getGridLonIndex(longitude_deg);
            return getDiurnalCoefficients(iLat, iLon);
    }
    
    
    /**
     * Gets the compact spatial coefficients for the specified time step.
     *
     * @param iTime time step index
     * @return the compact spatial coefficients
     */
    public double[] getCompactSpatialCoefficients(int iTime) 
    {
            // Dual of getDiurnalCoefficients: contracts the temporal index at one time step and
            // leaves one coefficient per spatial function.
            double[] c = new double[((ExpansionBasis2D) basis).getCompactSpatialBasisLength()];
            for (int k = 0; k < ((ExpansionBasis2D) basis).getCompactSpatialBasisLength(); k++)
            {
                    double sum = 0.0;
                    for (int i = 0; i < ((ExpansionBasis2D) basis).getTemporalBasisLength(); i++)
                    {
                            sum += ((double[][])coeffs.get())[k][i] * ((ExpansionBasis2D) basis).getTemporalBasisFunctionValue(i, iTime);
                    }
                    c[k] = sum;
            }
            return c;
    }

	
	
/**
 * Samples the expansion at specified location and time step.
 *
 * @param lat synthesis latitude in degrees
 * @param lon synthesis longitude in degrees
 * @param iTime time step index to sample
 * @return value of the parameter at geographic location (lat, lon) and time step iTime
 */
    @Override
    public double synthesizeValue(double lat, double lon, int iTime)
    {
            // Synthesis order: space first, then time. With T temporal terms, value = sum over i
            // of c[i] * temporal function i at iTime.
            double value = 0;
            // 1. spatial synthesis of the diurnal coefficients;
            // 2. resulting diurnal coefficients are then evaluated at the time step
            double[] timeHarmonics = getDiurnalCoefficients(lat, lon);
            for(int iOrder=0; iOrder<((ExpansionBasis2D) basis).getTemporalBasisLength(); iOrder++)
            {
                    value += timeHarmonics[iOrder] * ((ExpansionBasis2D) basis).getTemporalBasisFunctionValue(iOrder, iTime);
            }
            return value;
    }
	
    /**
     * Get the trend (first two temporal basis terms) at a location for a given time step;
     * zero for derived characteristics.
     *
     * @param lat synthesis latitude in degrees
     * @param lon synthesis longitude in degrees
     * @param iTime time step index to sample
     * @return trend value of the parameter at geographic location (lat, lon) and time step iTime
     */
    @Override
    public double synthesizeTrend(double lat, double lon, int iTime)
    {
            double value = 0;
            if(!cc.isDerived())
            {
                double[] timeHarmonics = getDiurnalCoefficients(lat, lon);
                // Assumes the first two temporal basis terms form the trend and that the basis has
                // at least two; a shorter basis overruns the array.
                for(int iOrder=0; iOrder<2; iOrder++)
                {
                    value += timeHarmonics[iOrder] * ((ExpansionBasis2D) basis).getTemporalBasisFunctionValue(iOrder, iTime);
                }
            }
            return value;
    }

    /**
     * Sample the expansion at specified grid node and return an array of values
     * spanning one UTC day (in N steps).
     *
     * @param iLat grid latitude index for which to calculate a time series
     * @param iLon grid longitude index for which to calculate a time series
     * @return an array of parameter values synthesized from the two dimensional expansion
     */
    @Override
    public double[] synthesizeValueSeries(int iLat, int iLon)
    {
            // The length covers diurnal steps only; forecast steps are left out here, unlike the
            // diurnal-coefficient overload.
            double[] valueSeries = new double[basis.getTimeGrid().getNumDiurnalSteps()];

            ExpansionBasis2D basis2d = (ExpansionBasis2D)basis; 
            double [] diurnalCoeffs = new double[basis2d.getTemporalBasisLength()];
            
            // spatial part: diurnal coefficients at the grid node
            for(int iOrder=0; iOrder<basis2d.getTemporalBasisLength(); iOrder++)
            {
                diurnalCoeffs[iOrder] = 0;
                for(int k=0; k<basis2d.getCompactSpatialBasisLength(); k++)
                { 
                    diurnalCoeffs[iOrder] += ((double[][])coeffs.get())[k][iOrder] * basis2d.getSpatialBasisFunctionValue(k, iLat, iLon);
                }
            }
            
            
            // time part
            for(int iTime=0; iTime<basis.getTimeGrid().getNumDiurnalSteps(); iTime++)
            {
                valueSeries[iTime] = 0;                    
                for(int iOrder=0; iOrder<basis2d.getTemporalBasisLength(); iOrder++)
                {
                    valueSeries[iTime] += diurnalCoeffs[iOrder] * basis2d.getTemporalBasisFunctionValue(iOrder, iTime);
                }
            }

            return valueSeries;
    }
    
    /**
     * Sample the expansion with the specified diurnal coefficients and return an array of values
     * spanning one UTC day plus the forecast period.
     *
     * @param diurnalCoeffs diurnal coefficients, one per temporal basis function
     * @return an array of parameter values synthesized from the two dimensional expansion
     */
    public double[] synthesizeValueSeries(double[] diurnalCoeffs)
    {
            TimeGrid timeGrid = basis.getTimeGrid();
            // Adds forecast steps to the diurnal steps, e.g. 96 steps plus 120 min / 15 min = 104
            // values; fractional quotients are truncated. The temporal basis must be defined up to
            // that index.
            int totalTimeSteps = (int)(timeGrid.getNumDiurnalSteps() + timeGrid.getForecastPeriod_minutes() / timeGrid.getTimeStep_min());
            double[] valueSeries = new double[totalTimeSteps];
            for(int iTime=0; iTime<totalTimeSteps; iTime++)
            {
                valueSeries[iTime] = 0;                    
                for(int iOrder=0; iOrder<((ExpansionBasis2D)basis).getTemporalBasisLength(); iOrder++)
                {
                    valueSeries[iTime] += diurnalCoeffs[iOrder] * ((ExpansionBasis2D)basis).getTemporalBasisFunctionValue(iOrder, iTime);
                }
            }
            return valueSeries;
    }

    /**
     * Sample the expansion at specified time step and return a two-dimensional array
     * of values on the lat-lon grid of the earth grid.
     *
     * @param iTime index of the time for which to generate a map
     * @return time map array of synthesized parameter values
     */
    @Override
    public double[][] synthesizeValueMap(int iTime)
    {
            // collect synthesized map for return
            double[][] valueGrid = new double[basis.getEarthGrid().getNumLatitudeNodes()][basis.getEarthGrid().getNumLongitudeNodes()];

            // also, check if anything is there at all
            if(coeffs.get()==null)
                return valueGrid; // return map of zeros

            ExpansionBasis2D basis2d = (ExpansionBasis2D)basis; 

            // compute first the coefficients for the spatial grid points, at a certain instant of time
            double [] spatialCoeffs = new double[basis2d.getCompactSpatialBasisLength()];

            // time part
            for(int k=0; k<basis2d.getCompactSpatialBasisLength(); k++)
            { 
                spatialCoeffs[k] = 0;
                for(int iOrder=0; iOrder<basis2d.getTemporalBasisLength(); iOrder++)
                {
                    spatialCoeffs[k] += ((double[][])coeffs.get())[k][iOrder] * basis2d.getTemporalBasisFunctionValue(iOrder, iTime);
                }
            }

            // The loop bounds and array dimensions both come from the earth grid, so the spatial
            // basis must have been built for that same grid.
            for(int iLat = 0; iLat<basis.getEarthGrid().getNumLatitudeNodes(); iLat++)
            {
                for(int iLon = 0; iLon<basis.getEarthGrid().getNumLongitudeNodes(); iLon++)
                {
                        valueGrid[iLat][iLon] = 0;
                        for(int k=0; k<basis2d.getCompactSpatialBasisLength(); k++)
                        { 
                            valueGrid[iLat][iLon] += spatialCoeffs[k] * basis2d.getSpatialBasisFunctionValue(k, iLat, iLon);
                        }
                }
            }
            return valueGrid;
    }
}
