package edu.zenvero.giro.gambit.expansions;

import edu.zenvero.lgdc.geospace.IGRF;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.Calendar;

/**
 * Jones-Gallet (CCIR/URSI) expansion basis: 76 spatial functions in modified dip latitude (modip),
 * geographic latitude and longitude, and 13 diurnal functions (a constant and 6 harmonics of UT).
 * The compact order of the spatial functions is that of the URSI coefficient files:
 * sin^i(modip) for i=0..11 first, then for each longitude harmonic m=1..8 and i=0..NQ[m] the pair
 * cos^m(lat) sin^i(modip) cos(m lon), cos^m(lat) sin^i(modip) sin(m lon).
 */
public class ExpansionBasis_JonesGallet extends ExpansionBasis2D {

    /**
     * 12 terms for m=0 (cos only) plus 2*(12+9+5+2+1+1+1+1) = 64 cos/sin terms for m=1..8, giving
     * 76.
     */
    public static final int COMPACT_SPATIAL_LENGTH = 76;
    /**
     * Highest power of sin(modip) for each longitude harmonic m=0..8
     */
    public static final int[] NQ = {11, 11, 8, 4, 1, 0, 0, 0, 0};
    /**
     * Height of the magnetic field used for modip, km
     */
    public static final double MODIP_HEIGHT = 300;

    // (order m, degree i, term 0=cos/1=sin) of each compact index
    private static final int[][] ODT = new int[COMPACT_SPATIAL_LENGTH][];

    static {
        // The order must match orderDegreeTermToCompact. Order 0 gets only the cosine term because
        // sin(0*lon) is zero.
        int k = 0;
        for (int i = 0; i <= NQ[0]; i++)
            ODT[k++] = new int[] {0, i, 0};
        for (int m = 1; m < NQ.length; m++)
            for (int i = 0; i <= NQ[m]; i++)
                for (int t = 0; t < 2; t++)
                    ODT[k++] = new int[] {m, i, t};
    }

    /**
     * Pre-computed factors on the grid: cos^m(lat) [m][iLat], cos(m lon) and sin(m lon) [m][iLon],
     * modip in radians [iLat][iLon] and sin^i(modip) [i][iLat][iLon]
     */
    protected double[][] cosLatPow;
    protected double[][] cosLon;
    protected double[][] sinLon;
    protected double[][] modip;
    protected double[][][] sinModipPow;

    private final IGRF igrf = new IGRF();

    // time for which modip was calculated
    private TimeScale tov = null;

    @Override
    public boolean setSpatialOrder(int spatialOrder) {
        // The order is stored even when rejected, so spatialOrder may hold an unsupported value
        // after a false return.
        this.spatialOrder = spatialOrder;
        // Only order 8 is accepted, the highest harmonic in NQ.
        if (spatialOrder != NQ.length - 1) {
            System.err.println("ERROR: requested Jones-Gallet order " + spatialOrder + " is not supported");
            return false;
        }
        return true;
    }

    @Override
    public boolean setSpatialDegree(int spatialDegree) {
        // Only degree 11, the largest entry of NQ, is accepted.
        if (spatialDegree != NQ[0]) {
            System.err.println("ERROR: requested Jones-Gallet degree " + spatialDegree + " is not supported");
            return false;
        }
        return true;
    }

    @Override
    public boolean setupSpatialBasisConstants() {
        if (earthGrid == null) {
            System.err.println("ERROR: Jones-Gallet basis cannot initialize without defined grid");
            return false;
        }
        int nLats = earthGrid.getNumLatitudeNodes();
        int nLons = earthGrid.getNumLongitudeNodes();
        cosLatPow = new double[NQ.length][nLats];
        for (int iLat = 0; iLat < nLats; iLat++) {
            double cosLat = Math.cos(Math.toRadians(earthGrid.getGridLatDegree(iLat)));
            // cos^0(lat) = 1, so order-0 functions carry no latitude factor.
            cosLatPow[0][iLat] = 1;
            for (int m = 1; m < NQ.length; m++)
                cosLatPow[m][iLat] = cosLatPow[m - 1][iLat] * cosLat;
        }
        cosLon = new double[NQ.length][nLons];
        sinLon = new double[NQ.length][nLons];
        for (int iLon = 0; iLon < nLons; iLon++) {
            double lon_rad = Math.toRadians(earthGrid.getGridLonDegree(iLon));
            for (int m = 0; m < NQ.length; m++) {
                cosLon[m][iLon] = Math.cos(m * lon_rad);
                sinLon[m][iLon] = Math.sin(m * lon_rad);
            }
        }
        // A time is set only through computeTimeDependentConstants, which also builds modip. So
        // modip is non-null here and is rebuilt for tov only when the node counts no longer match.
        if (tov != null && (modip.length != nLats || modip[0].length != nLons)) {
            recalculateModip(tov);
        }
        return true;
    }

    /**
     * Recalculates modip on the grid for the new time; the time grid is moved to ut.
     */
    @Override
    public void computeTimeDependentConstants(TimeScale ut) {
        super.setNewTime(ut);
        // A new object holding the same instant, so later changes to the caller's ut do not move
        // tov.
        tov = new TimeScale(ut.getTimeInMillis());
        // The result is not checked; with no time grid UTs the temporal functions cannot be
        // evaluated.
        setupTemporalBasisConstants();
        recalculateModip(ut);
    }

    /**
     * The temporal functions are evaluated at the UTs of the time grid nodes.
     *
     * @return false if the time grid holds no times yet
     */
    @Override
    protected boolean setupTemporalBasisConstants() {
        return timeGrid != null && timeGrid.getUTs() != null;
    }

    /**
     * modip = atan(dip / sqrt(cos(lat))), with the IGRF dip at MODIP_HEIGHT
     */
    protected void recalculateModip(TimeScale ut) {
        int nLats = earthGrid.getNumLatitudeNodes();
        int nLons = earthGrid.getNumLongitudeNodes();
        modip = new double[nLats][nLons];
        // NQ[0] is the largest degree for every order, so powers 0..11 cover all 76 functions.
        sinModipPow = new double[NQ[0] + 1][nLats][nLons];
        for (int iLat = 0; iLat < nLats; iLat++) {
            double latitude_deg = earthGrid.getGridLatDegree(iLat);
            double root_cos_lat = Math.sqrt(Math.cos(Math.toRadians(latitude_deg)));
            for (int iLon = 0; iLon < nLons; iLon++) {
                igrf.calc(ut, latitude_deg, earthGrid.getGridLonDegree(iLon), MODIP_HEIGHT);
                // The second argument is never negative for latitudes within ±90, so modip stays
                // in -pi/2..pi/2. atan2 also avoids dividing by sqrt(cos(lat)) at the poles.
                modip[iLat][iLon] = Math.atan2(Math.toRadians(igrf.dip), root_cos_lat);
                double sinModip = Math.sin(modip[iLat][iLon]);
                sinModipPow[0][iLat][iLon] = 1;
                for (int i = 1; i <= NQ[0]; i++)
                    sinModipPow[i][iLat][iLon] = sinModipPow[i - 1][iLat][iLon] * sinModip;
            }
        }
    }

    /**
     * @return modip at the grid node in radians, -pi/2..pi/2
     */
    public double getModip(int iLat, int iLon) {
        return modip[iLat][iLon];
    }

    @Override
    public int getCompactSpatialBasisLength() {
        return COMPACT_SPATIAL_LENGTH;
    }

    @Override
    public int orderDegreeTermToCompact(int iOrder, int iDegree, int iTerm) {
        if (iOrder == 0)
            return iDegree;
        // Skips order 0 and every full order below iOrder. For example order 2, degree 3, sine: 12
        // + 24 + 2*3 + 1 = 43.
        int compact = NQ[0] + 1;
        for (int m = 1; m < iOrder; m++)
            compact += 2 * (NQ[m] + 1);
        return compact + 2 * iDegree + iTerm;
    }

    @Override
    public int[] compactToOrderDegreeTerm(int compactTerm) {
        // A copy, so callers cannot change the shared static table.
        return ODT[compactTerm].clone();
    }

    @Override
    public double getSpatialBasisFunctionValue(int iCompact, int iLat, int iLon) {
        int[] odt = ODT[iCompact];
        // The degree indexes the sin(modip) power and the order indexes the cos(lat) power and the
        // longitude harmonic.
        return sinModipPow[odt[1]][iLat][iLon] * cosLatPow[odt[0]][iLat]
                * (odt[2] == 0 ? cosLon[odt[0]][iLon] : sinLon[odt[0]][iLon]);
    }

    /**
     * T_0 = 1, T_2j+1 = sin((j+1)h), T_2j+2 = cos((j+1)h), with h = 15 deg * UT hours - 180 deg at
     * the time node iTime.
     */
    @Override
    public double getTemporalBasisFunctionValue(int index, int iTime) {
        if (index == 0)
            return 1;
        // Needs the time grid UTs from computeTimeDependentConstants; index 0 is answered without
        // them.
        TimeScale ut = timeGrid.getUTs()[iTime];
        // h is 0 at 12 UT and -180 deg at 0 UT; for example 18 UT gives 15*18 - 180 = 90 deg.
        double h = Math.toRadians(15.0 * ut.getTimeSinceMidnightIn(Calendar.HOUR_OF_DAY) - 180.0);
        // Indexes 1 and 2 give harmonic 1, 3 and 4 give harmonic 2; odd indexes are sines.
        int harmonic = (index + 1) / 2;
        return (index % 2 != 0) ? Math.sin(harmonic * h) : Math.cos(harmonic * h);
    }
}
