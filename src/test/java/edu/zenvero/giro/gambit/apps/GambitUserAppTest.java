package edu.zenvero.giro.gambit.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.SitesChoice;
import edu.zenvero.giro.gambit.core.SitesTypeChoice;
import edu.zenvero.giro.gambit.display.GambitLayers.LayerSpec;
import edu.zenvero.giro.gambit.gui.ChartIconSelectHandler;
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
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.event.SelectEvent;
import gov.nasa.worldwind.layers.IconLayer;
import gov.nasa.worldwind.layers.Layer;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.pick.PickedObject;
import gov.nasa.worldwind.pick.PickedObjectList;
import gov.nasa.worldwind.render.WWIcon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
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
   private static GambitUserApp.AppFrame frame;
   private static TimeScale startTime;
   private static List<String> startLayersWithoutRenderables = new ArrayList<>();

   @BeforeClass
   public static void setUp() throws Exception
   {  UserAppFixture.start();
      GambitUserApp.setupParams();
      frame = new GambitUserApp.AppFrame();
      // the state right after the start, checked by its own test
      startTime = (TimeScale) GambitUserApp.AppFrame.core.getTimeOfValidity().clone();
      for (LayerSpec spec : new LayerSpec[] {LayerSpec.MAIN_SURFACE, LayerSpec.MAGNETIC_EQUATOR, LayerSpec.SOLAR_TERMINATOR})
         if (!frame.getWwd().getModel().getLayers().contains(spec.getLayer())
             || ((RenderableLayer) spec.getLayer()).getNumRenderables() == 0)
            startLayersWithoutRenderables.add(spec.getName());
      SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
   }

   /** Closing the window saves the options (and releases the registry resources) */
   @AfterClass
   public static void closingTheWindowSavesTheOptions() throws Exception
   {  if (frame == null)
         return;
      File ini = new File(GambitConstants.USER_FOLDER + "Gambit_UserApp.ini");
      Files.deleteIfExists(ini.toPath());
      SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
      frame.dispose();
      assertTrue(ini.length() > 0);
   }

   @Test
   public void t01_loginServiceRefusesAWrongPassword() throws Exception
   {  UserCredentials creds = new UserCredentials();
      creds.set(UserAppFixture.USER, "not-the-password", null, null, "127.0.0.1");
      assertTrue(LgdcRegistry.buildDatabaseFarmsByUrl(Application.GAMBIT_EXPLORER_USERAPP, creds, "test", "Linux").isEmpty());
   }

   @Test
   public void t02_appFrameStartsAtItsFirstTimeWithTheMapLayers()
   {  assertEquals(TimeScale.parseNoException("2015.03.17T23:45"), startTime);
      assertEquals(new ArrayList<String>(), startLayersWithoutRenderables);
   }

   @Test
   public void t06_reportsOfTheUserAppWriteTheirFiles() throws Exception
   {  TimeScale tov = GambitUserApp.AppFrame.core.getTimeOfValidity();
      File muf = new File(GambitConstants.OUTPUT_FOLDER + tov.toFormatUT("yyyyMMdd_HHmm") + ".json");
      File udl = new File(GambitConstants.OUTPUT_FOLDER + tov.toFormatUT("yyyyMMdd_HHmmss") + ".json");
      File network = new File(GambitConstants.OUTPUT_FOLDER + "giro_stations.txt");
      for (File f : new File[] {muf, udl, network})
         Files.deleteIfExists(f.toPath());

      generate(ReportChoice.PECASUS_MUF3000, muf);
      generate(ReportChoice.UDL_COEFFICIENTS, udl);
      generate(ReportChoice.GIRO_NETWORK, network);

      assertTrue(Files.readString(muf.toPath()).contains("\"" + MufJsonTags.ARRAY_MUF3000F2 + "\""));
      assertTrue(Files.readString(udl.toPath()).contains("{"));
      assertTrue(Files.readString(network.toPath()).contains("MHJ45"));
   }

   @Test
   public void t04_manualColourScaleSetsTheFactorAndRefusesANonNumberWithTheCodesMessage() throws Exception
   {  JTextField field = find(frame, JTextField.class, t -> t.getToolTipText() != null && t.getToolTipText().contains("Set color scale manually"));
      JSlider slider = find(frame, JSlider.class, t -> true);
      SwingUtilities.invokeAndWait(() -> { slider.setValueIsAdjusting(false); field.setText("0.3"); field.postActionEvent(); });
      assertEquals(1.3, GambitConstants.COLOR_SATURATION_FACTOR, 1e-9);
      SwingUtilities.invokeAndWait(() -> { field.setText("0"); field.postActionEvent(); });
      SwingUtilities.invokeLater(() -> { field.setText("abc"); field.postActionEvent(); });
      JDialog dialog = waitForDialog();
      String message = String.valueOf(find(dialog, JOptionPane.class, p -> true).getMessage());
      SwingUtilities.invokeAndWait(dialog::dispose);
      assertTrue(message, message.startsWith("Parameter for color slider must be real number"));
      waitFor(() -> "0.0".equals(field.getText()), 30);   // the text goes back to the slider's value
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
      assertEquals(file, ionex[nLons + 1], map.getMap_1D()[2 * nLons], 1e-9);
   }

   @Test
   public void t08_gnssVtecExtMapDrawsAfterGetExtDataHiResOffAndOn() throws Exception
   {  AbstractButton getExt = find(frame, AbstractButton.class, b -> "Get ext data".equals(b.getText()));
      AbstractButton hiRes = find(frame, AbstractButton.class, b -> "Hi-res".equals(b.getText()));
      RenderableLayer ext = (RenderableLayer) LayerSpec.EXTERNAL_SURFACE.getLayer();
      SwingUtilities.invokeAndWait(getExt::doClick);
      waitFor(() -> GambitUserApp.AppFrame.core.getTEC() != null && GambitUserApp.AppFrame.core.getTEC().isNetworkDataReady()
                    && ext.getNumRenderables() > 0, 120);
      assertEquals(MapChoice.EVTEC_GPS, GambitUserApp.AppFrame.core.getCurrentExternalMapChoice());
      double[] lowRes = GambitUserApp.AppFrame.core.getTEC().getMap_1D().clone();
      SwingUtilities.invokeAndWait(hiRes::doClick);   // the map is built again without extrapolation
      assertTrue(GambitUserApp.AppFrame.core.isHighResTecMap());
      assertFalse(Arrays.equals(lowRes, GambitUserApp.AppFrame.core.getTEC().getMap_1D()));
      SwingUtilities.invokeAndWait(hiRes::doClick);
      assertArrayEquals(lowRes, GambitUserApp.AppFrame.core.getTEC().getMap_1D(), 1e-9);
   }

   @Test
   public void t09_animateWritesTheAnimatedGifOfTheExtMap() throws Exception
   {  long start = System.currentTimeMillis();
      AbstractButton surface = find(frame, AbstractButton.class, b -> "Surface".equals(b.getText()));
      AbstractButton circles = find(frame, AbstractButton.class, b -> "Circles".equals(b.getText()));
      AbstractButton ext = find(frame, AbstractButton.class, b -> "Ext. maps".equals(b.getText()));
      AbstractButton gif = find(frame, AbstractButton.class, b -> "Make Animated GIF".equals(b.getText()));
      AbstractButton animate = find(frame, AbstractButton.class, b -> "Animate".equals(b.getText()));
      JComboBox<?> durations = find(frame, JComboBox.class, c -> c.getItemCount() > 0 && "24 hours".equals(c.getItemAt(0)));
      SwingUtilities.invokeAndWait(() -> {
         surface.setSelected(false);
         circles.setSelected(false);
         ext.setSelected(true);
         gif.setSelected(true);
         durations.setSelectedItem("4 hours");
         animate.doClick();
      });
      File[] found = new File[1];
      waitFor(() -> (found[0] = newestGif(new File(GambitConstants.MOVIES_OUTPUT_FOLDER), start)) != null, 600);
      try (ImageInputStream in = ImageIO.createImageInputStream(found[0]))
      {  ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
         reader.setInput(in);
         assertTrue(reader.getNumImages(true) > 1);
      }
      finally
      {  SwingUtilities.invokeAndWait(() -> { surface.setSelected(true); circles.setSelected(true); });
      }
   }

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
   public void t06b_surfaceMapTypesAndSiteTypesRedrawTheirLayers() throws Exception
   {  JComboBox<?> surfaceType = find(frame, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof MapTypeChoice);
      JComboBox<?> sitesType = find(frame, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof SitesTypeChoice);
      RenderableLayer surface = (RenderableLayer) LayerSpec.MAIN_SURFACE.getLayer();
      RenderableLayer circles = (RenderableLayer) LayerSpec.COLOR_CIRCLES.getLayer();
      for (int i = 0; i < surfaceType.getItemCount(); i++)
      {  MapTypeChoice type = (MapTypeChoice) surfaceType.getItemAt(i);
         if (type == MapTypeChoice.MEDIAN_30DAY)
            continue;   // computes the maps of 30 days: too long for a test
         SwingUtilities.invokeAndWait(() -> surfaceType.setSelectedItem(type));
         waitForTasks(300);
         assertEquals(type, GambitUserApp.AppFrame.core.getCurrentMapChoice().getType());
         assertTrue(type.toString(), surface.getNumRenderables() > 0);
      }
      for (int i = 0; i < sitesType.getItemCount(); i++)
      {  SitesTypeChoice type = (SitesTypeChoice) sitesType.getItemAt(i);
         SwingUtilities.invokeAndWait(() -> sitesType.setSelectedItem(type));
         assertEquals(SitesChoice.getSiteChoice(CharChoice.FOF2, type), GambitUserApp.AppFrame.core.getCurrentSitesChoice());
         assertTrue(type.toString(), circles.getNumRenderables() > 0);
      }
      SwingUtilities.invokeAndWait(() -> { surfaceType.setSelectedItem(MapTypeChoice.CLIMATE); sitesType.setSelectedItem(SitesTypeChoice.OBSERVATIONS); });
      waitForTasks(300);
   }

   @Test
   public void t07_siteIconOpensItsChartAndExportAllChartDataWritesTheCharts() throws Exception
   {  AbstractButton charts = find(frame, AbstractButton.class, b -> "Charts".equals(b.getText()));
      AbstractButton export = find(frame, AbstractButton.class, b -> "Export all chart data".equals(b.getText()));
      SwingUtilities.invokeAndWait(charts::doClick);
      waitForTasks(300);
      WWIcon[] icon = new WWIcon[1];
      waitFor(() -> {
         for (Layer layer : frame.getWwd().getModel().getLayers())
            if (layer instanceof IconLayer)
               for (WWIcon i : ((IconLayer) layer).getIcons())
                  if (i.getValue("StationIndex") != null)
                     icon[0] = i;
         return icon[0] != null && export.isEnabled();
      }, 30);
      TimeScale tov = GambitUserApp.AppFrame.core.getTimeOfValidity();
      String title = icon[0].getValue(AVKey.TITLE).toString();
      PickedObjectList picked = new PickedObjectList();
      picked.add(new PickedObject(0, icon[0]));
      ChartIconSelectHandler handler = new ChartIconSelectHandler(tov, frame);
      SwingUtilities.invokeAndWait(() -> handler.selected(new SelectEvent(frame.getWwd(), SelectEvent.LEFT_DOUBLE_CLICK, new Point(1, 1), picked)));
      File folder = new File(GambitConstants.REPORT_IMAGE_FOLDER + tov.toFilenameAternative());
      assertTrue(new File(folder, title + ".jpg").length() > 0);
      boolean shown = false;
      for (Window w : Window.getWindows())
         shown |= w instanceof JFrame && w.isShowing() && title.equals(((JFrame) w).getTitle());
      assertTrue(shown);

      for (File f : folder.listFiles())
         Files.delete(f.toPath());
      SwingUtilities.invokeAndWait(export::doClick);
      waitForTasks(300);
      assertTrue(new File(folder, title + ".jpg").length() > 0);   // every site's chart, this one included
      assertTrue(new File(folder, title + ".txt").length() > 0);
   }

   @Test
   public void t05_stepBackMovesTheCoreToTheNewTimeWithItsData() throws Exception
   {  TimeScale next = (TimeScale) GambitUserApp.AppFrame.core.getTimeOfValidity().clone();
      next.add(TimeScale.MINUTE, -15);
      AbstractButton back = find(frame, AbstractButton.class, b -> "<".equals(b.getText()));
      SwingUtilities.invokeAndWait(back::doClick);   // the step button gets the data itself, as "Get Data" does
      waitForTasks(600);
      assertEquals(next, GambitUserApp.AppFrame.core.getTimeOfValidity());
      assertMapFromIonex("samples/dataservers/vtec/2015/uqrg0760.15i", GambitUserApp.AppFrame.core.getChar(CharChoice.VTEC).weatherMap);
   }

   @Test
   public void t10_consoleMessagesShowsTheConsoleWindow() throws Exception
   {  PrintStream out = System.out, err = System.err;
      try
      {  GambitUserApp.initConsole();
         AbstractButton console = find(frame, AbstractButton.class, b -> "Console Messages".equals(b.getText()));
         SwingUtilities.invokeAndWait(console::doClick);
         System.out.println("console test line");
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

   private static void generate(ReportChoice report, File expected) throws Exception
   {  JComboBox<?> reports = find(frame, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof ReportChoice);
      AbstractButton button = find(frame, AbstractButton.class, b -> "Generate".equals(b.getText()));
      SwingUtilities.invokeAndWait(() -> { reports.setSelectedItem(report); button.doClick(); });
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
