/*
 * Checks the numbers behind the reports: Reports.outputDistanceMatrix writes the ground distances
 * between chosen sites, and Statistics accumulates error sums, keeps a per-site 24-hour sliding
 * average with its file, and maps errors to histogram bins, regions and local hours. Every
 * Statistics test starts from a new object made by statistics(), so no accumulated state carries
 * over. The sliding-average test needs the shared resources for IGRF and writes into the temporary
 * folder.
 */
package edu.zenvero.giro.gambit.reports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.instrument.StationLocation;
import edu.zenvero.lgdc.project.commandlineparams.CommandLineParam;
import edu.zenvero.lgdc.project.commandlineparams.SharedResourcesDir;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The computations behind the reports: the inter-site distance matrix and the error statistics.
 */
public class ReportsRulesTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void distanceMatrixListsTheChosenSitesWithTheirGroundDistances() throws Exception
   {  TreeMap<Integer, StationLocation> all = new TreeMap<>();
      all.put(1, new StationLocation("AA000", "Equator 0", 0, 0, 1, "", "", ""));
      all.put(2, new StationLocation("BB000", "Pole", 90, 0, 2, "", "", ""));
      all.put(3, new StationLocation("CC000", "Equator 90", 0, 90, 3, "", "", ""));
      File file = tmp.newFile("distances.txt");
      // Sites are asked for as CC000, AA000 but written in map key order; the pole is not chosen,
      // so it is left out. 10007.86 km for 90 deg implies an Earth radius of 6371.2 km.
      Reports.outputDistanceMatrix(file, new String[] {"CC000", "AA000"}, all);
      List<String> lines = Files.readAllLines(file.toPath());
      assertEquals(3, lines.size());   // header and the two chosen sites, in key order; a quarter of a great circle in km
      assertArrayEquals(new String[] {"AA000", "0.00", "10007.86"}, lines.get(1).trim().split("\\s+"));
      assertArrayEquals(new String[] {"CC000", "10007.86", "0.00"}, lines.get(2).trim().split("\\s+"));
   }

   private static Statistics statistics()
   {  return new Statistics(null, 1, 3, GambitConstants.ERROR_RANGE_STEP, new int[] {96});
   }

   @Test
   public void averageErrorsAccumulateCountAbsoluteAndSquaredErrors()
   {  Statistics stat = statistics();
      // Errors are observed minus model: 5 - 4 = 1 and 5 - 7 = -2, then -3 and 0. The sums are
      // count 2, |RTAM| 1 + 3 = 4, |IRI| 2 + 0 = 2, squares 1 + 9 = 10 and 4 + 0 = 4, so the
      // summary is 2, 1, sqrt(10/2), sqrt(4/2).
      stat.updateAverageErrors(stat.averageError, 0, 1, 2, 5.0, 4.0, 7.0);   // errors 1 (RTAM) and -2 (IRI)
      stat.updateAverageErrors(stat.averageError, 0, 1, 2, 5.0, 8.0, 5.0);   // errors -3 and 0
      assertArrayEquals(new double[] {2, 4, 2, 10, 4}, stat.averageError[0][1][2], 1e-12);
      assertArrayEquals(new double[] {2, 1, Math.sqrt(5), Math.sqrt(2)}, Statistics.summary(stat.averageError[0][1][2]), 1e-12);
   }

   @Test
   public void slidingAverageTakesInTheNewErrorAndDropsTheOneOf24HoursAgo() throws Exception
   {  Statistics stat = statistics();
      SharedResourcesDir.readAndSet(new CommandLineParam(new String[] {"-sd:samples/shared"}));   // IGRF for the magnetic coordinates
      // The temporary folder as a path relative to the output folder, so the sliding-average file
      // lands in the temporary folder.
      String sub = Paths.get(GambitConstants.OUTPUT_FOLDER).toAbsolutePath().relativize(tmp.getRoot().toPath()) + File.separator;
      int site = stat.getSitesInd("AA000", 10, 20, TimeScale.parseNoException("2015.03.17T23:45"));
      stat.average24Hours[0][site][0] = 10;
      stat.updateSlidingAverage(TimeScale.parseNoException("2015.03.17T23:45"), 0, "AA000", -1.5, 0.5, 0, 0, 0, 1, sub);
      // Matches taking in |-1.5| and dropping 0.5: 10 + 1.5 - 0.5 = 11.
      assertEquals(11, stat.average24Hours[0][site][0], 1e-12);
      assertEquals(1.5, stat.average24Hours[0][site][2], 1e-12);   // the largest |error| of the window
      // A later time for a known site returns the same index rather than adding the site again.
      assertEquals(site, stat.getSitesInd("AA000", 10, 20, TimeScale.parseNoException("2015.03.18T00:00")));
      assertEquals(TimeScale.parseNoException("2015.03.17T23:45"), stat.timeUpdated[0][site]);
      assertEquals(1, Files.readAllLines(new File(tmp.getRoot(), "SlidingAverage_" + CharChoice.getByIndex(0).getName() + "_AA000.txt").toPath()).size());
   }

   @Test
   public void histogramBinsClampOutOfRangeErrors()
   {  Statistics stat = statistics();          // |error| from 0.1 to 200 in steps of 2.5: 80 bins
      // Bins use |error|: 0.05 is below the 0.1 start and falls in bin 0, 2.7 gives 2.7 / 2.5 =
      // 1.08, bin 1, and 500 clamps to the last bin, 79.
      assertEquals(0, stat.bin(0.05));
      assertEquals(1, stat.bin(-2.7));
      assertEquals(79, stat.bin(500));
      assertEquals(2, Statistics.region(-60));
      assertEquals(0, Statistics.region(19.9));
      // Longitude -30 deg shifts by -2 hours: 01 - 2 = -1 wraps to 23.
      assertEquals(23, Statistics.localHour(TimeScale.parseNoException("2015.03.17T01:00"), -30));
   }
}
