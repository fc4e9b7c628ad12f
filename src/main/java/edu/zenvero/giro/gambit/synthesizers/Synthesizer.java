package edu.zenvero.giro.gambit.synthesizers;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.TimeGrid;

/**
 * A Synthesizer keeps an expansion basis and its coefficients for one characteristic and turns
 * them into values at a location and time node, time series and maps. The earth and time grids
 * are those of the basis.
 */
public abstract class Synthesizer {

    /**
     * Public and not final, so callers can change the characteristic after construction.
     */
    public CharChoice cc;
    protected ExpansionBasis basis;
    protected Coefficients<?> coeffs;

    // name of the assimilation method that produced the coefficients
    private String assimilationMethodName;
    // IRTAM version ident of the coefficients (0 or 1: any version)
    private int irtamVersionIdent;

    /**
     * @param coeffs may be null for characteristics derived from other synthesizers
     */
    public Synthesizer(CharChoice cc, ExpansionBasis basis, Coefficients<?> coeffs) {
        this.cc = cc;
        this.basis = basis;
        this.coeffs = coeffs;
    }

    public ExpansionBasis getExpansionBasis() {
        return basis;
    }

    public Coefficients<?> getCoefficients() {
        return coeffs;
    }

    public TimeGrid getTimeGrid() {
        return basis.getTimeGrid();
    }

    /**
     * Changes the grid on the basis object itself, so every later synthesis uses the new grid.
     */
    public void setTimeGrid(TimeGrid timeGrid) {
        basis.setTimeGrid(timeGrid);
    }

    public EarthGrid getEarthGrid() {
        return basis.getEarthGrid();
    }

    public void setEarthGrid(EarthGrid earthGrid) {
        basis.setEarthGrid(earthGrid);
    }

    public String getAssimilationMethodName() {
        return assimilationMethodName;
    }

    public void setAssimilationMethodName(String assimilationMethodName) {
        this.assimilationMethodName = assimilationMethodName;
    }

    public int getIrtamVersionIdent() {
        return irtamVersionIdent;
    }

    public void setIrtamVersionIdent(int irtamVersionIdent) {
        this.irtamVersionIdent = irtamVersionIdent;
    }

    /**
     * Sets the coefficients to zero.
     */
    public void reset() {
        // Coefficients may be null for derived characteristics, and then there is nothing to
        // reset.
        if (coeffs != null)
            coeffs.reset();
    }

    /**
     * Series over the time grid at the grid node nearest to the location.
     *
     * @param lat latitude in degrees
     * @param lon longitude in degrees
     * @return the values over the diurnal time grid
     */
    public double[] synthesizeValueSeries(double lat, double lon) {
        // Turns the location into grid indices, so subclasses only implement the index form.
        return synthesizeValueSeries(getEarthGrid().getGridLatIndex(lat), getEarthGrid().getGridLonIndex(lon));
    }

    public abstract double synthesizeValue(double lat, double lon, int iTime);

    public abstract double synthesizeTrend(double lat, double lon, int iTime);

    public abstract double[] synthesizeValueSeries(int iLat, int iLon);

    public abstract double[][] synthesizeValueMap(int iTime);
}
