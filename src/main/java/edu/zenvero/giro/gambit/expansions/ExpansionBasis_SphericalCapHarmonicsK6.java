package edu.zenvero.giro.gambit.expansions;

import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.IGRF;
import edu.zenvero.lgdc.time.TimeScale;

import java.time.YearMonth;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Expansion basis of K=6 spherical cap harmonics in space with monthly harmonics in time
 */
public class ExpansionBasis_SphericalCapHarmonicsK6 extends ExpansionBasis2D {
    /**
     * The spatial degree and monthly order are used to calculate the total number of coefficients
     */
    public static final int SPATIAL_DEGREE = 6;
    public static final int MONTHLY_ORDER = 2;
    private static final TimeScale JANUARY = new TimeScale("2000.01");
    private static final TimeScale DECEMBER = new TimeScale("2000.12");
    public static final double TZERO = JANUARY.get(GregorianCalendar.MONTH);
    /**
     * With zero-based months, as the month+1 passed to YearMonth.of implies, TZERO is 0 and THINT
     * is (11 - 0) / 2 = 5.5.
     */
    public static final double THINT = (DECEMBER.get(GregorianCalendar.MONTH) - JANUARY.get(GregorianCalendar.MONTH)) / 2.0;
    /**
     * Static, so every instance writes the same array; the last setupTemporalBasisConstants call
     * on any instance decides its values.
     */
    public static double[] DELT = new double[MONTHLY_ORDER + 3];

    /**
     * Pre-computed longitude harmonics and modified dip latitude on the grid
     */
    protected double sinLon[][];
    protected double cosLon[][];
    protected double modip[][];

    // Here is the array of normalization constants as a function of order k and degree m
    // (a_n^m, or A_n^m)

    public static final double NORMALIZERS[][] = {
            {1.00000, 0.00000, 0.00000, 0.00000, 0.00000, 0.00000, 0.00000},
            {1.00000, 1.00000, 0.00000, 0.00000, 0.00000, 0.00000, 0.00000},
            {1.00000, 1.73205, 0.866025, 0.00000, 0.00000, 0.00000, 0.00000},
            {1.00000, 2.44949, 1.93649, 0.7905691, 0.00000, 0.00000, 0.00000},
            {1.00000, 3.16228, 3.35410, 2.09165, 0.73951, 0.00000, 0.00000},
            {1.00000, 3.87298, 5.12348, 4.18330, 2.21853, 0.701561, 0.00000},
            {1.00000, 4.58258, 7.24569, 7.24569, 4.96078, 2.32681, 0.671693}};

    // Here is the array of the degrees [k][m] of the
    // spherical harmonics
    public static final double DEGREES[][] = {
            {0.00, 0.00, 0.00, 0.00, 0.00, 0.00, 0.00},
            {1.00, 1.00, 0.00, 0.00, 0.00, 0.00, 0.00},
            {2.00, 2.00, 2.00, 0.00, 0.00, 0.00, 0.00},
            {3.00, 3.00, 3.00, 3.00, 0.00, 0.00, 0.00},
            {4.00, 4.00, 4.00, 4.00, 4.00, 0.00, 0.00},
            {5.00, 5.00, 5.00, 5.00, 5.00, 5.00, 0.00},
            {6.00, 6.00, 6.00, 6.00, 6.00, 6.00, 6.00}};

    // Here is the array of associated Legendre functions
    // legendre[c][i] with c the compact (order, degree, term) index
    // and i the counter for the latitude. This value for a given coefficient is
    // also the weighting factor for the coefficient.
    protected double legendre[][];

    private final IGRF igrf = new IGRF();

    // time of varying values
    private TimeScale tov = null;
    private EarthGrid modipGrid = null;
    /**
     * Keyed by epoch milliseconds. Insertion order, so once more than 400 times are stored the
     * earliest inserted is dropped, even if it was just read.
     */
    private final Map<Long, double[][]> modipByTime = new LinkedHashMap<Long, double[][]>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, double[][]> eldest) {
            return size() > 400;
        }
    };
    // testing
    public boolean debugging = false;

    @Override
    public boolean setSpatialOrder(int spatialOrder) {
        this.spatialOrder = spatialOrder;
        if (spatialOrder != SPATIAL_DEGREE) {
            System.err.println("ERROR: requested K6 SCH order " + spatialOrder + " is not supported");
            return false;
        }
        return true;
    }

    @Override
    public boolean setupSpatialBasisConstants() {
        if (earthGrid == null) {
            System.err.println("ERROR: Spherical Cap Harmonics basis cannot initialize without defined grid");
            return false;
        }
        // pre-compute sin and cos of longitude
        sinLon = new double[(SPATIAL_DEGREE + 1)][earthGrid.getNumLongitudeNodes()];
        cosLon = new double[(SPATIAL_DEGREE + 1)][earthGrid.getNumLongitudeNodes()];
        for (int iLon = 0; iLon < earthGrid.getNumLongitudeNodes(); iLon++) {
            double longitude_deg = earthGrid.getGridLonDegree(iLon);
            double longitude_rad = Math.toRadians(longitude_deg);
            cosLon[0][iLon] = 1;
            sinLon[0][iLon] = 0;
            cosLon[1][iLon] = Math.cos(longitude_rad);
            sinLon[1][iLon] = Math.sin(longitude_rad);
            // Expand longitude using the fact cos(a+b) = cos(a)cos(b) - sin(a)sin(b)
            for (int n = 2; n <= SPATIAL_DEGREE; n++) {
                // The angle-addition steps give harmonics up to 6 from one cos and sin call per
                // node; for example n=2 gives cos^2 - sin^2 = cos(2 lon).
                cosLon[n][iLon] = cosLon[1][iLon] * cosLon[n - 1][iLon] - sinLon[1][iLon] * sinLon[n - 1][iLon];
                sinLon[n][iLon] = cosLon[1][iLon] * sinLon[n - 1][iLon] + sinLon[1][iLon] * cosLon[n - 1][iLon];
            }
        }
        // pre-compute Legendre functions
        legendre = new double[getCompactSpatialBasisLength()][earthGrid.getNumLatitudeNodes()];
        for (int iLat = 0; iLat < earthGrid.getNumLatitudeNodes(); iLat++) {
            // The grid is taken to start at -90 with equal latitude steps.
            double latitude_deg = -90 + (iLat * earthGrid.getLatitudeStep());
            double colat = 90.0 - latitude_deg;
             /* outer loops over order */
            for (int k = 0; k <= SPATIAL_DEGREE; k++) {
                /* inner loop over degree */
                for (int m = 0; m <= k; m++) {
                    legendre[orderDegreeTermToCompact(k, m, 0)][iLat] = legfun(k, m, Math.toRadians(colat));
                    // Cosine and sine terms share one Legendre value; only the longitude factor
                    // differs.
                    legendre[orderDegreeTermToCompact(k, m, 1)][iLat] = legendre[orderDegreeTermToCompact(k, m, 0)][iLat];
                }
            }

        }
        if (tov != null && (modip.length != earthGrid.getNumLatitudeNodes()
                || modip[0].length != earthGrid.getNumLongitudeNodes())) {
            recalculateMagneticField(tov);
        }
        return true;
    }

    /**
     * legfun = Legendre functions based on straight use of subroutine series.
     *
     * @param k          is the order of spherical harmonics
     * @param m          is the degree of spherical harmonics
     * @param colat_rad  colatitude in radians
     * @return value of pm_n_cos(theta)
     */
    private double legfun(int k, int m, double colat_rad) {
        // fnn = n(n+1) with n the degree from the table; for k=3 that is 12.
        double fnn = DEGREES[k][m] * (DEGREES[k][m] + 1);
        double cosColat = Math.cos(colat_rad);
        // x = sin^2(colat/2): 0 at the north pole and 1 at the south pole.
        double x = (1 - cosColat) / 2;
        double sinColat = Math.sin(colat_rad);

        // For m >= 2 this holds sin^(m-1), and the final multiply by sin(colat) makes it sin^m;
        // m=1 gets its single power only at the end.
        double alpha = NORMALIZERS[k][m] * (m < 2 ? 1 : Math.pow(sinColat, m - 1));
        double pnm = alpha;
        // Expand over Legendre polynomials
        int count = 0;

        // Iterate until both the factor and the term fall below 10^-7
        double term = 0, factor, jpm;
        // At most 60 terms. For k=m=0, fnn is 0, so the first factor and term are 0, the loop
        // stops and the result is 1.
        while (count++ < 60) {
            jpm = count + m;
            factor = alpha * (jpm - 1 - (fnn / jpm));
            term = factor * x / count;
            pnm += term;
            alpha = term;

            // 10E12 is 1e13. A term or factor above it returns 0 for this function instead of a
            // diverging value.
            if ((Math.abs(term) > 10E12) || (Math.abs(factor) > 10E12)) {
                System.out.println("ERROR: Legendre polynomial did not converge.");
                return 0.0;
            }

            if ((Math.abs(term) < 0.0000001) && (Math.abs(factor) < 0.0000001)) {
                break;
            }
        }
        return pnm * (m > 0 ? sinColat : 1);
    }

    /**
     * Calculate coordinate-dependent constants for different time
     *
     * @param ut the time for which constants are supposed to be recalculated
     */
    @Override
    public void computeTimeDependentConstants(TimeScale ut) {
        // The order matters: tov must be set before the temporal constants, which read it rather
        // than ut.
        super.setNewTime(ut);
        tov = new TimeScale(ut.getTimeInMillis());
        setupTemporalBasisConstants();
        recalculateMagneticField(ut);
    }

    /**
     * Calculate coordinate-dependent constants for current setTime
     *
     * @return true on success, false on failure (i.e. no time is set)
     */
    @Override
    protected boolean setupTemporalBasisConstants() { // set dependence on time
        if (tov == null) {
            return false;
        }
        // The month is zero-based here. For example 16 March gives month 2 and dMonth = 2 + 15/31
        // ≈ 2.484, so del ≈ 0.452.
        int month = tov.get(GregorianCalendar.MONTH);
        YearMonth ym = YearMonth.of(tov.get(GregorianCalendar.YEAR), month+1);
        double dMonth = month + (((double) tov.get(GregorianCalendar.DATE) - 1) / ym.lengthOfMonth());

        // DELT[0] =A_N^0 = 1 for time dependent term in model

        DELT[0] = 1;
        double del = (dMonth - TZERO) / THINT;
        double sinT = Math.sin(del);
        double cosT = Math.cos(del);

        // generation of temporal harmonics
        DELT[1] = sinT;
        DELT[2] = cosT;
        // With MONTHLY_ORDER 2 this fills DELT[3] = sin(2 del) and DELT[4] = cos(2 del) by angle
        // addition.
        for (int i = 3; i < (MONTHLY_ORDER + 3); i++) {
            if ((i % 2) != 0) {
                DELT[i] = DELT[i - 2] * cosT + DELT[i - 1] * sinT;
            } else {
                DELT[i] = DELT[i - 2] * cosT - DELT[i - 3] * sinT;
            }
        }
        return true;
    }


    /**
     * recalculate magnetic field in time
     *
     * @param ut date and time for which is desired magnetic field
     */
    protected void recalculateMagneticField(TimeScale ut) {
        // modip depends on the time and the grid alone; IRIModel asks again for every point
        if (earthGrid != modipGrid) {
            // The grid is compared by reference, so any newly set grid object empties the cache.
            modipByTime.clear();
            modipGrid = earthGrid;
        }
        // A cached array is shared with the cache, so modip must not be changed in place.
        modip = modipByTime.get(ut.getTimeInMillis());
        if (modip != null) {
            return;
        }
        modip = new double[earthGrid.getNumLatitudeNodes()][earthGrid.getNumLongitudeNodes()];
        for (int iLat = 0; iLat < earthGrid.getNumLatitudeNodes(); iLat++) {
            double latitude_deg = -90 + (iLat * earthGrid.getLatitudeStep());
            double latitude_rad = Math.toRadians(latitude_deg);
            double cos_latitude = Math.cos(latitude_rad);
            double root_cos_lat = Math.sqrt(cos_latitude);
            for (int iLon = 0; iLon < earthGrid.getNumLongitudeNodes(); iLon++) {
                // Longitudes are taken to start at 0 with equal steps.
                double longitude_deg = iLon * earthGrid.getLongitudeStep();
                igrf.calc(ut, latitude_deg, longitude_deg, 300);
                double dip_rad = Math.toRadians(igrf.dip);
                modip[iLat][iLon] = Math.atan2(dip_rad, root_cos_lat);
            }
        }
        modipByTime.put(ut.getTimeInMillis(), modip);
    }

    /**
     * Assumes modip rises with the latitude index at this longitude. Returns the first node at or
     * above modip0, or the one below it when that is strictly closer; returns 0 when modip0 is
     * below every node.
     */
    public int findModipIndex(double modip0, int iLon) {
        for (int iLat = 0; iLat < earthGrid.getNumLatitudeNodes(); iLat++) {
            double diff = modip[iLat][iLon] - modip0;
            if (diff >= 0) { // was found location between iLat and iLat-1
                if (iLat > 0) {
                    // Return the closest index to value of modip0
                    double diff0 = modip0 - modip[iLat - 1][iLon];
                    if (diff0 < diff) {
                        iLat = iLat - 1;
                    }
                }
                return iLat;
            }
        }
        System.err.println("Problems locating matching modip");
        // modip0 above every node: the top latitude index is returned after the message.
        return (earthGrid.getNumLatitudeNodes() - 1); // return the last in list value
    }

    /**
     * @param latitude_deg latitude in degrees
     * @param longitude_deg longitude in degrees
     * @return modip at the grid node nearest to the given location
     */
    public double getModip(double latitude_deg, double longitude_deg) {
        int iLat = earthGrid.getGridLatIndex(latitude_deg);
        int iLon = earthGrid.getGridLonIndex(longitude_deg);
        return modip[iLat][iLon];
    }

    // *********************************************************************************
    // Functions for the expansion coefficients
    // *********************************************************************************


    /**
     * @return the spatial length of each temporal coefficient for odd harmonics
     */
    @Override
    public int getCompactSpatialBasisLength() {
        // 28 pairs (k, m) with m <= k for k=0..6, each with a cosine and a sine term: 7 * 8 = 56.
        return (((SPATIAL_DEGREE + 1) * (SPATIAL_DEGREE + 2)));
    }

    @Override
    public int orderDegreeTermToCompact(int iOrder, int iDegree, int iTerm) {
        // Triangular packing by order, then degree, then term; for example k=3, m=2, sine: 2*(6+2)
        // + 1 = 17.
        return 2 * (((1 + iOrder) * iOrder / 2) + iDegree) + iTerm;
    }

    @Override
    public int[] compactToOrderDegreeTerm(int compactTerm) {
        int term = compactTerm % 2;
        int triangularIndex = compactTerm / 2;
        // The cast happens before the integer division. For example triangularIndex 8:
        // (int)(sqrt(65) - 1) = 7, 7/2 = 3, so k=3 and m = 8 - 6 = 2.
        int k = (int) (-1 + Math.sqrt(1 + 8 * triangularIndex)) / 2;
        int m = triangularIndex - ((1 + k) * k / 2);
        int[] odt = new int[3];
        odt[0] = k;     // order
        odt[1] = m;     // degree
        odt[2] = term;  // 0 means cos, 1 means sin
        return odt;
    }

    protected double longitudeFactor(int iDegree, int iTerm, int iLon) {
        // For degree 0 the sine factor is sinLon[0] = 0, so those basis functions are always zero.
        return (iTerm == 0 ? cosLon[iDegree][iLon] : sinLon[iDegree][iLon]);
    }

    @Override
    public double getSpatialBasisFunctionValue(int iCompact, int iLat, int iLon) {
        int[] odt = compactToOrderDegreeTerm(iCompact);
        if (debugging) {
            System.out.println("k=" + iCompact + "(" + odt[0] + " " + odt[1] + " " + odt[2] +
                    ") LongitudeTerm=" + longitudeFactor(odt[1], odt[2], iLon) +
                    " , LegendreFactor=" + legendre[iCompact][iLat]);
        }
        // Longitude uses the degree m; the Legendre table uses the compact index itself.
        return longitudeFactor(odt[1], odt[2], iLon) * legendre[iCompact][iLat];
    }

    @Override
    public double getTemporalBasisFunctionValue(int index, int iTime) {
        return 0;
    }

    @Override
    public boolean setSpatialDegree(int spatialDegree) {
        return true;
    }

    /* Function for testing */
    public void test() {
        // Prints Legendre values at 40 deg colatitude and both index mappings to standard output,
        // with no checks.
        final int k_order = SPATIAL_DEGREE;
        final double colatitude_deg = 40.;
        double colatitude_rad = Math.toRadians(colatitude_deg);

        // Print out Legendre associated coefficients, for testing
        double leg_assoc;
        for (int k = 0; k <= k_order; k++) {
            for (int m = 0; m <= k; m++) {
                leg_assoc = legfun(k, m, colatitude_rad);
                System.out.println("k" + k + " m" + m + " " + leg_assoc);
            }
        }

        //test compactTerm
        for (int k = 0; k <= k_order; k++) {
            for (int m = 0; m <= k; m++) {
                int c = orderDegreeTermToCompact(k, m, 0);
                System.out.println("k" + k + " m" + m + " c=" + c);
            }
        }
        for (int s = 0; s < getCompactSpatialBasisLength(); s++) {
            int[] km = compactToOrderDegreeTerm(s);
            System.out.println("s" + s + " k" + km[0] + " m=" + km[1] + " t=" + km[2]);
        }

        System.out.println("");
        for (int iDegree = 0; iDegree <= SPATIAL_DEGREE; iDegree++) {
            for (int iOrder = 0; iOrder <= iDegree; iOrder++) {
                for (int iT = 0; iT < 2; iT++) {
                    System.out.println("degree" + iDegree + " order" + iOrder + " t=" + iT +
                            " c=" + orderDegreeTermToCompact(iDegree,iOrder,iT));
                }
            }
        }
    }

}
