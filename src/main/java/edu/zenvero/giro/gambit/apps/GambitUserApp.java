/*
 * Starts a WorldWind desktop application that shows ionosphere maps, site icons and per-site
 * charts on a flat globe. main checks the command-line parameters, sets the flat globe and view,
 * and hands AppFrame to ApplicationTemplate.start. When AppFrame's class is first initialized, its
 * static block loads the user settings, logs in to the LGDC registry when needed, and builds the
 * GambitCore and Reports that all frames share. The constructor then builds the side panels and
 * the layers and sets the first time of validity. Other GUI parts call the public frame methods to
 * redraw icons, open charts and capture the view.
 */
package edu.zenvero.giro.gambit.apps;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.giro.gambit.database.MadrigalClient;
import edu.zenvero.giro.gambit.display.Chart;
import edu.zenvero.giro.gambit.display.ChartCurves;
import edu.zenvero.giro.gambit.display.DisplayDataBuilder;
import edu.zenvero.giro.gambit.display.GambitLayers;
import edu.zenvero.giro.gambit.display.MinMaxForDisplay;
import edu.zenvero.giro.gambit.display.WWindowManager;
import edu.zenvero.giro.gambit.gui.ChartIconSelectHandler;
import edu.zenvero.giro.gambit.gui.ConsoleFrame;
import edu.zenvero.giro.gambit.gui.FlatWorldPanel;
import edu.zenvero.giro.gambit.gui.GAMBITExplorerControlPanel;
import edu.zenvero.giro.gambit.reports.Reports;
import edu.zenvero.lgdc.appuserdb.api.ApplicationPassport;
import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.api.UserCredentials;
import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.database.DatabaseContents;
import edu.zenvero.lgdc.database.DatabaseFarm;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.MapChoice;
import edu.zenvero.lgdc.project.commandlineparams.CommandLineParam;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.commandlineparams.SharedResourcesDir;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.Configuration;
import gov.nasa.worldwind.WorldWindow;
import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.render.WWIcon;
import gov.nasa.worldwindx.examples.ApplicationTemplate;
import gov.nasa.worldwindx.examples.layermanager.ElevationModelManagerPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Application entry point. The static fields hold state chosen once at startup and shared by the
 * whole run.
 */
public class GambitUserApp extends ApplicationTemplate 
{
   /**
    * Assigned only by initConsole, so setConsoleFrameVisible needs initConsole to have run first.
    */
   private static JFrame consoleFrame;     // Frame for showing console output
   /**
    * Set in AppFrame's static block: MASTERAPP when registry farms already exist, otherwise
    * USERAPP.
    */
   protected static Application application; // Type of the application
   /**
    * Set by the login loop in AppFrame's static block, and it keeps the key of the last farm
    * iterated; GambitCore and Reports are both built from it.
    */
   protected static ApplicationPassport appPassport;

   /**
    * Main window. WorldWind builds it through ApplicationTemplate.start, which runs the static
    * block below before the first constructor call.
    */
   public static class AppFrame extends ApplicationTemplate.AppFrame
   {
       GambitLayers        gambitLayers;
       protected GAMBITExplorerControlPanel controlPanel;
       private FlatWorldPanel flatWorldPanel;
       /**
        * core is assigned by the static block, which Java runs before any instance initializer, so
        * core.getTimeOfValidity() is already usable here.
        */
       private ChartIconSelectHandler reportIconSelectHandler = new ChartIconSelectHandler(core.getTimeOfValidity(), this);
       /**
        * Passed to the select handler on each update so that it can drop the last highlighted
        * icon.
        */
       private WWIcon highlightIcon;
       
       protected static GambitCore core;
       protected static Reports    reports;          // The power-horse: generates all reports

       static { // Runs as a static out of the frame, near the beginning of the Java run:

           // gambitAppSettings is an outer static field; main runs in GambitUserApp, so that class
           // is already initialized when this assignment replaces its null value.
           gambitAppSettings = new GambitAppSettings(GambitConstants.USER_FOLDER + INI_FILE_NAME);

           MinMaxForDisplay.putUserSettings(gambitAppSettings.getGambitColorscaleSettings());
           LgdcRegistry.setDbErrorHandlingMode(3);
           Map <ApplicationPassport,DatabaseFarm> existingFarms =
             LgdcRegistry.getDatabaseFarms(Application.GAMBIT_EXPLORER_MASTERAPP);
           // A farm already registered for the master application means no login is done here and
           // appPassport stays as already set.
           if (existingFarms.size() > 0)
              application = Application.GAMBIT_EXPLORER_MASTERAPP;
           else {
              application = Application.GAMBIT_EXPLORER_USERAPP;
              /******************** We actually want to connect to databases here *****************************/
              UserCredentials userCreds = new UserCredentials();
              LgdcRegistry.setDbErrorHandlingMode(1); // for now - we have
                                          // to check later
              try
              {  File gambitInfoFile = new File(new File(GambitConstants.USER_FOLDER), "gambit_info.txt");
                 File guestInfoFile = new File(new File(GambitConstants.USER_FOLDER), "guest_info.txt");
                 // Reads the guest and user credential files from the user folder; a missing file
                 // becomes the FileNotFoundException caught below.
                 userCreds.read(application, guestInfoFile, gambitInfoFile);
                 Console.showMsg("Starting login to LGDC Registry...");
                 LgdcRegistry.buildDatabaseFarmsByUrl(application, userCreds, 
                                                     "GX.User 1.3E", System.getProperty("os.name"));
                 Console.showMsg("Database farm built.");
                 Map <ApplicationPassport,DatabaseFarm> allFarms =
                    LgdcRegistry.getDatabaseFarms(Application.GAMBIT_EXPLORER_USERAPP);
                 Console.showMsg("Total database farms for "+application+": "+allFarms.size());
                 // The loop overwrites appPassport for each farm, so with several farms the last
                 // one iterated is the one used by GambitCore and Reports.
                 Iterator it = allFarms.entrySet().iterator();
                 while (it.hasNext())
                 { Entry<ApplicationPassport, DatabaseFarm> oneFarm = (Entry<ApplicationPassport, DatabaseFarm>) it.next();
                   GambitUserApp.appPassport = oneFarm.getKey();
                   DatabaseFarm farm = oneFarm.getValue();
                   // Connections are activated only for farms that offer IRTAM content; a farm
                   // without it still sets appPassport.
                   if (farm.isAvailable(DatabaseContents.IRTAM))
                   {  MadrigalClient.setUserCredentials(userCreds);
                      Console.showMsg("Activating default connections of the farm...");
                      farm.activateDefaultConnections();
                      int index = farm.getActiveDatabaseIndex(DatabaseContents.IRTAM);
                      // getActiveDatabaseIndex gives -1 when no IRTAM connection became active.
                      if (index != -1)
                         Console.showMsg("IRTAM content is active.");
                      else
                         Console.showError("Could not activate connection to GAMBIT Database");
                   }
                 }
              }
              catch (FileNotFoundException fileNotFound)
              {  throw new RuntimeException("No configuration files found with user/guest credentials: "+fileNotFound.getMessage());
              }
              catch (SQLException sqlException)
              {  throw new RuntimeException("SQL exception while connecting to the farm: "+sqlException.getMessage());
              }
              // No farm returned for the user application leaves appPassport null. An exception
              // thrown here, in a static initializer, reaches the caller as an
              // ExceptionInInitializerError, so the frame class cannot be used.
              if (appPassport == null)
                 throw new RuntimeException("Unable to authenticate access to any GAMBIT database; quitting now");
           }
      /********************************************************************************************/
           
           /* *********************** End building list of accessible farms  *******************************/

           core = new GambitCore(appPassport, gambitAppSettings.gambitCoreSettings);
           reports = new Reports(core, gambitAppSettings, appPassport.getUserCredentials());
       }

       public AppFrame()
       {  super(true, true, false);
          setSize(1280, 720);
          // The default WorldWind layers are trimmed before GambitLayers adds its own to the same
          // WorldWindow.
          WWindowManager.removeUnusedLayers(this);
          WWindowManager.turnOffScaleBar(this);
          WWindowManager.turnOffWorldMap(this);
          this.gambitLayers = new GambitLayers(this.getWwd(), core, gambitAppSettings.gambitDisplaySettings); 
          reports.setFrame(this);// Must do after constructor has returned (can not do within the Reports constructor)

/**************** left side panel *********************/
          JPanel controls = new JPanel();
          controls.setLayout(new BoxLayout(controls, BoxLayout.Y_AXIS));
          controls.setBorder(BorderFactory.createEmptyBorder(9, 0, 0, 0));
          JPanel logoPanel = new JPanel();
          JLabel logoLabel = new JLabel();
          logoLabel.setIcon(new ImageIcon(AppFrame.class.getResource("RTAM-logo.gif")));
          // Removes WorldWind's stock elevation and flat-world panels, so only the GAMBIT
          // FlatWorldPanel added below controls the projection.
          removeElevationControlPanel(this.getLayerPanel());
          removeFlatWorldPanel(this.getControlPanel());
          this.controlPanel = new GAMBITExplorerControlPanel(this, gambitLayers, core, gambitAppSettings);
          controls.add(this.controlPanel);// Add all controls to the specific TWO points (LayerPanel and ControlPanel)
                                       // defined in ApplicationTemplate.AppFrame
          // Add flat world control panel
          this.flatWorldPanel = new FlatWorldPanel(this.getWwd());
          // setFlatView applies the flat view and returns its type, which GambitLayers records as
          // the current view type.
          this.gambitLayers.setCurrentViewType( WWindowManager.setFlatView(this, flatWorldPanel) );
          controls.add(this.flatWorldPanel);
          // add listener to track icons on the map being selected by user:
          this.getWwd().addSelectListener(reportIconSelectHandler);
          this.getControlPanel().add(controls, BorderLayout.NORTH);
          this.getControlPanel().add(logoPanel, BorderLayout.SOUTH);
          // The query settings give the start time; when they give none, a fixed built-in time is
          // used instead.
          TimeScale initialTime = gambitAppSettings.querySettings.getStartTime();
          if (initialTime == null)
             initialTime = TimeScale.parseNoException("2015.03.17T23:45");
          // The time of validity is set before the date control and layers are refreshed, because
          // each of the next steps reads core.getTimeOfValidity().
          core.setTimeOfValidity(initialTime, 16, core.getGambitDatabaseReader().getBestAvailableVersions());
          controlPanel.setDate(core.getTimeOfValidity());
          core.setCurrentMapChoice(MapChoice.FOF2_CLIMATE);
          gambitLayers.refreshMagneticEquatorLayer(core.getTimeOfValidity());
          gambitLayers.refreshSolarTerminatorLayer(core.getTimeOfValidity(), 1);
          // Builds the data renderables for the initial time and for the FOF2_CLIMATE map choice
          // set just above.
          gambitLayers.buildDataRenderables(core.getTimeOfValidity(), null, 1);
          // On closing the window, registry resources are released and the options file is saved,
          // so settings changed during the run persist.
          this.addWindowListener( new WindowAdapter() {
                                     public void windowClosing(WindowEvent windowEvent) {
                                     LgdcRegistry.releaseAllResources();
                                     gambitAppSettings.getOptionsIO().save();
                               }});
       }

       /**
        * getComponents returns an array, so removing entries while looping over it does not skip
        * any of them.
        */
       private void removeFlatWorldPanel (JPanel controlPanel)
       {
          for (Component c : controlPanel.getComponents())
          {
             if (c instanceof gov.nasa.worldwindx.examples.FlatWorldPanel)
             {
                   controlPanel.remove(c);
             }
          }
       }
       /**
        * Same removal pattern as removeFlatWorldPanel, applied to WorldWind's elevation model
        * manager panel.
        */
       private void removeElevationControlPanel (JPanel controlPanel)
       {
          for (Component c : controlPanel.getComponents())
          {
             if (c instanceof ElevationModelManagerPanel)
             {
                 controlPanel.remove(c);
             }
          }
       }
       public void setConsoleFrameVisible (boolean flag)
       {  consoleFrame.setVisible(flag);
       }
       /**
        * This frame always reports user access, never master access.
        */
       public boolean isMasterAccess()
       {  return false;    		// assume that it is in User App
       }
       /**
        * Refreshes the report icons for the current time of validity: the select handler gets the
        * time, the site attributes are refilled from the local data of the current sites choice,
        * and the icon layer is redrawn.
        */
       public void showIcons(HashMap<String, String[]> controlSites) 
       {  TimeScale time = core.getTimeOfValidity();
          if (!core.getTimeOfValidity().equals(time)) {
             int databaseMode = 0;
             if (gambitAppSettings.gambitCoreSettings.isDownloadObservations())
                databaseMode += 2;
             if (gambitAppSettings.gambitCoreSettings.isDownloadGlobalWeather())
                databaseMode += 1;
             if (gambitAppSettings.gambitCoreSettings.isDownloadLocalWeather())
                databaseMode += 32;
             databaseMode += 16;
             core.setTimeOfValidity(time, databaseMode, core.VERSIONS);
          }
          this.reportIconSelectHandler.update(time, this.highlightIcon); //update the newTime field, remove last highlighted icon
          DisplayDataBuilder.fillSiteAttributes (core.getLocalData(core.getCurrentSitesChoice().getCC()));
          gambitLayers.redrawReportIconLayer(time);   //  Make icons once again appear on the layer
       }
       public GambitLayers getGambitLayers()
       {  return this.gambitLayers;
       }
       public void removeReportIconLayer()
       {  gambitLayers. removeIconLayer();
       }
       /**
        * Saves a capture of the WorldWindow to the temp_LT file in the movies folder, then reads
        * that file back into a new window.
        */
       public void showWWdCapture(TimeScale time) 
       {  WWindowManager.makeWwdCapture(this.getWwd(), GambitConstants.MOVIES_OUTPUT_FOLDER + "temp_LT", time, 
                                            null, true, null, 0, 0, 0);
       // now read the captured image and show it in a new window
          JFrame frame;
          try {
               // The instance initializer reads the image while the frame is built, so an
               // IOException leaves this block for the catch below and no window appears.
               frame = new JFrame() {
               private Image backgroundImage;
               { backgroundImage = ImageIO.read(new File(GambitConstants.MOVIES_OUTPUT_FOLDER+"temp_LT"));
               }
               @Override
               public void paint(Graphics g) {
                  super.paint(g);
                  // Drawn after super.paint so that the captured image covers the frame's own
                  // painting, at the top-left corner.
                  g.drawImage(backgroundImage, 0, 0, null);
               }
          };
          // The new window takes the size of the WorldWindow component, which matches the size of
          // the captured image.
          frame.setSize (((Component) this.getWwd()).getSize());
          frame.setVisible(true);
          frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        } catch (HeadlessException | IOException e) {
        }
       }
       /**
        * Only hands the new time and highlight icon to the select handler; the icon layer is not
        * redrawn here.
        */
       public void updateChartsTime(TimeScale timeOfValidity)
       {  this.reportIconSelectHandler.update(timeOfValidity, this.highlightIcon);  // update the newTime field
       }
       /**
        * Builds and plots a chart for one station of the current sites choice; stationIndex
        * indexes the sites array of that choice's local data and must be within it.
        */
       public void showChart(TimeScale time, int stationIndex, String title)
       {  CharChoice cc = core.getCurrentSitesChoice().getCC();  // CC = auxiliary character choice unique for the chart
          LocalDataOneSiteAllTimes site = core.getLocalData(cc).sites[stationIndex]; // all data in one site, all times, 
                     // for the specified mapChoice
          ChartCurves plotData = DisplayDataBuilder.prepareChartCurves(core.getLocalData(cc).sites[stationIndex],
                                            gambitAppSettings.getGambitChartSettings());
       // now prepare the report plot
          double yMax = gambitAppSettings.getGambitChartYmaxSettings().getYmax(cc); 
          double yMin = gambitAppSettings.getGambitChartYminSettings().getYmin(cc); 
          // The x values are the UT grid of the local data, and time is passed separately from it;
          // the axis label joins the choice's name and units.
          Chart reportplotMulti = new Chart (core, cc, stationIndex, plotData, 
                core.getLocalData(cc).getTimeGrid().getUTs(), time,
                site.getLocation(), yMin, yMax, true, cc.getName()+" "+cc.getUnits());
          reportplotMulti.plot(true, title);
          WorldWindow wwd = this.getWwd();
          wwd.redraw();
       }
       public Reports getReports()
       {  return reports;
       }
   }
   
   protected static GambitAppSettings gambitAppSettings = null;
   private static final String INI_FILE_NAME = "Gambit_UserApp.ini";

    /**
     * Must run before ApplicationTemplate.start, because the WorldWindow reads these Configuration
     * values when it is created. The view starts above latitude 0 and longitude 0 at 5.0e7 meters.
     */
    public static void setupParams()
    {

        gov.nasa.worldwind.Configuration.setValue(AVKey.INITIAL_LATITUDE, 0);
        gov.nasa.worldwind.Configuration.setValue(AVKey.INITIAL_LONGITUDE, 0);
        gov.nasa.worldwind.Configuration.setValue(AVKey.INITIAL_ALTITUDE, 5.0e7);
 
        gov.nasa.worldwind.Configuration.setValue(AVKey.GLOBE_CLASS_NAME,
           gov.nasa.worldwind.globes.EarthFlat.class.getName()); // Flat globe
        gov.nasa.worldwind.Configuration.setValue(AVKey.VIEW_CLASS_NAME,
           gov.nasa.worldwind.view.orbit.FlatOrbitView.class.getName()); // Flat view
    }
    /** Creates the window to show console output and returns the corresponding JFrame instance. By default this
     * window is not visible; it can be made so by invoking
     * consoleFrame.setVisible(true);
     * @return the console frame
     */
   private static JFrame getConsoleFrame()
   { final JFrame frame = new JFrame();
     frame.add(new JLabel (" Output:"), BorderLayout.NORTH);
     // The console writes into this text area; Clear empties it through the same ConsoleFrame.
     JTextArea ta = new JTextArea();
     final ConsoleFrame console = new ConsoleFrame(ta, 100);
     JButton clear = new JButton ("Clear");   // Button that clears out the console contents
         clear.addActionListener(new ActionListener()
         {  @Override
            public void actionPerformed(ActionEvent e)
            {  console.clear();	    	
            }
          });
     frame.add (clear, BorderLayout.SOUTH);
     PrintStream ps = new PrintStream(console);
     // From here on System.out and System.err both go to the console window, so any output written
     // earlier stays on the original streams.
     System.setOut(ps);
     System.setErr (ps);
     frame.add(new JScrollPane(ta));
     frame.setSize (600, 600);
     frame.setVisible(false);
     frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
     return frame;
   }

    protected static void initConsole()
    {  consoleFrame = getConsoleFrame();
    }


   /**
    * Exit code 1 is used for bad command-line parameters and for a shared-resources error; a
    * missing shared-resources parameter is not treated as an error.
    */
   public static void main(String[] args)
   {  CommandLineParam commandLineParam = new CommandLineParam(args);  // parse the command-line parameters
      String errMsg = commandLineParam.checkParams(GambitConstants.KEYS, GambitConstants.KEY_TYPES, true);
      if (errMsg != null)
      {  System.err.println(errMsg);
         System.exit(1);
      }
      // readAndSet returning true gives a null result; otherwise the result is the error message,
      // which may be the NOT_SET marker.
      String result = SharedResourcesDir.readAndSet(commandLineParam) ? null : SharedResourcesDir.getErrMsg();
      if (result != null && result != SharedResourcesDir.NOT_SET)
      {  Console.showError(result);
      // Return code null or parameter NOT_SET - proceed, otherwise exit
         System.exit(1);
      }

      setupParams();
      try
      {
         // start creates AppFrame, which triggers its static block, login included, before the
         // console redirection that follows.
         ApplicationTemplate.start ("Global Assimilative Model of Bottomside Ionosphere Timeline", GambitUserApp.AppFrame.class);
         initConsole();  // Create the console window
      }
      catch (UnsatisfiedLinkError e)
      {
          // An UnsatisfiedLinkError, thrown when a native library cannot be linked, is shown in a
          // dialog instead of ending the run with a stack trace.
          JOptionPane.showMessageDialog(null, e.getMessage(),
                 "", JOptionPane.INFORMATION_MESSAGE);
      }

   }
}
