/*
 * Compares each expansion basis, through its synthesizer, with the sum written out by hand at one
 * node of a 4 deg by 8 deg earth grid at noon on 2015-03-17. dipoleField writes IGRF coefficient
 * files into a temporary shared folder before every test, so the dip used for modip comes from
 * that field alone. Each test sets up the basis, its time and earth grids and its time-dependent
 * constants before it synthesizes, then puts a coefficient array with one non-zero term, or a
 * random set, into Coefficients_Custom.
 */
package edu.zenvero.giro.gambit.expansions;

import static org.junit.Assert.assertEquals;

import edu.zenvero.giro.gambit.coefficients.Coefficients_Custom;
import edu.zenvero.giro.gambit.synthesizers.Synthesizer2D;
import edu.zenvero.giro.gambit.synthesizers.SynthesizerSCH;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.IGRF;
import edu.zenvero.lgdc.geospace.IRIModel;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Jones-Gallet and K6 bases against their defining sums at a grid node.
 */
public class ExpansionBasisTest {

    @Rule
    public TemporaryFolder shared = new TemporaryFolder();

    /**
     * Row 30 lies at -90 + 30 x 4 = 30 deg latitude and column 7 at 7 x 8 = 56 deg longitude, the
     * node named below.
     */
    private final EarthGrid grid = new EarthGrid(46, 45);   // 4 deg x 8 deg
    private final TimeGrid timeGrid = new TimeGrid();       // 15 min
    private final TimeScale tov = new TimeScale(2015, 2, 17, 12, 0, 0);
    // node at 30N 56E
    private final int iLat = 30, iLon = 7;
    private final double lat = 30, lon = 56;

    @Before
    public void dipoleField() throws IOException {
        // axial dipole field for modip
        Files.writeString(new File(shared.getRoot(), IGRF.G_FILENAME).toPath(), "2000.01.01, -30000\n");
        Files.writeString(new File(shared.getRoot(), IGRF.H_FILENAME).toPath(), "2000.01.01, 0\n");
        CommonConst.setShareResourcesDir(shared.getRoot().getPath());
    }

    @Test
    public void jonesGalletTermsAndCcirSum() {
        ExpansionBasis_JonesGallet basis = new ExpansionBasis_JonesGallet();
        basis.setup(6, 8, 11);
        basis.setTimeGrid(timeGrid);
        basis.setEarthGrid(grid);
        basis.computeTimeDependentConstants(tov);
        Coefficients_Custom coeffs = new Coefficients_Custom();
        Synthesizer2D synth = new Synthesizer2D(CharChoice.FOF2, basis, coeffs);

        // time node at 00:45 UT
        int iTime = 50;
        // Hour angle in radians: 00:45 UT is 0.75 h, giving 11.25 - 180 = -168.75 deg; node 50 is
        // three 15-minute steps after node 47, which is 00:00 UT.
        double h = Math.toRadians(15 * 0.75 - 180);
        IGRF igrf = new IGRF();
        igrf.calc(tov, lat, lon, 300);
        // Modip as atan(dip / sqrt(cos lat)); the second argument of atan2 is positive, so atan2
        // equals atan here.
        double modip = Math.atan2(Math.toRadians(igrf.dip), Math.sqrt(Math.cos(Math.toRadians(lat))));
        assertEquals(modip, basis.getModip(iLat, iLon), 1e-12);

        // one non-zero term: cos^3(lat) sin^2(modip) sin(3 lon) times cos(2h)
        double[][] c = new double[76][13];
        // Column 4 holds the cos(2h) coefficient: column 0 is the constant, then sine and cosine
        // pairs for each harmonic, the same order the sum below uses.
        c[basis.orderDegreeTermToCompact(3, 2, 1)][4] = 1;
        coeffs.put(c);
        double expected = Math.pow(Math.cos(Math.toRadians(lat)), 3) * Math.pow(Math.sin(modip), 2)
                * Math.sin(Math.toRadians(3 * lon)) * Math.cos(2 * h);
        assertEquals(expected, synth.synthesizeValue(lat, lon, iTime), 1e-12);

        // a full coefficient set against the CCIR/URSI sums of IRIModel
        Random random = new Random(7);
        // A fixed seed keeps the random set the same on every run.
        for (double[] row : c)
            for (int i = 0; i < row.length; i++)
                row[i] = random.nextGaussian();
        // IRIModel folds the spatial terms into 13 diurnal coefficients; the loop adds the
        // constant and six sine and cosine harmonics. The tolerance is looser than above as 988
        // terms are summed.
        double[] d = IRIModel.getDiurnalCoefficients(Math.toDegrees(modip), lat, lon,
                ExpansionBasis_JonesGallet.NQ, 9, 13, c);
        double value = d[0];
        for (int j = 0; j < 6; j++)
            value += d[2 * j + 1] * Math.sin((j + 1) * h) + d[2 * j + 2] * Math.cos((j + 1) * h);
        assertEquals(value, synth.synthesizeValue(lat, lon, iTime), 1e-9);
    }

    @Test
    public void sphericalCapHarmonicsK6Term() {
        ExpansionBasis_SphericalCapHarmonicsK6 basis = new ExpansionBasis_SphericalCapHarmonicsK6();
        basis.setSpatialOrder(6);
        Coefficients_Custom coeffs = new Coefficients_Custom();
        SynthesizerSCH synth = new SynthesizerSCH(CharChoice.B0, basis, coeffs);
        synth.setTimeGrid(timeGrid);
        synth.setEarthGrid(grid);
        basis.computeTimeDependentConstants(tov);

        // one non-zero term: n=2, m=2, sine, i.e. (sqrt(3)/2) sin^2(colat) sin(2 lon)
        double[][] c = new double[28][2];
        c[basis.orderDegreeTermToCompact(2, 2, 1) / 2][1] = 1;
        coeffs.put(c);
        // time node at 00:00 UT, so the longitude is not shifted
        int iTime = 47;
        double colat = Math.toRadians(90 - lat);
        double expected = Math.sqrt(3) / 2 * Math.pow(Math.sin(colat), 2) * Math.sin(Math.toRadians(2 * lon));
        // Expected value: sqrt(3)/2 x sin^2(60 deg) x sin(112 deg), about 0.866 x 0.75 x 0.927 =
        // 0.602; the map entry at the same node must match the point value.
        assertEquals(expected, synth.synthesizeValue(lat, lon, iTime), 1e-5);
        assertEquals(expected, synth.synthesizeValueMap(iTime)[iLat][iLon], 1e-5);
    }
}
