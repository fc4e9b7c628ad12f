package edu.zenvero.giro.gambit.expansions;

import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * Expansion basis: the spatial basis functions on an earth grid and the temporal basis functions
 * on a time grid, whose weighted sum gives the synthesized value.
 */
public abstract class ExpansionBasis {

    protected EarthGrid earthGrid;
    protected TimeGrid timeGrid;
    protected int spatialOrder;
    protected String expansionBasisName;

    public EarthGrid getEarthGrid() {
        return earthGrid;
    }

    /**
     * The spatial basis constants are set up again for the new grid.
     */
    public void setEarthGrid(EarthGrid earthGrid) {
        this.earthGrid = earthGrid;
        // The tables are rebuilt on every call, so the cosine, sine and Legendre arrays always
        // match the grid just set. A subclass also rebuilds modip here when a time is already set
        // and the grid size changed.
        setupSpatialBasisConstants();
    }

    public TimeGrid getTimeGrid() {
        return timeGrid;
    }

    public void setTimeGrid(TimeGrid timeGrid) {
        this.timeGrid = timeGrid;
    }

    public void setExpansionBasisName(String expansionBasisName) {
        this.expansionBasisName = expansionBasisName;
    }

    /**
     * Moves the time grid to the new time of validity, so that its nodes end at ut.
     */
    protected void setNewTime(TimeScale ut) {
        // Without a time grid the basis still takes the new time; only the grid's node times are
        // left untouched.
        if (timeGrid != null)
            timeGrid.setUTs(ut);
    }

    /**
     * Implementations move the time grid first and then rebuild the temporal and magnetic
     * constants for ut.
     */
    public abstract void computeTimeDependentConstants(TimeScale ut);

    protected abstract boolean setupTemporalBasisConstants();

    public abstract boolean setupSpatialBasisConstants();

    public abstract boolean setSpatialOrder(int spatialOrder);

    public abstract boolean setSpatialDegree(int spatialDegree);
}
