/*
 * Reads a sample IONEX file into an IonexRecordSet and checks its grid, times, characteristic and
 * first values. It also puts one IONEX map onto a project Geomap grid, reads a copy whose epochs
 * are moved to a month end, exports a small Geomap back to IONEX layout, and checks that a map
 * with dimension 3 is refused. The edited copies are made by text replacement on the sample's
 * lines and written into a TemporaryFolder.
 */
package edu.zenvero.lgdc.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.Geomap;
import edu.zenvero.lgdc.geospace.MapChoice;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * IonexMap reading an IONEX file made for the project into IonexRecordSet and its grid.
 */
public class IonexMapTest
{
   private static final String FILE = "src/test/resources/edu/zenvero/lgdc/format/test/resources/uq013040.10i";

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void readsTheMapsAndTheirGrid()
   {  IonexRecordSet set = new IonexRecordSet();
      assertTrue(IonexMap.read(set, FILE));
      IonexGrid grid = set.getGrid();
      assertEquals(44, grid.getTotalLatitudes());    // 86 to -86 by -4
      assertEquals(46, grid.getTotalLongitudes());   // -180 to 180 by 8
      assertEquals(2, grid.getTotalTimes());
      // The first map is at 04:00 and the second at 08:00.
      assertEquals(TimeScale.parseNoException("2010.01.13T08:00"), grid.getTime(1));
      // 07:00 lies 3 h from the first step and 1 h from the second, so the closest step, index 1,
      // is expected.
      assertEquals(1, grid.getIndex(TimeScale.parseNoException("2010.01.13T07:00")));
      assertEquals(CharChoice.VTEC, set.getChar());
      assertEquals(7.4, set.getMap(0)[0], 1e-9);     // first value 74 with exponent -1
      assertEquals(5.0, set.getMap(0)[8], 1e-9);
   }

   /** the 1D map's rows run from 90 to -90 by -4 (IONEX row 43, -86, is its row 44), its columns from -180 by 8 */
   @Test
   public void geomapTakesTheLastRowsOfTheFile()
   {  IonexRecordSet set = new IonexRecordSet();
      assertTrue(IonexMap.read(set, FILE));
      double[] ionex = set.getMap(0);
      Geomap map = new Geomap(MapChoice.VTEC_CLIMATE, -1.0);
      map.setEarthGrid(new EarthGrid(46, 45));
      assertTrue(map.setIonexMapValues(ionex, set.getGrid()));
      // IONEX rows are 46 wide and include 180, while Geomap rows are 45 wide and stop at 172, so
      // the same node has different flat indexes: 43 * 46 + 44 = 2022 against 44 * 45 + 44 = 2024.
      assertEquals(ionex[43 * 46 + 44], map.getMap_1D()[44 * 45 + 44], 1e-9);   // -86, 172
      double mean = 0;
      for (int i = 43 * 46; i < 43 * 46 + 45; i++)
         mean += ionex[i] / 45;
      // Index 45 * 45 is the first node of the -90 row, which is expected to hold the mean of the
      // 45 values of IONEX row 43 (-86), leaving out its repeated 180 node.
      assertEquals(mean, map.getMap_1D()[45 * 45], 1e-9);
   }

   /** a daily file's last map, at 24:00, may fall in the next month */
   @Test
   public void readsMapsAcrossTheEndOfAMonth() throws Exception
   {  List<String> lines = Files.readAllLines(new File(FILE).toPath());
      // The first epoch moves to January 31 20:00 and the second to February 1 00:00. The strings
      // match the fixed-width epoch fields of the sample.
      lines.replaceAll(line -> line.replace("2010     1    13     4", "2010     1    31    20").replace("2010     1    13     8", "2010     2     1     0"));
      File file = tmp.newFile("monthend.10i");
      Files.write(file.toPath(), lines);
      IonexRecordSet set = new IonexRecordSet();
      assertTrue(IonexMap.read(set, file.getPath()));
      assertEquals(TimeScale.parseNoException("2010.02.01T00:00"), set.getGrid().getTime(1));
   }

   /** the export drops the pole rows and closes each row with a copy of its first node at 180 */
   @Test
   public void exportClosesEveryRowWithItsFirstNode()
   {  Geomap map = new Geomap(MapChoice.VTEC_CLIMATE, -1.0);
      map.setEarthGrid(new EarthGrid(5, 4));
      // Twenty values on a 5 x 4 grid: the first and last rows are constant pole rows, and the
      // rows in between hold 2–5, 6–9 and 10–13.
      map.setMapValues(new double[] {1, 1, 1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 14, 14, 14}, TimeScale.parseNoException("2015.03.17T23:45"));
      IonexRecordSet set = new IonexRecordSet();
      assertTrue(set.setGambitMaps(new Geomap[] {map}));
      // 3 inner rows times (4 + 1) nodes = 15.
      assertEquals(15, set.getMap(0).length);
      // Index 4 closes the first row with a copy of its first node, 2; index 14 closes the last
      // row with a copy of 10.
      assertEquals(2, set.getMap(0)[4], 1e-9);
      assertEquals(10, set.getMap(0)[14], 1e-9);
   }

   @Test
   public void refusesAMapThatIsNot2D() throws Exception
   {  List<String> lines = Files.readAllLines(new File(FILE).toPath());
      // Only the header line labelled MAP DIMENSION has its value changed from 2 to 3.
      for (int i = 0; i < lines.size(); i++)
         if (lines.get(i).endsWith("MAP DIMENSION       "))
            lines.set(i, lines.get(i).replaceFirst("     2", "     3"));
      File file = tmp.newFile("map3d.10i");
      Files.write(file.toPath(), lines);
      // read returns false instead of filling the set.
      assertFalse(IonexMap.read(new IonexRecordSet(), file.getPath()));
   }
}
