package edu.zenvero.giro.gambit.expansions;

/**
 * Expansion basis that is the product of a spatial basis (compact index k over the earth grid)
 * and a temporal basis (index i over the time grid): value = sum over k,i of c[k][i] G_k T_i.
 */
public abstract class ExpansionBasis2D extends ExpansionBasis {

    protected int temporalOrder;

    /**
     * @param temporalOrder number of diurnal harmonics
     * @param spatialOrder highest longitude harmonic
     * @param spatialDegree highest power of the latitude function
     */
    public void setup(int temporalOrder, int spatialOrder, int spatialDegree) {
        // temporalOrder is stored before the spatial setters run. Their boolean results are
        // dropped here, so a rejected order or degree shows only as the subclass's own error
        // message.
        this.temporalOrder = temporalOrder;
        setSpatialOrder(spatialOrder);
        setSpatialDegree(spatialDegree);
    }

    /**
     * @return a constant plus a sine and a cosine term per harmonic
     */
    public int getTemporalBasisLength() {
        // For example temporalOrder 6 gives 13 functions: T_0 and a sine and cosine for each of 6
        // harmonics.
        return 2 * temporalOrder + 1;
    }

    public abstract int getCompactSpatialBasisLength();

    public abstract int orderDegreeTermToCompact(int iOrder, int iDegree, int iTerm);

    public abstract int[] compactToOrderDegreeTerm(int compactTerm);

    public abstract double getSpatialBasisFunctionValue(int iCompact, int iLat, int iLon);

    public abstract double getTemporalBasisFunctionValue(int index, int iTime);
}
