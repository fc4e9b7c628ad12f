/*
 * Builds a temporary shared resources folder holding IGRF files and a March climate file with two
 * simple foF2 maps. It then checks that a GeoSynthesizer reproduces the analytic foF2 value at one
 * node and time, both in its map and in its site series, and that an NmF2 synthesizer fed by it
 * turns that value into a density. The coefficient file is written through Coefficients_Custom's
 * own text export, so the read path meets the matching write path. The files are written and the
 * folder is set before the coefficients are loaded from it.
 */
package edu.zenvero.giro.gambit.synthesizers;

import static org.junit.Assert.assertEquals;

import edu.zenvero.giro.gambit.coefficients.Coefficients_Custom;
import edu.zenvero.giro.gambit.coefficients.Coefficients_foF2;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.IGRF;
import edu.zenvero.lgdc.geospace.PlasmaMath;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GeoSynthesizer makes a foF2 map and a site series from climate coefficients read from the
 * shared resources folder, and the NmF2 map derived from them.
 */
public class GeoSynthesizerTest {

    /**
     * A fresh folder for each test, deleted after it.
     */
    @Rule
    public TemporaryFolder shared = new TemporaryFolder();

    @Test
    public void mapAndSiteSeriesFromClimateFile() throws IOException {
        File dir = shared.getRoot();
        // Minimal one-line coefficient files under the names IGRF declares, so that the folder set
        // as shared resources holds them.
        Files.writeString(new File(dir, IGRF.G_FILENAME).toPath(), "2000.01.01, -30000\n");
        Files.writeString(new File(dir, IGRF.H_FILENAME).toPath(), "2000.01.01, 0\n");
        // March file: low-R and high-R maps of foF2 = c0 + 2 cos(lat) cos(h + lon),
        // c0 = 4 (R=0) and 8 (R=100), written by the coefficients' own text export
        try (PrintWriter writer = new PrintWriter(new File(dir, "URSI13.ASC"))) {
            for (double c0 : new double[] {4, 8}) {
                // All entries stay zero except the three set below, which give the map the comment
                // above describes.
                double[][] c = new double[76][13];
                c[0][0] = c0;
                c[12][2] = 2;
                c[13][1] = -2;
                Coefficients_Custom map = new Coefficients_Custom();
                map.put(c);
                map.exportCoefficientsToTextFile(writer);
            }
        }
        // Set only after the files exist, because loadFromClimateFile below reads URSI13.ASC from
        // this folder.
        CommonConst.setShareResourcesDir(dir.getPath());

        TimeScale tov = new TimeScale(2015, 2, 17, 12, 0, 0);
        TimeGrid timeGrid = new TimeGrid();
        ExpansionBasis_JonesGallet basis = new ExpansionBasis_JonesGallet();
        basis.setup(6, 8, 11);
        Coefficients_foF2 coeffs = new Coefficients_foF2();
        coeffs.setExpansionBasis(basis);
        GeoSynthesizer foF2 = new GeoSynthesizer(CharChoice.FOF2, basis, coeffs, null);
        foF2.setTimeGrid(timeGrid);
        foF2.setEarthGrid(new EarthGrid(46, 45));
        basis.computeTimeDependentConstants(tov);
        // The test expects a level of 6 here, halfway between 4 at R=0 and 8 at R=100 when R is
        // 50.
        coeffs.loadFromClimateFile(3, 50);

        // 38S 120E at 06:00 UT, the node's local noon + 2 h: h + lon = 15*6 - 180 + 120 = 30 deg
        int iTime = timeGrid.findClosestTimeStep(new TimeScale(2015, 2, 17, 6, 0, 0));
        // Worked value: 6 + 2 * cos 38° * cos 30° = 6 + 2 * 0.7880 * 0.8660 ≈ 7.365.
        double expected = 6 + 2 * Math.cos(Math.toRadians(-38)) * Math.cos(Math.toRadians(30));
        double[][] map = foF2.synthesizeValueMap(iTime);
        assertEquals(expected, map[basis.getEarthGrid().getGridLatIndex(-38)][15], 1e-6);
        double[] series = foF2.synthesizeValueSeries(-38.0, 120.0);
        // The series has one value per diurnal step, so iTime indexes the series and the map
        // alike.
        assertEquals(timeGrid.getNumDiurnalSteps(), series.length);
        assertEquals(expected, series[iTime], 1e-6);

        // The synthesizer gets no coefficients of its own and takes the foF2 synthesizer as its
        // only input.
        GeoSynthesizer nmF2 = new GeoSynthesizer(CharChoice.NMF2, basis, null, new GeoSynthesizer[] {foF2});
        assertEquals(PlasmaMath.freq2density(expected), nmF2.synthesizeValueMap(iTime)[13][15], 1e-3);
    }
}
