/*
 * Drives GambitUserApp's main window from start to close: a class setup builds one frame, records
 * its start state and shows it, then the tests run in name order. Each test works the control
 * panel's buttons, combo boxes and fields on the Swing event thread, then checks the shared static
 * core, the globe's layers or the files a report writes. All tests use the same frame and core, so
 * each one starts from the time, selections and loaded data that the earlier ones leave; several
 * put their selections back before ending. Helpers walk container trees to find components, poll
 * conditions against timeouts, wait for progress dialogs to close, and answer the dialogs that
 * reports open.
 */
package edu.zenvero.giro.gambit.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.zenvero.giro.gambit.core.AlgorithmVersions;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.LocalDataType;
import edu.zenvero.giro.gambit.core.SitesChoice;
import edu.zenvero.giro.gambit.core.SitesTypeChoice;
import edu.zenvero.giro.gambit.database.GambitDatabaseReader;
import edu.zenvero.giro.gambit.display.GAMBITAnnotations.SitesCirclesAnnotation;
import edu.zenvero.giro.gambit.display.GambitLayers.LayerSpec;
import edu.zenvero.giro.gambit.display.MinMaxForDisplay;
import edu.zenvero.giro.gambit.display.MinMaxForDisplay.MinMaxAlgorithm;
import edu.zenvero.giro.gambit.display.WWindowManager;
import edu.zenvero.giro.gambit.gui.ChartIconSelectHandler;
import edu.zenvero.giro.gambit.gui.DatePanel;
import edu.zenvero.giro.gambit.reports.MufJsonTags;
import edu.zenvero.giro.gambit.reports.ReportChoice;
import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.api.UserCredentials;
import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.format.IonexMap;
import edu.zenvero.lgdc.format.IonexRecordSet;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.Geomap;
import edu.zenvero.lgdc.geospace.MapChoice;
import edu.zenvero.lgdc.geospace.MapTypeChoice;
import edu.zenvero.lgdc.gui.panels.DateRangePanel;
import edu.zenvero.lgdc.time.TimeScale;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gov.nasa.worldwind.WorldWindow;
import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.event.SelectEvent;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Vec4;
import gov.nasa.worldwind.globes.Globe2D;
import gov.nasa.worldwind.layers.IconLayer;
import gov.nasa.worldwind.layers.Layer;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.pick.PickedObject;
import gov.nasa.worldwind.pick.PickedObjectList;
import gov.nasa.worldwind.render.GlobeAnnotation;
import gov.nasa.worldwind.render.Renderable;
import gov.nasa.worldwind.render.WWIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * GambitUserApp against the Firebird server and the stand-ins, under an X display (Xvfb): its
 * start, and the jobs of its control panel, each through the panel's own controls.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)   // the site charts need the observations that "Get Data" loads
public class GambitUserAppTest
{
   /**
    * The one window every test drives; it stays null if setUp fails before building it, and the
    * after-class method checks for that.
    */
   private static GambitUserApp.AppFrame frame;
   /**
    * A copy of the core's time of validity taken right after construction, before any test runs,
    * so a later change of the core's time object leaves it as it was; t02 compares it.
    */
   private static TimeScale startTime;
   /**
    * Names of those of the three map layers that were absent from the globe's layer list or held
    * no renderables at start; t02 expects none.
    */
   private static List<String> startLayersWithoutRenderables = new ArrayList<>();

   /**
    * Order matters here: the fixture starts first, setupParams runs before the frame is built, and
    * the start state is recorded before the frame is shown.
    */
   @BeforeClass
   public static void setUp() throws Exception
   {  UserAppFixture.start();
      GambitUserApp.setupParams();
      frame = new GambitUserApp.AppFrame();
      // the state right after the start, checked by its own test
      startTime = (TimeScale) GambitUserApp.AppFrame.core.getTimeOfValidity().clone();
      // A layer is listed if it is not in the model's layers or has zero renderables; the cast
      // takes each of the three layers to be a RenderableLayer.
      for (LayerSpec spec : new LayerSpec[] {LayerSpec.MAIN_SURFACE, LayerSpec.MAGNETIC_EQUATOR, LayerSpec.SOLAR_TERMINATOR})
         if (!frame.getWwd().getModel().getLayers().contains(spec.getLayer())
             || ((RenderableLayer) spec.getLayer()).getNumRenderables() == 0)
            startLayersWithoutRenderables.add(spec.getName());
      // The frame is shown on the event thread only after the state was recorded, so that state is
      // the one construction alone produced.
      SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
   }

   /** Closing the window saves the options (and releases the registry resources) */
   @AfterClass
   public static void closingTheWindowSavesTheOptions() throws Exception
   {  if (frame == null)
         return;
      // The options file is deleted first, so a non-zero length afterwards can only come from the
      // close; File.length gives 0 for a missing file.
      File ini = new File(GambitConstants.USER_FOLDER + "Gambit_UserApp.ini");
      Files.deleteIfExists(ini.toPath());
      // A WINDOW_CLOSING event sent on the event thread runs the frame's close handling as a
      // user's close would; dispose follows on this thread.
      SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
      frame.dispose();
      assertTrue(ini.length() > 0);
   }

   @Test
   public void t01_loginServiceRefusesAWrongPassword() throws Exception
   {  UserCredentials creds = new UserCredentials();
      // A wrong password for the fixture's user, from the loopback address.
      creds.set(UserAppFixture.USER, "not-the-password", null, null, "127.0.0.1");
      // An empty result, no database farms, is how a refused login shows here.
      assertTrue(LgdcRegistry.buildDatabaseFarmsByUrl(Application.GAMBIT_EXPLORER_USERAPP, creds, "test", "Linux").isEmpty());
   }

   @Test
   public void t02_appFrameStartsAtItsFirstTimeWithTheMapLayers()
   {  assertEquals(TimeScale.parseNoException("2015.03.17T23:45"), startTime);
      // Compared to an empty list so a failure prints the names of the missing layers.
      assertEquals(new ArrayList<String>(), startLayersWithoutRenderables);
   }

   @Test
   public void t06_reportsOfTheUserAppWriteTheirFilesAndANonIntegerParameterGetsTheCodesMessage() throws Exception
   {  TimeScale tov = GambitUserApp.AppFrame.core.getTimeOfValidity();
      // At 23:30 this names 20150317_2330.json; the UDL file below adds seconds,
      // 20150317_233000.json, so the two never collide.
      File muf = new File(GambitConstants.OUTPUT_FOLDER + tov.toFormatUT("yyyyMMdd_HHmm") + ".json");
      File udl = new File(GambitConstants.OUTPUT_FOLDER + tov.toFormatUT("yyyyMMdd_HHmmss") + ".json");
      File network = new File(GambitConstants.OUTPUT_FOLDER + "giro_stations.txt");
      // Old files are removed so that generate, which waits for a non-empty file, can only succeed
      // on a new one.
      for (File f : new File[] {muf, udl, network})
         Files.deleteIfExists(f.toPath());

      // Each generate call waits for its file and for the report's progress to reach 100 before
      // the next report starts.
      generate(ReportChoice.PECASUS_MUF3000, muf);
      generate(ReportChoice.UDL_COEFFICIENTS, udl);
      generate(ReportChoice.GIRO_NETWORK, network);

      // the grid arrays follow the metadata that describes them
      JsonObject json = JsonParser.parseString(Files.readString(muf.toPath())).getAsJsonObject();
      // The metadata holds the valid time and, for each axis, its columns, min, delta and max.
      JsonObject metadata = json.getAsJsonObject("metadata");
      assertEquals(tov.toFormatUT("yyyyMMdd'T'HHmm"), metadata.get(MufJsonTags.ELEMENT_VALID_TIME).getAsString());
      for (String axis : new String[] {"Latitude", "Longitude"})
      {  JsonObject description = metadata.getAsJsonObject(axis);
         JsonArray values = json.getAsJsonArray(axis);
         // The number of values on an axis must equal the column count its metadata gives.
         assertEquals(axis, description.get("columns").getAsInt(), values.size());
         int[] sorted = new int[values.size()];   // latitudes run from north to south
         for (int i = 0; i < sorted.length; i++)
            sorted[i] = values.get(i).getAsInt();
         // Sorted first because the latitude array descends; the check below is on the ascending
         // order.
         Arrays.sort(sorted);
         // Each sorted value must be min + i x delta: with min -80 and delta 10, the values must
         // run -80, -70, -60 and so on.
         for (int i = 0; i < sorted.length; i++)
            assertEquals(axis, description.get("min").getAsInt() + i * description.get("delta").getAsInt(), sorted[i]);
         assertEquals(axis, description.get("max").getAsInt(), sorted[sorted.length - 1]);
      }
      // The MUF grid has one row per latitude and one column per longitude.
      JsonArray muf3000 = json.getAsJsonArray(MufJsonTags.ARRAY_MUF3000F2);
      assertEquals(json.getAsJsonArray("Latitude").size(), muf3000.size());
      assertEquals(json.getAsJsonArray("Longitude").size(), muf3000.get(0).getAsJsonArray().size());
      // a height in km once scaled as its metadata says
      double hmF2 = json.getAsJsonArray(MufJsonTags.ARRAY_HMF2).get(0).getAsJsonArray().get(0).getAsInt()
            * metadata.getAsJsonObject(MufJsonTags.ARRAY_HMF2).get("scalefactor").getAsDouble();
      // Once scaled, a height between 100 and 1000 km counts as plausible; the message shows the
      // value on failure.
      assertTrue(String.valueOf(hmF2), hmF2 > 100 && hmF2 < 1000);
      // the version stored at the time and the sizes of its four coefficient sets (76 x 13 each)
      JsonObject record = JsonParser.parseString(Files.readString(udl.toPath())).getAsJsonObject();
      // The system name is the version stored for this time.
      assertEquals("IRTAM 0.2", record.get("system").getAsString());
      assertEquals(tov.toFormatUT("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"), record.get("startTimeUTC").getAsString());
      assertTrue(record.get("systemInfo").getAsString().contains("TOTAL_COEFS_PER_IONOCHAR: 988,988,988,988;"));
      // Four sets of 988 coefficients give 3952 values in the flat data array.
      assertEquals(4 * 988, record.getAsJsonObject("datum").getAsJsonArray("data").size());
      // The station list must name a site known from the sample data.
      assertTrue(Files.readString(network.toPath()).contains("MHJ45"));

      // a report parameter that is not an integer
      AbstractButton button = find(frame, AbstractButton.class, b -> "Generate".equals(b.getText()));
      Container panel = button.getParent();
      JTextField parameter = (JTextField) panel.getComponent(Arrays.asList(panel.getComponents()).indexOf(button) + 1);
      // invokeLater, not invokeAndWait: the error dialog is modal, so a waiting call would block
      // until it closed, and the test thread has to find the dialog and dispose of it.
      SwingUtilities.invokeLater(() -> { parameter.setText("x"); button.doClick(); });
      JDialog dialog = waitForDialog();
      String message = String.valueOf(find(dialog, JOptionPane.class, p -> true).getMessage());
      SwingUtilities.invokeAndWait(dialog::dispose);
      assertEquals("Report parameter must be integer", message);
      // After the message the field falls back to "0"; it is polled because that can happen after
      // the dialog has gone.
      waitFor(() -> "0".equals(parameter.getText()), 30);
   }

   @Test
   public void t04_manualColourScaleSetsTheFactorAndRefusesANonNumberWithTheCodesMessage() throws Exception
   {  JTextField field = find(frame, JTextField.class, t -> t.getToolTipText() != null && t.getToolTipText().contains("Set color scale manually"));
      JSlider slider = find(frame, JSlider.class, t -> true);
      // Typing 0.3 gives a factor of 1.3, so the factor is 1 plus the typed value.
      SwingUtilities.invokeAndWait(() -> { field.setText("0.3"); field.postActionEvent(); });
      assertEquals(1.3, GambitConstants.COLOR_SATURATION_FACTOR, 1e-9);
      // Reset to 0 first, so the text the field reverts to after the bad input is "0.0".
      SwingUtilities.invokeAndWait(() -> { field.setText("0"); field.postActionEvent(); });
      // invokeLater again, because the message dialog is modal.
      SwingUtilities.invokeLater(() -> { field.setText("abc"); field.postActionEvent(); });
      JDialog dialog = waitForDialog();
      String message = String.valueOf(find(dialog, JOptionPane.class, p -> true).getMessage());
      SwingUtilities.invokeAndWait(dialog::dispose);
      assertTrue(message, message.startsWith("Parameter for color slider must be real number"));
      waitFor(() -> "0.0".equals(field.getText()), 30);   // the text goes back to the slider's value
   }

   @Test
   public void t04b_minMaxAlgorithmBoxSetsTheSurfaceColourRange() throws Exception
   {  JComboBox<?> algorithms = find(frame, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof MinMaxAlgorithm);
      // MINMAX is selected first to record the full surface range.
      SwingUtilities.invokeAndWait(() -> algorithms.setSelectedItem(MinMaxAlgorithm.MINMAX));
      // Copied so the values kept are those of this algorithm even if the returned array is reused
      // later.
      double[] minMax = MinMaxForDisplay.getSurfaceMinMax().clone();
      SwingUtilities.invokeAndWait(() -> algorithms.setSelectedItem(MinMaxAlgorithm.ONESIGMA));
      assertEquals(MinMaxAlgorithm.ONESIGMA, MinMaxForDisplay.getAlgorithm());
      double[] oneSigma = MinMaxForDisplay.getSurfaceMinMax().clone();
      // MINMAX is restored before the assertion, so it is put back even when the check fails.
      SwingUtilities.invokeAndWait(() -> algorithms.setSelectedItem(MinMaxAlgorithm.MINMAX));
      // The one-sigma range must lie strictly inside the min-max range on both ends.
      assertTrue(Arrays.toString(minMax) + " " + Arrays.toString(oneSigma), oneSigma[0] > minMax[0] && oneSigma[1] < minMax[1]);
   }

   @Test
   public void t03_vtecClimateMapComesFromTheIonexFileOfTheDataServer()
   {  assertMapFromIonex("samples/dataservers/vtec/2015/gmbt0760.15i", GambitUserApp.AppFrame.core.getChar(CharChoice.VTEC).climateMap);
   }

   private static void assertMapFromIonex(String file, Geomap map)
   {  IonexRecordSet set = new IonexRecordSet();
      assertTrue(IonexMap.read(set, file));
      double[] ionex = set.getMap(set.getGrid().getIndex(GambitUserApp.AppFrame.core.getTimeOfValidity()));
      int nLons = map.getEarthGrid().getNumLongitudeNodes();
      assertEquals(file, ionex[0], map.getMap_1D()[nLons], 1e-9);   // first IONEX row is the map's second row
      // An IONEX row has one value more than a Geomap row, since it holds both -180 and 180. With
      // 72 longitude nodes, the IONEX second row starts at 73, which matches the map's third row
      // at 144.
      assertEquals(file, ionex[nLons + 1], map.getMap_1D()[2 * nLons], 1e-9);
   }

   @Test
   public void t08_gnssVtecExtMapDrawsAfterGetExtDataHiResOffAndOn() throws Exception
   {  AbstractButton getExt = find(frame, AbstractButton.class, b -> "Get ext data".equals(b.getText()));
      AbstractButton hiRes = find(frame, AbstractButton.class, b -> "Hi-res".equals(b.getText()));
      RenderableLayer ext = (RenderableLayer) LayerSpec.EXTERNAL_SURFACE.getLayer();
      // Get ext data loads in the background; the wait below lasts until the TEC exists, its
      // network data is ready and the layer has drawn, up to 120 s.
      SwingUtilities.invokeAndWait(getExt::doClick);
      waitFor(() -> GambitUserApp.AppFrame.core.getTEC() != null && GambitUserApp.AppFrame.core.getTEC().isNetworkDataReady()
                    && ext.getNumRenderables() > 0, 120);
      // The GPS VTEC map is the external map shown by default.
      assertEquals(MapChoice.EVTEC_GPS, GambitUserApp.AppFrame.core.getCurrentExternalMapChoice());
      // Cloned so the low-resolution values stay fixed when the map is rebuilt.
      double[] lowRes = GambitUserApp.AppFrame.core.getTEC().getMap_1D().clone();
      SwingUtilities.invokeAndWait(hiRes::doClick);   // the map is built again without extrapolation
      assertTrue(GambitUserApp.AppFrame.core.isHighResTecMap());
      assertFalse(Arrays.equals(lowRes, GambitUserApp.AppFrame.core.getTEC().getMap_1D()));
      // A second click switches hi-res off again, and the rebuilt map must equal the first within
      // 1e-9, so the build is repeatable.
      SwingUtilities.invokeAndWait(hiRes::doClick);
      assertArrayEquals(lowRes, GambitUserApp.AppFrame.core.getTEC().getMap_1D(), 1e-9);
   }

   @Test
   public void t08b_slabThicknessAndDeltaExtMapsDrawAndAMissingFileGetsTheClientsMessage() throws Exception
   {  JComboBox<?> extMaps = find(frame, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) == MapChoice.EVTEC_GPS);
      AbstractButton getExt = find(frame, AbstractButton.class, b -> "Get ext data".equals(b.getText()));
      RenderableLayer ext = (RenderableLayer) LayerSpec.EXTERNAL_SURFACE.getLayer();
      Core core = GambitUserApp.AppFrame.core;
      // Selecting the slab-thickness map draws it at once, with no new Get ext data.
      SwingUtilities.invokeAndWait(() -> extMaps.setSelectedItem(MapChoice.ESLAB_THICKNESS));
      assertTrue(ext.getNumRenderables() > 0);
      // At least one cell must hold a value and not the map's no-value marker.
      assertTrue(Arrays.stream(core.getSlabThickness().getMap_1D()).anyMatch(v -> v != core.getSlabThickness().getNoValue()));

      // a delta map takes the day before as its baseline: both GPS TEC files come from the stand-in
      SwingUtilities.invokeAndWait(() -> extMaps.setSelectedItem(MapChoice.EVTEC_GPS_DELTA));
      TimeScale baseline = (TimeScale) core.getTimeOfValidity().clone();
      // The baseline is 24 hours earlier: from 2015.03.17 23:30 it is 2015.03.16 23:30.
      baseline.add(TimeScale.HOUR, -24);
      assertEquals(baseline, core.getBaselineTime());
      // This download fetches the baseline day's TEC besides the current one.
      SwingUtilities.invokeAndWait(getExt::doClick);
      waitForTasks(600);
      assertTrue(core.getBackgroundTEC().isNetworkDataReady());
      // The delta map is taken from the core's timeline at the current time.
      Geomap delta = (Geomap) core.mapsTimeline.get(core.getTimeOfValidity(), MapChoice.EVTEC_GPS_DELTA);
      // The first cell that holds a value; getAsInt throws if every cell is empty.
      int cell = IntStream.range(0, delta.getMap_1D().length).filter(i -> delta.getMap_1D()[i] != delta.getNoValue()).findFirst().getAsInt();
      // The delta at that cell must equal the current TEC minus the baseline TEC.
      assertEquals(core.getTEC().getMap_1D()[cell] - core.getBackgroundTEC().getMap_1D()[cell], delta.getMap_1D()[cell], 1e-6);
      assertTrue(ext.getNumRenderables() > 0);
      SwingUtilities.invokeAndWait(() -> extMaps.setSelectedItem(MapChoice.ESLAB_THICKNESS_DELTA));
      assertTrue(ext.getNumRenderables() > 0);

      // a baseline day with no file on the server
      DatePanel first = find(frame, DatePanel.class, p -> true);
      DatePanel baselinePanel = find(frame, DatePanel.class, p -> p != first);
      // System.out is swapped for a buffer to catch the printed message, and the finally block
      // restores it even on a timeout.
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      try
      {  System.setOut(new PrintStream(printed, true));
         // The date and the click go in one event-thread call, so the download uses the new
         // baseline day.
         SwingUtilities.invokeAndWait(() -> { baselinePanel.setDate(TimeScale.parseNoException("2015.03.10T23:30")); getExt.doClick(); });
         waitForTasks(600);
      }
      finally
      {  System.setOut(out);
      }
      assertTrue(printed.toString().contains("Could not find file"));
      // After the failed load the background TEC must not report its network data as ready.
      assertFalse(core.getBackgroundTEC().isNetworkDataReady());
      // The default external map is put back for later tests.
      SwingUtilities.invokeAndWait(() -> extMaps.setSelectedItem(MapChoice.EVTEC_GPS));
   }

   @Test
   public void t09_animateWritesTheAnimatedGifOfTheExtMap() throws Exception
   {  long start = System.currentTimeMillis();
      AbstractButton surface = find(frame, AbstractButton.class, b -> "Surface".equals(b.getText()));
      AbstractButton circles = find(frame, AbstractButton.class, b -> "Circles".equals(b.getText()));
      AbstractButton ext = find(frame, AbstractButton.class, b -> "Ext. maps".equals(b.getText()));
      AbstractButton gif = find(frame, AbstractButton.class, b -> "Make Animated GIF".equals(b.getText()));
      AbstractButton animate = find(frame, AbstractButton.class, b -> "Animate".equals(b.getText()));
      // The duration box is found by its first item, "24 hours".
      JComboBox<?> durations = find(frame, JComboBox.class, c -> c.getItemCount() > 0 && "24 hours".equals(c.getItemAt(0)));
      // All settings are made in the same event-thread call as the click: surface and circles off,
      // external maps and GIF output on, a 4-hour span.
      SwingUtilities.invokeAndWait(() -> {
         surface.setSelected(false);
         circles.setSelected(false);
         ext.setSelected(true);
         gif.setSelected(true);
         durations.setSelectedItem("4 hours");
         animate.doClick();
      });
      // A one-element array, so the lambda can hand the file it found back to this method.
      File[] found = new File[1];
      // The animation can take up to 600 s to write its file.
      waitFor(() -> (found[0] = newestGif(new File(GambitConstants.MOVIES_OUTPUT_FOLDER), start)) != null, 600);
      try (ImageInputStream in = ImageIO.createImageInputStream(found[0]))
      {  ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
         reader.setInput(in);
         // With allowSearch true the reader counts every frame; more than one frame shows the GIF
         // is animated.
         assertTrue(reader.getNumImages(true) > 1);
      }
      finally
      {  SwingUtilities.invokeAndWait(() -> { surface.setSelected(true); circles.setSelected(true); });
      }
   }

   /** The window capture that the master's same-local-time report shows (showWWdCapture) */
   @Test
   public void t09b_captureOfTheGlobeIsWrittenAndShownInItsOwnWindow() throws Exception
   {  File capture = new File(GambitConstants.MOVIES_OUTPUT_FOLDER + "temp_LT");
      Files.deleteIfExists(capture.toPath());
      // The window count before, so exactly one new window can be checked for.
      int windows = Window.getWindows().length;
      SwingUtilities.invokeAndWait(() -> frame.showWWdCapture(GambitUserApp.AppFrame.core.getTimeOfValidity()));
      // The capture must be as wide as the globe component.
      assertEquals(((Component) frame.getWwd()).getWidth(), ImageIO.read(capture).getWidth());
      assertEquals(windows + 1, Window.getWindows().length);
   }

   /**
    * Returns the first .gif, in listing order, modified at or after the given time. A directory's
    * contents are searched before its own name is tested. Gives null when none is found or the
    * folder cannot be listed.
    */
   private static File newestGif(File folder, long after)
   {  File[] files = folder.listFiles();
      if (files != null)
         for (File f : files)
         {  File inner = f.isDirectory() ? newestGif(f, after) : null;
            if (inner != null)
               return inner;
            if (f.getName().endsWith(".gif") && f.lastModified() >= after)
               return f;
         }
      return null;
   }

   @Test
   public void t06b_eachCharacteristicDrawsEachOfItsMapTypesAndItsSitesTypesDrawTheirCircles() throws Exception
   {  JComboBox<?> chars = find(frame, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof CharChoice);
      JComboBox<?> surfaceType = find(frame, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof MapTypeChoice);
      // The surface layer whose renderables show that a map was drawn.
      RenderableLayer surface = (RenderableLayer) LayerSpec.MAIN_SURFACE.getLayer();
      List<String> notDrawn = new ArrayList<>();
      // Every characteristic is tried with every map type, and pairs that draw nothing are
      // collected rather than stopping at the first.
      for (int c = 0; c < chars.getItemCount(); c++)
      {  CharChoice cc = (CharChoice) chars.getItemAt(c);
         SwingUtilities.invokeAndWait(() -> chars.setSelectedItem(cc));
         for (int i = 0; i < surfaceType.getItemCount(); i++)
         {  MapTypeChoice type = (MapTypeChoice) surfaceType.getItemAt(i);
            if (type == MapTypeChoice.MEDIAN_30DAY)
               continue;   // t06e
            SwingUtilities.invokeAndWait(() -> surfaceType.setSelectedItem(type));
            waitForTasks(300);
            // The core's current choice must be the one MapChoice.getSurfaceChoice gives for the
            // pair.
            assertEquals(MapChoice.getSurfaceChoice(cc, type), GambitUserApp.AppFrame.core.getCurrentMapChoice());
            if (surface.getNumRenderables() == 0)
               notDrawn.add(cc + " " + type);
         }
      }
      // FOF2 climate is restored before the assertion, so later tests start from it even on
      // failure.
      SwingUtilities.invokeAndWait(() -> { chars.setSelectedItem(CharChoice.FOF2); surfaceType.setSelectedItem(MapTypeChoice.CLIMATE); });
      waitForTasks(300);
      // Compared to an empty list so a failure lists every undrawn pair.
      assertEquals(new ArrayList<String>(), notDrawn);

      // The sites box is the CharChoice combo box other than the surface one.
      JComboBox<?> sitesChars = find(frame, JComboBox.class, c -> c != chars && c.getItemCount() > 0 && c.getItemAt(0) instanceof CharChoice);
      JComboBox<?> sitesType = find(frame, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof SitesTypeChoice);
      RenderableLayer circles = (RenderableLayer) LayerSpec.COLOR_CIRCLES.getLayer();
      for (int c = 0; c < sitesChars.getItemCount(); c++)
         for (int i = 0; i < sitesType.getItemCount(); i++)
         {  CharChoice cc = (CharChoice) sitesChars.getItemAt(c);
            if (cc == CharChoice.VTEC || cc == CharChoice.TAU || cc == CharChoice.CUSTOM)
               continue;   // the sample database has no site observations of these
            SitesTypeChoice type = (SitesTypeChoice) sitesType.getItemAt(i);
            // Characteristic and sites type are set in one call, so each pair is checked as a
            // whole.
            SwingUtilities.invokeAndWait(() -> { sitesChars.setSelectedItem(cc); sitesType.setSelectedItem(type); });
            // The core's sites choice must be the one SitesChoice.getSiteChoice gives for the
            // pair.
            assertEquals(SitesChoice.getSiteChoice(cc, type), GambitUserApp.AppFrame.core.getCurrentSitesChoice());
            assertACircleIsDrawnAtASite(cc + " " + type, circles);
         }
      // FOF2 observations are restored for the later tests.
      SwingUtilities.invokeAndWait(() -> { sitesChars.setSelectedItem(CharChoice.FOF2); sitesType.setSelectedItem(SitesTypeChoice.OBSERVATIONS); });
   }

   /**
    * In a capture of the flat globe, a site's neighbourhood changes when the sites layer is switched
    * off, and its screen point has the colour of the (opaque) circle drawn there last
    */
   private static void assertACircleIsDrawnAtASite(String message, RenderableLayer circles) throws Exception
   {  BufferedImage image = captureGlobe();
      SwingUtilities.invokeAndWait(() -> circles.setEnabled(false));
      BufferedImage withoutCircles = captureGlobe();
      SwingUtilities.invokeAndWait(() -> circles.setEnabled(true));
      // Keyed by position in the layer's order; a later annotation at the same position replaces
      // the colour but keeps the first place, so the colour kept is that of the circle drawn last.
      Map<Position, Color> top = new LinkedHashMap<>();
      for (Renderable r : circles.getRenderables())
         if (r instanceof SitesCirclesAnnotation)   // the layer holds the legend too
            top.put(((GlobeAnnotation) r).getPosition(), ((GlobeAnnotation) r).getAttributes().getTextColor());
      // drawn collects the sites that pass; seen records every site checked, for the failure
      // message.
      List<String> drawn = new ArrayList<>(), seen = new ArrayList<>();
      // On the event thread, because the view and globe are the ones drawing uses.
      SwingUtilities.invokeAndWait(() -> {
         WorldWindow wwd = frame.getWwd();
         Globe2D globe = (Globe2D) wwd.getModel().getGlobe();
         int offset = globe.getOffset();   // that of the last of the map's repeats drawn
         // Offset 0 projects onto the central copy of the flat map; the old offset is put back at
         // the end.
         globe.setOffset(0);
         for (Map.Entry<Position, Color> site : top.entrySet())
         {  Vec4 screen = wwd.getView().project(wwd.getModel().getGlobe().computePointFromPosition(site.getKey()));
            // The projection counts y upward from the bottom, so it is flipped: with a height of
            // 600, a projected y of 100 is image row 499.
            int x = (int) Math.round(screen.x), y = image.getHeight() - 1 - (int) Math.round(screen.y);
            // Sites within 4 pixels of an edge are skipped, so the 9 x 9 window below stays inside
            // the image.
            if (x < 4 || y < 4 || x >= image.getWidth() - 4 || y >= image.getHeight() - 4)
               continue;
            Color pixel = new Color(image.getRGB(x, y)), circle = site.getValue();
            boolean changed = false;
            // Any pixel in the 9 x 9 neighbourhood that differs between the two captures shows
            // that the circles changed this spot.
            for (int dx = -4; dx <= 4; dx++)
               for (int dy = -4; dy <= 4; dy++)
                  changed |= image.getRGB(x + dx, y + dy) != withoutCircles.getRGB(x + dx, y + dy);
            // A changed spot counts if the circle is translucent or the pixel is within 30 in
            // summed channel differences: pixel (200,40,40) and circle (210,30,35) differ by
            // 10+10+5 = 25 and pass.
            if (changed && (circle.getAlpha() < 255   // a value near the range's minimum is drawn translucent
                            || Math.abs(pixel.getRed() - circle.getRed()) + Math.abs(pixel.getGreen() - circle.getGreen())
                               + Math.abs(pixel.getBlue() - circle.getBlue()) < 30))
               drawn.add(site.getKey().toString());
            seen.add(site.getKey() + " " + pixel + " " + circle + " alpha " + circle.getAlpha() + (changed ? "" : " unchanged"));
         }
         globe.setOffset(offset);
      });
      // At least one site must pass.
      assertFalse(message + " " + seen, drawn.isEmpty());
   }

   /** On the event thread, as the program captures: off it, the window's screen location can deadlock with drawing */
   private static BufferedImage captureGlobe() throws Exception
   {  File capture = new File(GambitConstants.MOVIES_OUTPUT_FOLDER + "circles_test.png");
      SwingUtilities.invokeAndWait(() -> {
         frame.getWwd().redrawNow();
         WWindowManager.makeWwdCapture(frame.getWwd(), capture.getPath(), null, null, true, null, 0, 0, 0);
      });
      return ImageIO.read(capture);
   }

   @Test
   public void t06d_reportsThatAskForAFileSitesOrATimeRangeWriteTheirFiles() throws Exception
   {  TimeScale tov = GambitUserApp.AppFrame.core.getTimeOfValidity();
      // The same time serves as both start and end of the range, so each range report covers one
      // time.
      String range = tov.toFormatUT("yyyy.MM.dd HH:mm");
      File ionex = new File(GambitConstants.OUTPUT_FOLDER, "ionex_test.dat");
      File distances = new File(GambitConstants.OUTPUT_FOLDER, "distances_test.txt");
      File coeffs = new File(GambitConstants.OUTPUT_FOLDER + "COEFFS_" + tov.toFormatUT("yyyy_MM_dd"));
      File grids = new File(GambitConstants.OUTPUT_FOLDER + "DATAGRID_" + tov.toFormatUT("yyyy_MM_dd"));
      File sites = new File(GambitConstants.OUTPUT_FOLDER + "FullSiteExport");
      // Each target is removed, file or folder, so every check below reads output this test wrote.
      for (File f : new File[] {ionex, distances, coeffs, grids, sites})
         UserAppFixture.deleteFolder(f);

      // The IONEX export asks for a file, which answer supplies once its chooser shows.
      start(ReportChoice.EXPORT_DATAGRID_IONEX);
      answer(JFileChooser.class, fc -> { fc.setSelectedFile(ionex); fc.approveSelection(); });
      waitForTasks(300);
      List<String> exported = Files.readAllLines(ionex.toPath());
      assertTrue(exported.stream().anyMatch(l -> l.contains("START OF FOF2 MAP")));
      String epoch = exported.stream().filter(l -> l.contains("EPOCH OF CURRENT MAP")).findFirst().get();
      // The epoch fields take the first 36 characters; at 2015.03.17 23:30 they must read "2015 3
      // 17 23 30 0".
      assertEquals(tov.toFormatUT("yyyy M d H m") + " 0", epoch.substring(0, 36).trim().replaceAll("\\s+", " "));
      // Lines of digits, spaces and minus signs alone are the data lines, and their values are
      // counted.
      long values = exported.stream().filter(l -> l.matches("[ 0-9-]+")).mapToLong(l -> l.trim().split("\\s+").length).sum();
      assertEquals(71 * 73, values);   // 87.5..-87.5 by 2.5, -180..180 by 5

      start(ReportChoice.GIRO_INTERSITE_DISTANCES);
      answer(JFileChooser.class, fc -> { fc.setSelectedFile(distances); fc.approveSelection(); });
      // The distances report opens its sites dialog after the file chooser.
      answer(JCheckBox.class, box -> checkSitesAndOk(box, "MHJ45", "JR055"));
      waitForTasks(300);
      List<String> lines = Files.readAllLines(distances.toPath());
      assertTrue(lines.get(0).contains("MHJ45") && lines.get(0).contains("JR055"));
      // Two sites give three lines.
      assertEquals(3, lines.size());

      // Each of these reports asks for a time range, and every text field in its panel gets the
      // same time.
      for (ReportChoice report : new ReportChoice[] {ReportChoice.OUTPUT_COEFFICIENTS, ReportChoice.EXPORT_DATAGRID_TXT, ReportChoice.EXPORT_ALL_SITES})
      {  start(report);
         answer(DateRangePanel.class, panel -> {
            for (Component c : panel.getComponents())
               if (c instanceof JTextField)
                  ((JTextField) c).setText(range);
            // OK is looked up in the dialog's window, since the panel does not hold the button.
            find(SwingUtilities.getWindowAncestor(panel), AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
         });
         // Up to 900 s for each report's task.
         waitForTasks(900);
      }
      // Exporting over a time range must leave the core at the time it had before.
      assertEquals(tov, GambitUserApp.AppFrame.core.getTimeOfValidity());
      String time = tov.toFormatUT("yyyyMMdd_HHmm");
      List<String> foF2 = Files.readAllLines(new File(coeffs, "IRTAM_foF2_COEFFS_" + time + ".ASC").toPath());
      assertTrue(foF2.contains("# Time of Validity " + tov.toFormatISO8601()));
      // The first coefficient line is the one right after the header's end.
      String[] first = foF2.get(foF2.indexOf("# END_HEADER") + 1).trim().split("\\s+");
      assertEquals(7.0, Double.parseDouble(first[0]), 1e-6);   // version 2: a constant and a sin(15 deg x UT - 180 deg) term
      assertEquals(1.0, Double.parseDouble(first[1]), 1e-6);
      List<String> grid = Files.readAllLines(new File(grids, "grid_foF2_Climate_" + time + ".dat").toPath());
      assertTrue(grid.stream().anyMatch(l -> l.equals("# Time of validity           : " + tov.toFormatISO8601())));
      assertEquals(71 * 72, grid.size() - grid.indexOf("# END_HEADER") - 1);   // 87.5..-87.5 by 2.5, -180..175 by 5
      // The folder is named start..end by hour: at 23:30 it is 2015-03-17.23..2015-03-17.23.
      File siteFolder = new File(sites, tov.toFormatUT("yyyy-MM-dd.HH") + ".." + tov.toFormatUT("yyyy-MM-dd.HH"));
      String row = Files.readAllLines(new File(siteFolder, "MHJ45_MILLSTONE HILL_foF2.dat").toPath()).stream()
                        .filter(l -> l.startsWith(tov.toFormatUT("yyyyMMdd_HH:mm"))).findFirst().get();
      // UT in hours: 23:30 gives 23.5, so the angle is 15 x 23.5 - 180 = 172.5 degrees and the
      // expected foF2 is about 7 + 0.1305 = 7.13.
      double ut = tov.get(TimeScale.HOUR_OF_DAY) + tov.get(TimeScale.MINUTE) / 60.0;
      assertEquals(7.0 + Math.sin(Math.toRadians(15 * ut - 180)), Double.parseDouble(row.trim().split("\\s+")[6]), 0.006);   // GlobalW
   }

   private static void start(ReportChoice report) throws Exception
   {  JComboBox<?> reports = find(frame, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof ReportChoice);
      AbstractButton button = find(frame, AbstractButton.class, b -> "Generate".equals(b.getText()));
      SwingUtilities.invokeAndWait(() -> { reports.setSelectedItem(report); button.doClick(); });
   }

   /** Waits for the dialog that a report opens (the one holding a component of the given type) and answers it */
   private static <T extends Component> void answer(Class<T> type, Consumer<T> answer) throws Exception
   {  List<T> found = new ArrayList<>();
      waitFor(() -> {
         for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && find((JDialog) w, type, c -> true) != null)
               return found.add(find((JDialog) w, type, c -> true));
         return false;
      }, 300);
      SwingUtilities.invokeAndWait(() -> answer.accept(found.get(0)));
   }

   private static void checkSitesAndOk(Component inDialog, String... ursis)
   {  Container dialog = SwingUtilities.getWindowAncestor(inDialog);
      for (String ursi : ursis)
         find(dialog, JCheckBox.class, b -> ursi.equals(b.getText())).setSelected(true);
      find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
   }

   /**
    * The 30-day median steps the core through the 30 days before with global weather alone and
    * comes back without the VTEC download (database mode 35), so it runs after the VTEC maps' tests
    */
   @Test
   public void t06e_thirtyDayMedianMapIsComputedAndDrawn() throws Exception
   {  JComboBox<?> surfaceType = find(frame, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof MapTypeChoice);
      // The time before, to check that the median's stepping through past days ends back at it.
      TimeScale tov = GambitUserApp.AppFrame.core.getTimeOfValidity();
      SwingUtilities.invokeAndWait(() -> surfaceType.setSelectedItem(MapTypeChoice.MEDIAN_30DAY));
      waitForTasks(600);
      assertEquals(MapChoice.FOF2_MEDIAN_30DAY, GambitUserApp.AppFrame.core.getCurrentMapChoice());
      assertEquals(tov, GambitUserApp.AppFrame.core.getTimeOfValidity());
      assertTrue(((RenderableLayer) LayerSpec.MAIN_SURFACE.getLayer()).getNumRenderables() > 0);
      // Climate is put back for the tests after.
      SwingUtilities.invokeAndWait(() -> surfaceType.setSelectedItem(MapTypeChoice.CLIMATE));
      waitForTasks(300);
   }

   @Test
   public void t07_siteIconOpensItsChartAndExportAllChartDataWritesTheCharts() throws Exception
   {  AbstractButton charts = find(frame, AbstractButton.class, b -> "Charts".equals(b.getText()));
      AbstractButton export = find(frame, AbstractButton.class, b -> "Export all chart data".equals(b.getText()));
      // Charts loads the site charts as a task, which is waited for.
      SwingUtilities.invokeAndWait(charts::doClick);
      waitForTasks(300);
      WWIcon[] icon = new WWIcon[1];
      // Waits for an icon carrying a StationIndex, keeping the last one found, and for the export
      // button to become enabled.
      waitFor(() -> {
         for (Layer layer : frame.getWwd().getModel().getLayers())
            if (layer instanceof IconLayer)
               for (WWIcon i : ((IconLayer) layer).getIcons())
                  if (i.getValue("StationIndex") != null)
                     icon[0] = i;
         return icon[0] != null && export.isEnabled();
      }, 30);
      TimeScale tov = GambitUserApp.AppFrame.core.getTimeOfValidity();
      // The icon's title names both the chart image and the chart window.
      String title = icon[0].getValue(AVKey.TITLE).toString();
      // A pick list holding just this icon is passed to a new handler as a left double click, as
      // the globe would pass it.
      PickedObjectList picked = new PickedObjectList();
      picked.add(new PickedObject(0, icon[0]));
      ChartIconSelectHandler handler = new ChartIconSelectHandler(tov, frame);
      SwingUtilities.invokeAndWait(() -> handler.selected(new SelectEvent(frame.getWwd(), SelectEvent.LEFT_DOUBLE_CLICK, new Point(1, 1), picked)));
      // The chart image is written under a folder named for the time.
      File folder = new File(GambitConstants.REPORT_IMAGE_FOLDER + tov.toFilenameAlternative());
      assertTrue(new File(folder, title + ".jpg").length() > 0);
      boolean shown = false;
      // Some showing frame must carry the chart's title.
      for (Window w : Window.getWindows())
         shown |= w instanceof JFrame && w.isShowing() && title.equals(((JFrame) w).getTitle());
      assertTrue(shown);

      // The folder is emptied, so the files checked below are the export's own.
      for (File f : folder.listFiles())
         Files.delete(f.toPath());
      SwingUtilities.invokeAndWait(export::doClick);
      waitForTasks(300);
      assertTrue(new File(folder, title + ".jpg").length() > 0);   // every site's chart, this one included
      assertTrue(new File(folder, title + ".txt").length() > 0);
   }

   @Test
   public void t05_stepButtonsMoveTheCoreByTheirStepsWithItsData() throws Exception
   {  TimeScale next = (TimeScale) GambitUserApp.AppFrame.core.getTimeOfValidity().clone();
      // The labels and minutes are paired by index. From 23:45 the steps give 22:45, 23:45, 00:00
      // on the 18th, 23:45, then 23:30, which the later tests start from.
      String[] buttons = {"<<", ">>", ">", "<", "<"};
      int[] minutes = {-60, 60, 15, -15, -15};
      for (int i = 0; i < buttons.length; i++)
      {  String text = buttons[i];
         AbstractButton step = find(frame, AbstractButton.class, b -> text.equals(b.getText()));
         SwingUtilities.invokeAndWait(step::doClick);   // the step button gets the data itself, as "Get Data" does
         // Each step loads data as a task, which is waited for before the time is checked.
         waitForTasks(600);
         next.add(TimeScale.MINUTE, minutes[i]);
         assertEquals(text, next, GambitUserApp.AppFrame.core.getTimeOfValidity());
      }
      // After the steps, the VTEC weather map at 23:30 must hold this second IONEX file's values.
      assertMapFromIonex("samples/dataservers/vtec/2015/uqrg0760.15i", GambitUserApp.AppFrame.core.getChar(CharChoice.VTEC).weatherMap);
   }

   @Test
   public void t10_consoleMessagesShowsTheConsoleWindow() throws Exception
   {  PrintStream out = System.out, err = System.err;
      try
      {  GambitUserApp.initConsole();
         AbstractButton console = find(frame, AbstractButton.class, b -> "Console Messages".equals(b.getText()));
         SwingUtilities.invokeAndWait(console::doClick);
         // A line printed after the console is shown must reach its text area.
         System.out.println("console test line");
         // Any showing window other than the frame whose first text area holds the line counts.
         waitFor(() -> {
            for (Window w : Window.getWindows())
            {  JTextArea text = w.isShowing() && w != frame ? find((Container) w, JTextArea.class, t -> true) : null;
               if (text != null && text.getText().contains("console test line"))
                  return true;
            }
            return false;
         }, 30);
      }
      finally
      {  System.setOut(out);
         System.setErr(err);
      }
   }

   /** The nowcast history of one site over the 24 hours before the time of validity: its chart and its data file */
   @Test
   public void t10b_nowcastTimelineAsksForASiteAndAFileAndWritesTheSitesHistory() throws Exception
   {  File chosen = new File(GambitConstants.OUTPUT_FOLDER, "nowcast_test");
      File history = new File(chosen.getPath() + ".txt");   // the chart data log adds ".txt"
      Files.deleteIfExists(history.toPath());
      TimeScale tov = GambitUserApp.AppFrame.core.getTimeOfValidity();
      // This report asks for the site first and then for the file, the reverse of the distances
      // report.
      start(ReportChoice.NOWCAST_TIMELINE);
      answer(JCheckBox.class, box -> checkSitesAndOk(box, "MHJ45"));
      answer(JFileChooser.class, fc -> { fc.setSelectedFile(chosen); fc.approveSelection(); });
      waitForTasks(900);
      List<String> lines = Files.readAllLines(history.toPath());
      // The column header is the first line starting with "yyyyMMdd"; the data lines follow it.
      int header = lines.indexOf(lines.stream().filter(l -> l.startsWith("yyyyMMdd")).findFirst().get());
      assertTrue(lines.get(header).contains(LocalDataType.GLOBAL_NOWCAST_HISTORY.getName()));
      assertEquals(96, lines.size() - header - 1);   // a line for each step of the 24 hours
      // The history ends at the time of validity.
      assertTrue(lines.get(lines.size() - 1).startsWith(tov.toFormatUT("yyyyMMdd_HH:mm")));
      // Building the history must leave the core at the time it had before.
      assertEquals(tov, GambitUserApp.AppFrame.core.getTimeOfValidity());
   }

   @Test
   public void t11_getDataMovesTheCoreToTheTypedTimeWithTheChosenCoefficientsAndVersion() throws Exception
   {  JTextField date = find(find(frame, DatePanel.class, p -> true), JTextField.class, t -> true);
      AbstractButton getData = find(frame, AbstractButton.class, b -> "Get Data".equals(b.getText()));
      JComboBox<?> versions = find(frame, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof AlgorithmVersions);
      AbstractButton globalWeather = find(frame, AbstractButton.class, b -> "Global Cijk".equals(b.getText()));
      // The weather map object is kept, and its reference time shows whether it was computed
      // again.
      Geomap foF2Weather = GambitUserApp.AppFrame.core.getChar(CharChoice.FOF2).weatherMap;
      // Copied so the reference time stays fixed while the map changes.
      TimeScale before = (TimeScale) foF2Weather.getRefTime().clone();
      // without the global coefficients the weather map stays that of the time before
      SwingUtilities.invokeAndWait(() -> { globalWeather.setSelected(false); date.setText("2015.03.17 23:15"); getData.doClick(); });
      waitForTasks(600);
      assertEquals(TimeScale.parseNoException("2015.03.17T23:15"), GambitUserApp.AppFrame.core.getTimeOfValidity());
      waitFor(() -> MapTypeChoice.WEATHER == GambitUserApp.AppFrame.core.getCurrentMapChoice().getType(), 60);   // the first Get Data selects it
      waitForTasks(300);
      // With the global coefficients off, the weather map keeps the reference time it had before.
      assertEquals(before, foF2Weather.getRefTime());
      // The same typed time stays in the field; with the coefficients on, the map is computed for
      // it.
      SwingUtilities.invokeAndWait(() -> { globalWeather.setSelected(true); getData.doClick(); });
      waitForTasks(600);
      // The map's reference time now equals the new time of validity.
      assertEquals(GambitUserApp.AppFrame.core.getTimeOfValidity(), foF2Weather.getRefTime());

      SwingUtilities.invokeAndWait(() -> {
         // The second entry of the database's version list, with the time set back to 23:45.
         versions.setSelectedItem(GambitDatabaseReader.GAMBIT_DB_VERSIONS.get(1));
         date.setText("2015.03.17 23:45");
         getData.doClick();
      });
      waitForTasks(600);
      assertEquals(1, GambitUserApp.AppFrame.core.VERSIONS.versionID);   // this time holds versions 1 and 2
   }

   /**
    * Starts the report and waits up to 900 s until its file is non-empty and its progress reaches
    * 100.
    */
   private static void generate(ReportChoice report, File expected) throws Exception
   {  start(report);
      waitFor(() -> expected.length() > 0 && report.getProgress() == 100, 900);
   }

   /** Waits until the panel's task (shown by its progress dialog) has ended */
   private static void waitForTasks(int seconds) throws InterruptedException
   {  waitFor(() -> {
         for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JProgressBar.class, p -> true) != null)
               return false;
         return true;
      }, seconds);
   }

   private static JDialog waitForDialog() throws Exception
   {  JDialog[] found = new JDialog[1];
      waitFor(() -> {
         for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class, p -> true) != null)
               found[0] = (JDialog) w;
         return found[0] != null;
      }, 30);
      return found[0];
   }

   private static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException
   {  long end = System.currentTimeMillis() + seconds * 1000L;
      while (!condition.getAsBoolean())
      {  assertTrue("timed out", System.currentTimeMillis() < end);
         Thread.sleep(200);
      }
   }

   @SuppressWarnings("unchecked")
   static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test)
   {  for (Component c : root.getComponents())
      {  if (type.isInstance(c) && test.test((T) c))
            return (T) c;
         if (c instanceof Container)
         {  T inner = find((Container) c, type, test);
            if (inner != null)
               return inner;
         }
      }
      return null;
   }
}
