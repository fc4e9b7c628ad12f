/*
 * Builds the Swing control panel that drives the globe display: a time-of-validity picker with
 * step buttons, download and assimilation options, selectors for the surface, the sites and an
 * external map, a color-scale slider, report generation and animation. The controls feed two
 * shared objects. The core downloads and computes maps for the chosen time, and the layers redraw
 * the globe. Most listeners end in refreshDataDisplay, which turns the checkbox states into a bit
 * mask for the layers, while downloadAllData turns the saved download settings into another bit
 * mask for the core. Long operations run in AbstractTask workers behind an undecorated progress
 * dialog, and their failures appear in a message box.
 */
package edu.zenvero.giro.gambit.gui;

import edu.zenvero.giro.gambit.apps.GambitAppSettings;
import edu.zenvero.giro.gambit.apps.GambitUserApp;
import edu.zenvero.giro.gambit.core.AlgorithmVersions;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.GambitCoreSettings;
import edu.zenvero.giro.gambit.core.SitesChoice;
import edu.zenvero.giro.gambit.core.SitesTypeChoice;
import edu.zenvero.giro.gambit.database.GambitDatabaseReader;
import edu.zenvero.giro.gambit.display.AnimationActionListener;
import edu.zenvero.giro.gambit.display.GambitLayers;
import edu.zenvero.giro.gambit.display.MinMaxForDisplay;
import edu.zenvero.giro.gambit.display.MinMaxForDisplay.MinMaxAlgorithm;
import edu.zenvero.giro.gambit.reports.ReportChoice;
import edu.zenvero.giro.gambit.reports.Reports;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.Geomap;
import edu.zenvero.lgdc.geospace.MapChoice;
import edu.zenvero.lgdc.geospace.MapTypeChoice;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.geom.Position;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.ToolTipManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * GAMBIT Control Panel. Class that incorporates all the components necessary
 * for a GAMBIT User.
 */
public class GAMBITExplorerControlPanel extends JPanel {
	/**
	 * Bold font given to every combo box; the larger date font below is used by both date panels.
	 */
	public static final Font DEFAULT_FONT_BC = new Font("Calibri", Font.BOLD, 12);
	public static final Font DEFAULT_FONT_DATE = new Font("Calibri", Font.BOLD, 14);
	/**
	 * Slider bounds in hundredths. A slider value v shows as v/100 in the text box and becomes a
	 * saturation factor of (v+100)/100, so the range -100..300 gives factors 0.0 to 4.0.
	 */
	public final static int MAX_COLOR_SLIDER = 300;
	public final static int MIN_COLOR_SLIDER = -100;
	
	/**
	 * Animation lengths in hours. cbMovieDurations lists them in this same order, so its selected
	 * index is used directly as an index into this array.
	 */
	private final static int[] MOVIE_DURATIONS = {24, 12, 6, 4};
	private GambitUserApp.AppFrame gambitFrame;
	private GambitCore core;
	private GambitAppSettings gambitAppSettings;
	/**
	 * Rendering target for refreshDataDisplay, recentering and the centering radio buttons.
	 */
	GambitLayers gambitLayers;
	/**
	 * Read from the frame; decides which choices and assimilation controls makeGAMBITPanel adds or
	 * shows.
	 */
	private boolean masterAccess;
	private boolean firstClick = true; //Cleared after the first data download, when the default display types get selected
	
	private JLabel lblSoftwareTitle = new JLabel(new ImageIcon(GambitUserApp.AppFrame.class.getResource("Gambit-logo4-small.png")));
	private JButton btnShowConsole; //Shows console
	private JButton btnSettings; //opens the dialog to edit advanced Settings
    private JCheckBox chckbsRecalculate; //Replace downloaded
	private JCheckBox chckbsResubmit; //Submit to database
	private DatePanel datePanel;
	private JButton btnStepBackward;
	private JButton btnStepForward;
	private JButton btnLargeStepBackward;
	private JButton btnLargeStepForward;
	private JCheckBox chckbxGetGlobalCoeffs;
	private JCheckBox chckbxGetLocalCoeffs;
	private JCheckBox chckbxGetObs;
	private JComboBox<AlgorithmVersions> cbIrtamVersions;
	private JButton btnGetData;
	private JButton btnSiteCharts_save;
	private JCheckBox chckbxSurface;
	/**
	 * The selector combo boxes are static so that the static getMapChoice, getSitesChoice and
	 * getExternalMapChoice can read them. Each newly built panel replaces them, so those methods
	 * follow the most recently built panel.
	 */
	private static JComboBox<CharChoice> cbSurfacesChar; //Surface characteristic
	private static JComboBox<MapTypeChoice> cbSurfacesType; //Surface map type
	private JTextField txtSurfaceParameter;
	/**
	 * Centering choices. UT00 starts selected, and btnCenterGroup keeps just one of the three
	 * selected at a time.
	 */
	private JRadioButton rbtnCenterUT00 = new JRadioButton("UT00", true), rbtnCenterLT12 = new JRadioButton("LT12"), rbtnCenterLT12demag = new JRadioButton("LT12dm");
	private ButtonGroup btnCenterGroup = new ButtonGroup(); //Select if centering and aligning map at UT00 or at current LT meridian
	private JPanel pnlCenteringOptions = new JPanel();
	private JCheckBox chckbxSites; //Circles for the sites
	private static JComboBox<CharChoice> cbSitesChar; //Sites characteristic
	private static JComboBox<SitesTypeChoice> cbSitesType; //Sites type
	private JCheckBox chckbxSurface_ext;
	private static JComboBox<MapChoice> cbSurfaces_ext; //External surface
	private JLabel lblDatePanel_ext;
	private JButton btnCalc_ext;
	private JCheckBox chckbxHiResTec_ext;
	private JCheckBox chckbxCharts;
	private DatePanel datePanelBaseline_ext;
	/**
	 * Baseline time for external delta maps. It stays null until a delta map is first picked,
	 * which sets it to 24 hours before the time of validity.
	 */
	private TimeScale baselineTime = null;
	private JLabel lblColor;
	private JComboBox<MinMaxAlgorithm> cbMinMax;
	private JSlider sliderColor;
	private JTextField txtSliderParameter;
	private JLabel lblReports;
	private JComboBox<ReportChoice> cbReports;
	private JButton btnReport;
	private JButton btnAnimations;
	private JLabel lblReportsTxt = new JLabel();
	private JTextField txtReportParameter;
	private JComboBox<String> cbMovieDurations;
	private JCheckBox chckbxMakeAniGIF;
	
	/**
	 * Also reused in the message that asks the user to fetch new data after the characteristic
	 * changes.
	 */
	private String nameGetData = "Get Data";//TODO-LOW++ Move to constants
	private String nameGetGlobalCoeffs = "Global Cijk"; //TODO-MED reduce dependency
	private String nameGetLocalCoeffs = "Local Ci"; //TODO-MED reduce dependency
	private String nameGetObs = "GIRO data"; //TODO-MED reduce dependency
	/**
	 * Shared tooltip manager, switched off while a report runs and on again when the report
	 * completes.
	 */
	private ToolTipManager ttm = ToolTipManager.sharedInstance();
	
	/**
	 * Stores the shared frame, layers, core and settings, then builds every control at once.
	 * makeGAMBITPanel reads the core's time, the database versions and the saved settings, so
	 * these must be ready before construction.
	 */
	public GAMBITExplorerControlPanel(GambitUserApp.AppFrame gambitFrame, GambitLayers gambitLayers, GambitCore core, GambitAppSettings gambitAppSettings) {
		this.core = core;
		this.gambitAppSettings = gambitAppSettings;
		this.gambitFrame = gambitFrame;
		this.gambitLayers = gambitLayers;
		masterAccess = gambitFrame.isMasterAccess();
		makeGAMBITPanel();
	}

	/**
	 * Replaces the core used by later listener calls. Controls that were already built keep what
	 * they were built with, such as the initial time in the date panels.
	 */
	public void setCore(GambitCore core) {
		this.core = core;
	}

	/**
	 * masterAccess decides what gets added or shown only inside makeGAMBITPanel, which already ran
	 * in the constructor, so the new value does not change the controls on screen.
	 */
	public void setFrame(GambitUserApp.AppFrame frame) {
		this.gambitFrame = frame;
		masterAccess = gambitFrame.isMasterAccess();
	}
	
	/**
	 * Builds the logo row and the titled grid of controls. Each section places its controls on the
	 * running row index y, so a section moved elsewhere must take its y++ along. Several listeners
	 * use fields that are assigned later in this method, so each such field must exist before any
	 * event reaches its listener.
	 */
	private JPanel makeGAMBITPanel() {

		// Gambit Control Panel
		JPanel gambitPanel = new JPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Minimum height of 10 pixels for the first six grid rows; later rows size to their
		// contents.
		int rH = 10;
		gridBagLayout.rowHeights = new int[] { rH, rH, rH, rH, rH, rH };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
		gambitPanel.setLayout(gridBagLayout);
		gambitPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(9, 9, 9, 9), new TitledBorder("GAMBIT Explorer Control and Display")));

		// One-time service buttons
		btnShowConsole = new JButton("Console Messages");
		btnShowConsole.setToolTipText("<html>Shows console with program output</html>");
		btnShowConsole.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				gambitFrame.setConsoleFrameVisible(true);
			}
		});
		
        btnSettings = new JButton("Edit Settings"); //TODO-NEXT Feature-Request Make functioning settings
		btnSettings.setToolTipText("<html>Visualization and data content settings</html>");
		btnSettings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
			}
        });
        btnSettings.setEnabled(false);
        
        Box auxBox = Box.createHorizontalBox();
        auxBox.add(Box.createHorizontalStrut(15));
        auxBox.add(lblSoftwareTitle);
        auxBox.add(Box.createHorizontalStrut(15));
        auxBox.add(btnSettings);
        auxBox.add(Box.createHorizontalStrut(15));
        auxBox.add(btnShowConsole);
        auxBox.add(Box.createHorizontalStrut(15));
        auxBox.add(Box.createGlue());
        
        // Stacks the logo row above the control grid inside this panel.
        setLayout(new javax.swing.BoxLayout(this, BoxLayout.PAGE_AXIS));		
		
        add(auxBox);
		add(gambitPanel);
		
        //========= Time controls =========
		int y = 1;
		JLabel lblReferenceTime = new JLabel("IRTAM time of validity (TOV):");
		gambitPanel.add(lblReferenceTime, getGenericGBC(0, y, 2, 1));
		// Starts at the core's current time of validity. The date panel holds the requested time,
		// and downloadAllData copies it into the core.
		datePanel = new DatePanel(core.getTimeOfValidity());
		datePanel.setToolTipText("<html>Specifies requested Time of Validity for all displayed data</html>");
		datePanel.setFont(DEFAULT_FONT_DATE);
		GridBagConstraints gbcRefTime = getGenericGBC(2, y, 2, 1);
		gbcRefTime.insets = new Insets(0, 4, 0, 4);
		gambitPanel.add(datePanel, gbcRefTime);

		btnLargeStepBackward = new JButton();
		btnLargeStepBackward.setMargin(new Insets(2, 7, 2, 7));
		// Each step button moves the requested time and downloads at once on the event thread,
		// with no progress dialog. Large steps move one hour and small steps 15 minutes, so 12:00
		// becomes 11:45 after one press of '<'.
		btnLargeStepBackward.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				addToDatePanelTime(Calendar.HOUR, -1);
				downloadAllData();
			}
		});
		btnLargeStepBackward.setText("<<");
		btnLargeStepBackward.setToolTipText("<html>Goes back one hour, downloads new data, and refreshes current display.</html>");

		btnStepBackward = new JButton();
		btnStepBackward.setMargin(new Insets(2, 7, 2, 7));
		btnStepBackward.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				addToDatePanelTime(Calendar.MINUTE, -15);
				downloadAllData();
			}
		});
		btnStepBackward.setText("<");
		btnStepBackward.setToolTipText("<html>Goes back one time step, downloads new data, and refreshes current display.</html>");

		btnStepForward = new JButton();
		btnStepForward.setMargin(new Insets(2, 7, 2, 7));
		btnStepForward.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				addToDatePanelTime(Calendar.MINUTE, 15);
				downloadAllData();
			}
		});
		btnStepForward.setText(">");
		// Built from the backward tooltip by swapping the word, so edits to that text carry over
		// here.
		btnStepForward.setToolTipText(btnStepBackward.getToolTipText().replace("back", "forward"));

		btnLargeStepForward = new JButton();
		btnLargeStepForward.setMargin(new Insets(2, 7, 2, 7));
		btnLargeStepForward.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				addToDatePanelTime(Calendar.HOUR, 1);
				downloadAllData();
			}
		});
		btnLargeStepForward.setText(">>");
		btnLargeStepForward.setToolTipText(btnLargeStepBackward.getToolTipText().replace("back", "forward"));

		Box navigationBox = Box.createHorizontalBox();
		navigationBox.add(btnLargeStepBackward);
		navigationBox.add(btnStepBackward);
		navigationBox.add(btnStepForward);
		navigationBox.add(btnLargeStepForward);
		gambitPanel.add(navigationBox, getGenericGBC(4, y, 2, 1));
		
		//========= Control buttons =========
		y++;
		// Lists the algorithm versions in the ascending key order of the TreeMap. Selecting one
		// makes the core reconstruct with it, and downloadAllData also passes the selected version
		// to the core.
		cbIrtamVersions = new JComboBox<AlgorithmVersions>();
		core.getGambitDatabaseReader();
        TreeMap<Integer, AlgorithmVersions> av = GambitDatabaseReader.GAMBIT_DB_VERSIONS;
        for (Integer i : av.keySet()) {
            cbIrtamVersions.addItem(av.get(i));
        }
        // The starting tooltip is the description stored under key 0.
        if (cbIrtamVersions.getToolTipText() == null) {cbIrtamVersions.setToolTipText(av.get(0).description);} //Set first choice as default
        cbIrtamVersions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cbIrtamVersions.setToolTipText(((AlgorithmVersions) cbIrtamVersions.getSelectedItem()).description);
				core.reconstruct(((AlgorithmVersions) cbIrtamVersions.getSelectedItem()));
			}
		});
		cbIrtamVersions.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbIrtamVersions, getGenericGBC(0, y, 1, 1));
		
		btnGetData = new JButton(nameGetData);
		btnGetData.setToolTipText("<html>Acquire data and plots them for time specified above, <br>" +
				"no calculation of IRTAM maps are done, IRI maps are <br>" +
				"recalculated for current time. To recalculate IRTAM maps <br>" +
				"click Assimilate button. The map choice can be done by <br>" +
				"combobox below  </html>");
		btnGetData.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Runs the full download in a worker. The dialog title only shows whether IRTAM is
				// being rerun.
				new AbstractTask(chckbsRecalculate.isSelected() ? "Assimilation working using DIDBase data" : "Acquiring data from GAMBIT databases") {
					public void task() {
						downloadAllData();
					}
					// After the first completed download only, the displays switch to observed
					// sites and weather surfaces. A selection that changes runs that combo box's
					// listener, which redraws.
					protected void afterDone() {
						if (firstClick) {
							cbSitesType.setSelectedItem(SitesTypeChoice.OBSERVATIONS);
							cbSurfacesType.setSelectedItem(MapTypeChoice.WEATHER);
							firstClick = false;
						}
					}
				}.execute();
				// Runs on the event thread right after the task starts. Ticking Charts or a later
				// refreshEnablings call can enable the button again.
				btnSiteCharts_save.setEnabled(false);
			}
		});
		GridBagConstraints gbcGetData = getGenericGBC(4, y, 2, 1);
		gambitPanel.add(btnGetData, gbcGetData);
		
		chckbxGetGlobalCoeffs = new JCheckBox(nameGetGlobalCoeffs);
		// Each download checkbox starts from the saved core settings, writes every change back and
		// saves the options. The choice therefore survives a restart, and downloadAllData reads it
		// from there.
		chckbxGetGlobalCoeffs.setSelected(gambitAppSettings.getGambitCoreSettings().isDownloadGlobalWeather());
		chckbxGetGlobalCoeffs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				gambitAppSettings.getGambitCoreSettings().setDownloadGlobalWeather(chckbxGetGlobalCoeffs.isSelected());
				gambitAppSettings.getOptionsIO().save();
			}
		});
		gambitPanel.add(chckbxGetGlobalCoeffs, getGenericGBC(2, y, 1, 1));

		chckbxGetLocalCoeffs = new JCheckBox(nameGetLocalCoeffs);
		chckbxGetLocalCoeffs.setSelected(gambitAppSettings.getGambitCoreSettings().isDownloadLocalWeather());
		chckbxGetLocalCoeffs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				gambitAppSettings.getGambitCoreSettings().setDownloadLocalWeather(chckbxGetLocalCoeffs.isSelected());
				gambitAppSettings.getOptionsIO().save();
			}
		});
		gambitPanel.add(chckbxGetLocalCoeffs, getGenericGBC(3, y, 1, 1));

		chckbxGetObs = new JCheckBox(nameGetObs);
		chckbxGetObs.setSelected(gambitAppSettings.getGambitCoreSettings().isDownloadObservations());
		chckbxGetObs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				gambitAppSettings.getGambitCoreSettings().setDownloadObservations(chckbxGetObs.isSelected());
				gambitAppSettings.getOptionsIO().save();
				// Site controls depend on whether observations are downloaded, so their enabled
				// state is refreshed.
				refreshEnablings();
			}
		});
		gambitPanel.add(chckbxGetObs, getGenericGBC(1, y, 1, 1));

		// Assimilation controls.
		y++;
		JLabel lblReanalysis = new JLabel("Re-analysis:");
		// The label is shown only to master users, like the two assimilation checkboxes beside it.
		lblReanalysis.setVisible(masterAccess);
		gambitPanel.add(lblReanalysis, getGenericGBC(1, y, 1, 1));

		chckbsRecalculate = new JCheckBox("Rerun IRTAM");
		chckbsRecalculate.setSelected(gambitAppSettings.getGambitCoreSettings().isRerunAssimilation());
		chckbsRecalculate.setToolTipText("<html>Force the IRTAM to recalculate all coefficients, using<br>observations from DIDBase rather than simply retrieved <br>it from GAMBIT database</html>");
		// Overrides the saved setting: the checkbox always starts cleared, and the rerun flag is
		// cleared with it.
		chckbsRecalculate.setSelected(false);
		gambitAppSettings.getGambitCoreSettings().setRerunAssimilation(false);
		// While a rerun is ticked, the version selector is hidden. The rerun flag also makes site
		// controls usable in refreshEnablings.
		chckbsRecalculate.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				gambitAppSettings.getGambitCoreSettings().setRerunAssimilation(chckbsRecalculate.isSelected());
				cbIrtamVersions.setVisible(!chckbsRecalculate.isSelected());
				gambitAppSettings.getOptionsIO().save();
				refreshEnablings();
			}
		});
		// Without master access the rerun option stays cleared and hidden, so the false value
		// stored above stands.
		if (!masterAccess) {
			chckbsRecalculate.setEnabled(false);
			chckbsRecalculate.setVisible(false);
		}
		gambitPanel.add(chckbsRecalculate, getGenericGBC(2, y, 1, 1));

		chckbsResubmit = new JCheckBox("Resubmit");
		chckbsResubmit.setToolTipText("<html>Submits results of IRTAM assimilation to GAMBIT database</html>");
		chckbsResubmit.setSelected(gambitAppSettings.getGambitCoreSettings().isSubmitAssimilation());
		chckbsResubmit.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				// The submit flag becomes bit 4 of the database mask in downloadAllData.
				gambitAppSettings.getGambitCoreSettings().setSubmitAssimilation(chckbsResubmit.isSelected());
			}
		});
		if (!masterAccess) {
			chckbsResubmit.setEnabled(false);
			chckbsResubmit.setVisible(false);
		}
		gambitPanel.add(chckbsResubmit, getGenericGBC(3, y, 2, 1));

		// ----------------- Individual controls ---------------------
		y++;
		JLabel lblDisplayControls = new JLabel("DISPLAY CONTROLS");
		gambitPanel.add(lblDisplayControls, getGenericGBC(0, y, 6, 1));

		// Surface-relevant controls

		//============ Surface group
		y++;
		
		// Checkbox
		chckbxSurface = new JCheckBox("Surface");
		// The surface starts shown. Toggling it only redraws with the data already loaded.
		chckbxSurface.setSelected(true);
		chckbxSurface.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				refreshDataDisplay();
			}
		});
		gambitPanel.add(chckbxSurface, getGenericGBC(0, y, 1, 1));

		// Surface characteristic
		cbSurfacesChar = new JComboBox<CharChoice>();
		for (CharChoice cc : CharChoice.values()) {
			// CUSTOM is offered only with master access. The first choice added supplies the
			// starting tooltip.
			if (!cc.equals(CharChoice.CUSTOM) || masterAccess) {
				cbSurfacesChar.addItem(cc);
				if (cbSurfacesChar.getToolTipText() == null) {cbSurfacesChar.setToolTipText(cc.getDescription_tooltip());} //Set first choice as default
			}
		}
		// Sets the core's current map from the new characteristic and the current type, then makes
		// the sites show the same characteristic. A site selection that changes runs the sites
		// listener, which also redraws.
		cbSurfacesChar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				MapChoice mapChoice = getMapChoice();
				core.setCurrentMapChoice(mapChoice);
				cbSurfacesChar.setToolTipText(mapChoice.getDescription());
				CharChoice charChoice = (CharChoice) cbSurfacesChar.getSelectedItem(); 
				switch (charChoice) {
				case NMF2:
					cbSitesChar.setSelectedItem(CharChoice.NMF2);
					break;
				case FOF2:
					cbSitesChar.setSelectedItem(CharChoice.FOF2);
					break;
				case HMF2:
					cbSitesChar.setSelectedItem(CharChoice.HMF2);
					break;
				case MUF3000:
					cbSitesChar.setSelectedItem(CharChoice.MUF3000);
					break;
				case B0:
					cbSitesChar.setSelectedItem(CharChoice.B0);
					break;
				case B1:
					cbSitesChar.setSelectedItem(CharChoice.B1);
					break;
				case CUSTOM:
					cbSitesChar.setSelectedItem(CharChoice.CUSTOM);
					// CUSTOM is the only choice whose observations and weather the core rebuilds
					// at selection time.
					core.rebuildOneChar_ObservationsAndWeather(core.getChar(charChoice), 0);
					break;
				default:
					break;
				}
				
				// The site combo boxes are hidden for CUSTOM and shown again for any other choice.
				cbSitesChar.setVisible(charChoice != CharChoice.CUSTOM);
				cbSitesType.setVisible(charChoice != CharChoice.CUSTOM);
				

				datePanel.checkOK();
				TimeScale coreTime = core.getTimeOfValidity();
				// Warns when the date panel's requested time differs from the time of the loaded
				// data, because the redraw below still uses the loaded time.
				if (coreTime != null && !datePanel.getDate().equals(coreTime)) {
					JOptionPane.showMessageDialog(null,
							"Target time has been changed. Click " + nameGetData + " to get new data.", 
							"Update data", JOptionPane.INFORMATION_MESSAGE);
				}
				// Forces the surface on so that the new choice is visible.
				chckbxSurface.setSelected(true);
				refreshDataDisplay();
			}
		});
		cbSurfacesChar.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbSurfacesChar, getGenericGBC(1, y, 1, 1));

		// Surface map type
		cbSurfacesType = new JComboBox<MapTypeChoice>();
		for (MapTypeChoice mapType : MapTypeChoice.values()) {
			// Types flagged by isAccess are listed only for master users.
			if (masterAccess || !mapType.isAccess()) {
				cbSurfacesType.addItem(mapType);
				if (cbSurfacesType.getToolTipText() == null) {cbSurfacesType.setToolTipText(mapType.getDescription_tooltip());} //Set first choice as default
			}
		}
		cbSurfacesType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				MapChoice mapChoice = getMapChoice();
				core.setCurrentMapChoice(mapChoice);
				// This flag only picks the dialog title. A 30-day median map that is not yet in
				// the timeline for this time is computed now, which takes longer.
				boolean new30DayComputation = mapChoice.getType() == MapTypeChoice.MEDIAN_30DAY
						&& core.mapsTimeline.get(core.getTimeOfValidity(), mapChoice) == null;
					new AbstractTask(new30DayComputation ? "Computing 30-day medians" : "Switching surface type") {
						public void task() {
							cbSurfacesType.setToolTipText(getMapChoice().getDescription());
							// Absolute map types pair with observed site values, and difference
							// types pair with deviations from climate. Any other type leaves the
							// site type as it is.
							switch ((MapTypeChoice) cbSurfacesType.getSelectedItem()) {
							case WEATHER:
							case CLIMATE:
							case MEDIAN_30DAY:
								cbSitesType.setSelectedItem(SitesTypeChoice.OBSERVATIONS);
								break;
							case DELTA:
							case DELTA_PERCENT:
								cbSitesType.setSelectedItem(SitesTypeChoice.DEVIATIONS_CLIMATE);
								break;
							default:
								break;
							}
							
							// The parameter field is editable only for configurable map choices,
							// and it shows the choice's current parameter.
							txtSurfaceParameter.setEnabled(mapChoice.configurable());
							txtSurfaceParameter.setText("" + mapChoice.parameter());
							refreshDataDisplay();
						}
						protected void afterDone() {}
					}.execute();
			}
		});
		cbSurfacesType.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbSurfacesType, getGenericGBC(2, y, 2, 1));

		// Surface parameter, if it's configurable
		txtSurfaceParameter = new JTextField();
		txtSurfaceParameter.setEnabled(getMapChoice().configurable());
		txtSurfaceParameter.setText("" + getMapChoice().parameter());
		// On Enter, applies the typed integer as the map choice's parameter and redraws only if
		// the value changed. A non-integer such as '2.5' shows a message and restores the old
		// value.
		txtSurfaceParameter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int oldValue = getMapChoice().parameter();
				try {
					int value = Integer.valueOf(txtSurfaceParameter.getText());
					if (oldValue != value) {
						getMapChoice().setParameter(value);
						refreshDataDisplay();
					}
				} catch (NumberFormatException e){
					JOptionPane.showMessageDialog(null, 
							"Parameter for "+getMapChoice().name()+" must be integer.", 
							"", JOptionPane.INFORMATION_MESSAGE);
					txtSurfaceParameter.setText(oldValue+"");
				}						
			}
		});
		txtSurfaceParameter.setText("0");
		gambitPanel.add(txtSurfaceParameter, getTxtGBC(y));
		txtSurfaceParameter.setColumns(2);

		// Centering options
		btnCenterGroup.add(rbtnCenterLT12demag);
		btnCenterGroup.add(rbtnCenterLT12);
		btnCenterGroup.add(rbtnCenterUT00);

		// One listener serves all three buttons and tells them apart by the event source.
		RadioCenterActionListener radioListener = new RadioCenterActionListener(); 
		rbtnCenterUT00.addActionListener(radioListener);
		rbtnCenterLT12.addActionListener(radioListener);
		rbtnCenterLT12demag.addActionListener(radioListener);
		
		pnlCenteringOptions.setLayout(new GridLayout(3, 1));
		pnlCenteringOptions.add(rbtnCenterUT00);
		pnlCenteringOptions.add(rbtnCenterLT12);
		pnlCenteringOptions.add(rbtnCenterLT12demag);
		TitledBorder borCenteringOptions = BorderFactory.createTitledBorder("Centering");
		borCenteringOptions.setTitlePosition(TitledBorder.TOP);
		pnlCenteringOptions.setBorder(borCenteringOptions);

		// The centering box spans three rows in the last column, beside the surface, circles and
		// charts rows.
		gambitPanel.add(pnlCenteringOptions, getGenericGBC(5, y, 1, 3));
		
		// Station-relevant controls
		y++;
		// Site circles start shown; any change redraws.
		chckbxSites = new JCheckBox("Circles");
		chckbxSites.setSelected(true);
		chckbxSites.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				refreshDataDisplay();
			}
		});
		gambitPanel.add(chckbxSites, getGenericGBC(0, y, 1, 1));

		// Site characteristic
		cbSitesChar = new JComboBox<CharChoice>();
		// Every characteristic, CUSTOM included, is listed here so that the surface listener can
		// select whichever one it needs.
		for (CharChoice cc : CharChoice.values()) {
			cbSitesChar.addItem(cc);
			if (cbSitesChar.getToolTipText() == null) {cbSitesChar.setToolTipText(cc.getDescription_tooltip());} //Set first choice as default
		}
		cbSitesChar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				SitesChoice sitesChoice = getSitesChoice();
				core.setCurrentSitesChoice(sitesChoice);
				// The characteristic's tooltip is taken from the currently selected site type.
				cbSitesChar.setToolTipText(((SitesTypeChoice) cbSitesType.getSelectedItem()).getDescription_tool());
				refreshDataDisplay();
				// With charts on, the site chart icons are shown again for the new characteristic.
				if (chckbxCharts.isSelected()) {gambitFrame.showIcons(null);}
			}
		});
		cbSitesChar.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbSitesChar, getGenericGBC(1, y, 1, 1));

		// Sites type
		cbSitesType = new JComboBox<SitesTypeChoice>();
		for (SitesTypeChoice stc : SitesTypeChoice.values()) {
			cbSitesType.addItem(stc);
			if (cbSitesType.getToolTipText() == null) {cbSitesType.setToolTipText(stc.getDescription_tool());} //Set first choice as default
		}
		cbSitesType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				SitesChoice sitesChoice = getSitesChoice();
				core.setCurrentSitesChoice(sitesChoice);
				cbSitesType.setToolTipText(((SitesTypeChoice) cbSitesType.getSelectedItem()).getDescription_tool());
				refreshDataDisplay();
			}
		});
		cbSitesType.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbSitesType, getGenericGBC(2, y, 2, 1));

		//========= Charts group: check and pop-up window controls =========
		y++;
		chckbxCharts = new JCheckBox("Charts");
		chckbxCharts.setToolTipText("Provides data charts (IRI, IRTAM, delta) for stations. " +
				"<br>For access to the chart, double-click corresponding icon on the map.");
		// Charts need all the data. Whether the box is ticked or cleared, all three downloads are
		// forced on, both through the checkboxes (whose listeners save the choice) and directly in
		// the settings. The chart icon layer is then shown or removed, and export is enabled to
		// match.
		chckbxCharts.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				new AbstractTask("Generating sites charts") {
					public void task() {
						datePanel.checkOK();
						chckbxGetGlobalCoeffs.setSelected(true);
						chckbxGetLocalCoeffs.setSelected(true);
						chckbxGetObs.setSelected(true);
						gambitAppSettings.getGambitCoreSettings().setDownloadObservations(true);
						gambitAppSettings.getGambitCoreSettings().setDownloadGlobalWeather(true);
						gambitAppSettings.getGambitCoreSettings().setDownloadLocalWeather(true);
						
						boolean showCharts = chckbxCharts.isSelected();
						btnSiteCharts_save.setEnabled(showCharts);
						if (showCharts) {
							gambitFrame.showIcons(null);
						} else {
							gambitFrame.removeReportIconLayer();
						}
					}
					protected void afterDone() {}
				}.execute();
			}
		});
		gambitPanel.add(chckbxCharts, getGenericGBC(0, y, 1, 1));

		// Exports site's chart data
		btnSiteCharts_save = new JButton("Export all chart data");
		btnSiteCharts_save.setToolTipText("Saves  data (IRI, IRTAM, delta) for all sites on hard drive<br>" +
										"see /'" + GambitConstants.REPORT_IMAGE_FOLDER + "yyyyMMdd_HHmm/' for output data"); 
		btnSiteCharts_save.setEnabled(false);
		btnSiteCharts_save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The selected report choice drives the dialog's progress bar and is passed to the
				// export.
				new AbstractReportTask("Generating sites charts", (ReportChoice) cbReports.getSelectedItem()) {
					public void task() {
						datePanel.checkOK();
						Reports.exportAllCharts(core, ((ReportChoice) cbReports.getSelectedItem()), core.getTimeOfValidity(), gambitAppSettings.getGambitChartSettings());
					}
					protected void afterDone() {}
				}.execute();
			}
		});
		gambitPanel.add(btnSiteCharts_save, getGenericGBC(1, y, 2, 1));

		// ----------------- External maps ---------------------
		//============ External map group
		y++;
		
		chckbxSurface_ext = new JCheckBox("Ext. maps");
		chckbxSurface_ext.setToolTipText("<html>Maps that are not part of the IRTAM, but they are useful to<br>compare with.</html>"); 
		chckbxSurface_ext.setSelected(false);
		chckbxSurface_ext.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				refreshDataDisplay();
			}
		});
		gambitPanel.add(chckbxSurface_ext, getGenericGBC(0, y, 1, 1));

		// Surface characteristic
		cbSurfaces_ext = new JComboBox<MapChoice>();
		// Only maps flagged as external are offered.
		for (MapChoice mapChoice : MapChoice.values()) {
			if (mapChoice.isExternalMap()) {
				cbSurfaces_ext.addItem(mapChoice);
				if (cbSurfaces_ext.getToolTipText() == null) {cbSurfaces_ext.setToolTipText(mapChoice.getToolTip());} //Set first choice as default
			}
		}
		cbSurfaces_ext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				cbSurfaces_ext.setToolTipText(getExternalMapChoice().getToolTip());
				// Implement baseline if necessary
				core.setCurrentExternalMapChoice(getExternalMapChoice());
				// The first time a delta map is picked, a default baseline one day before the time
				// of validity is set: a TOV of 12:00 on the 2nd gives 12:00 on the 1st. The clone
				// keeps the core's own time unchanged, and later picks leave baselineTime as it
				// is.
				if (getExternalMapChoice().isDeltaMap() && baselineTime == null) {
					baselineTime = (TimeScale) core.getTimeOfValidity().clone();
					baselineTime.addMillis(-86400000L); // Surface with 24-hour deltas is just a default plug
					core.setBaselineTime(baselineTime);
					datePanelBaseline_ext.setDate(baselineTime);
				}
				chckbxSurface_ext.setSelected(true);
				// The baseline date and its label can be edited only while a delta map is chosen.
				if (getExternalMapChoice().isDeltaMap()) {
					if (!datePanelBaseline_ext.isEnabled()) {
						datePanelBaseline_ext.setEnabled(true);
						lblDatePanel_ext.setEnabled(true);
					}
				} else {
					datePanelBaseline_ext.setEnabled(false);
					lblDatePanel_ext.setEnabled(false);
				}
				refreshDataDisplay();
			}
		});
		cbSurfaces_ext.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbSurfaces_ext, getGenericGBC(1, y, 2, 1));
		
		btnCalc_ext = new JButton("Get ext data");
		btnCalc_ext.setToolTipText("Recalculates external surface.");
		btnCalc_ext.addActionListener (new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				new AbstractTask("Acquiring data from Madrigal database") {
					public void task() {
						datePanel.checkOK();
						// Delta maps use the baseline typed in the baseline panel, which is stored
						// in the core first. Other maps need only the time of validity. Both paths
						// rebuild a TEC map and a slab-thickness map.
						if (getExternalMapChoice().isDeltaMap()) {
							datePanelBaseline_ext.checkOK();
							core.setBaselineTime(datePanelBaseline_ext.getDate());
							core.rebuildExtVTECdeltaMap(core.getTimeOfValidity(), core.getBaselineTime());
							core.rebuildExtSlabThicknessDeltaMap(core.getTimeOfValidity(), core.getBaselineTime());
						} else {
							core.rebuildExtVTECmap(core.getTimeOfValidity());
							core.rebuildExtSlabThicknessMap(core.getSlabThickness(), core.getTimeOfValidity());
						}
						// Ticking the checkbox redraws through its item listener, so the explicit
						// redraw runs only when it was already ticked, which avoids drawing twice.
						if (!chckbxSurface_ext.isSelected()) {
							chckbxSurface_ext.setSelected(true);
						} else {
							refreshDataDisplay();
						}
					}
					protected void afterDone() {}
				}.execute();
			}
		});
		gambitPanel.add(btnCalc_ext, getGenericGBC(3, y, 2, 1));
		

		chckbxHiResTec_ext = new JCheckBox("Hi-res");
		chckbxHiResTec_ext.setToolTipText("<html>Use high resolution spatial grid without extrapolation.</html>");
		chckbxHiResTec_ext.setSelected(false);
		// Changing the resolution rebuilds only the maps whose TEC data is already loaded: the
		// plain maps when the current TEC is ready, and the delta maps when the background TEC is
		// ready. The globe is then redrawn.
		chckbxHiResTec_ext.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				core.setHighResTecMap(chckbxHiResTec_ext.isSelected());
				if (core.getTEC() != null && core.getTEC().isNetworkDataReady()){
					core.rebuildExtVTECmap(core.getTimeOfValidity());
					core.rebuildExtSlabThicknessMap(core.getSlabThickness(), core.getTimeOfValidity());
				}
				if (core.getBackgroundTEC() != null && core.getBackgroundTEC().isNetworkDataReady()){
					core.rebuildExtVTECdeltaMap(core.getTimeOfValidity(), core.getBaselineTime());
					core.rebuildExtSlabThicknessDeltaMap(core.getTimeOfValidity(), core.getBaselineTime());
			} refreshDataDisplay();
		}});
		gambitPanel.add(chckbxHiResTec_ext, getGenericGBC(5, y, 1, 1));
		
		//============ Works for both surfaces
		y++;
		lblDatePanel_ext = new JLabel("Quiet-Time Reference");
		lblDatePanel_ext.setEnabled(false);
		lblDatePanel_ext.setToolTipText("<html>Baseline time is used for " + MapChoice.EVTEC_GPS_DELTA 
										+ " maps. <br> " + MapChoice.EVTEC_GPS_DELTA 
										+ " is built as difference between <br>"
										+ "TEC map at reference time (see above) and TEC <br>"
										+ "map at baseline time.</html>");
		gambitPanel.add(lblDatePanel_ext, getGenericGBC(0, y, 2, 1));
		
		// The baseline panel starts at the time of validity and stays disabled until a delta map
		// is chosen.
		datePanelBaseline_ext = new DatePanel(core.getTimeOfValidity());
		datePanelBaseline_ext.setFont(DEFAULT_FONT_DATE);
		datePanelBaseline_ext.setEnabled(false);
		gambitPanel.add(datePanelBaseline_ext, getGenericGBC(2, y, 2, 1));

		// Colors
		y++;
		lblColor = new JLabel("Color Scale");
		gambitPanel.add(lblColor, getGenericGBC(0, y, 1, 1));
		
		cbMinMax = new JComboBox<MinMaxAlgorithm>();
		if (cbMinMax.getToolTipText() == null) {cbMinMax.setToolTipText("<html>Computation of min-max bounds for the color scale</html>");} //Set first choice as default
		for (MinMaxAlgorithm mma : MinMaxAlgorithm.values()) {
			cbMinMax.addItem(mma);
		}
		// The chosen algorithm is stored statically in MinMaxForDisplay, so it applies to every
		// later color-scale computation before the redraw.
		cbMinMax.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				MinMaxAlgorithm algorithm = ((MinMaxAlgorithm) cbMinMax.getSelectedItem());
				MinMaxForDisplay.putAlgorithm(algorithm);
				cbMinMax.setToolTipText("<html>" + algorithm.getDescription() + "</html>");
				refreshDataDisplay();
			}
		});
		cbMinMax.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbMinMax, getGenericGBC(1, y, 1, 1));

		sliderColor = new JSlider();
		sliderColor.setToolTipText("<html>Changes the color legend for surface(map) and sites display. <br>" +
				"It act as a factor to an automatically calculated limits. <br>" +
				"The values of factor is displayed in the text box on the <br>" +
				"right. The color scale factor can be changed directly in the <br>" +
				"text box. For example, the color scale equals: <br>" +
				"0.3 means that the limits will be 1.3 of automatic ones; <br>" +
				"-0.3 means that the limits will be 0.7 of automatic ones.</html>");
		// The value is set while the default range of 0 to 100 still holds and before the listener
		// is attached. The wider bounds follow.
		sliderColor.setValue(0);
		sliderColor.setMaximum(MAX_COLOR_SLIDER);
		sliderColor.setMinimum(MIN_COLOR_SLIDER);
		// The text box follows every move, but the global saturation factor and the redraw change
		// only when dragging ends. A value of 30 shows 0.3 and sets the factor to 1.3; a value of
		// -30 shows -0.3 and gives 0.7.
		sliderColor.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent event) {
				datePanel.checkOK();
				// The text box is created after the slider, so it may not exist yet when this
				// listener runs.
				if (txtSliderParameter != null) {
					txtSliderParameter.setText(""+sliderColor.getValue()/100.0);
				}
				JSlider source = (JSlider)event.getSource();
				if (!source.getValueIsAdjusting()) {
					GambitConstants.COLOR_SATURATION_FACTOR = (sliderColor.getValue()+100)/100.0;
					refreshDataDisplay();
	            }
			}
		});
		gambitPanel.add(sliderColor, getGenericGBC(2, y, 2, 1));

		txtSliderParameter = new JTextField();
		txtSliderParameter.setToolTipText("<html>Set color scale manually</html>");
		txtSliderParameter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				double oldValue = sliderColor.getValue();
				try {
					// Scales the typed factor to slider units, so 0.25 becomes 25. The int cast
					// drops any fraction below hundredths, and the slider's model clamps values
					// beyond its bounds. Setting the slider runs its listener, which updates the
					// factor and redraws.
					double value = Double.valueOf(txtSliderParameter.getText())*100.0;
					if (oldValue != value) {
						sliderColor.setValue((int)value);
					}
				} catch (NumberFormatException e){
					JOptionPane.showMessageDialog(null, 
							"Parameter for color slider must be real number between -1.0 and 3.0", 
							"", JOptionPane.INFORMATION_MESSAGE);
					// An unparsable entry restores the text from the current slider value.
					txtSliderParameter.setText(oldValue/100.0+"");
				}						
			}
		});
		txtSliderParameter.setText("0");
		gambitPanel.add(txtSliderParameter, getTxtGBC(y));
		txtSliderParameter.setColumns(3);
		
		// ========= Report controls =========
		y++;
		lblReports = new JLabel("Report:");
		gambitPanel.add(lblReports, getGenericGBC(0, y, 1, 1));
		
		cbReports = new JComboBox<ReportChoice>();
		for (ReportChoice rc : ReportChoice.values()) {
			// Reports flagged master_access are left out for other users. The first report listed
			// supplies the starting tooltip.
			if (masterAccess || !rc.master_access) {
				if (cbReports.getToolTipText() == null) {cbReports.setToolTipText(rc.description_tooltip);} //Set first choice as default
				cbReports.addItem(rc);
			}
		}
		cbReports.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				cbReports.setToolTipText(((ReportChoice) cbReports.getSelectedItem()).description_tooltip);
				// Configurable reports enable the parameter field, prefill it with the report's
				// stored parameter and label it LT for the same-local-time report or LON for the
				// meridional slice. Other reports reset the field to 0 and disable it.
				if (((ReportChoice) cbReports.getSelectedItem()).configurable) {
					txtReportParameter.setEnabled(true);
					txtReportParameter.setText(""+((ReportChoice) cbReports.getSelectedItem()).getParameter());
					lblReportsTxt.setEnabled(true);
					if (cbReports.getSelectedItem() == ReportChoice.SAME_LT_ALL_LONG) {
						lblReportsTxt.setText("(LT)");
					}
					if (cbReports.getSelectedItem() == ReportChoice.MERIDIONAL_SLICE) {
						lblReportsTxt.setText("(LON)");
					}
				} else {
					txtReportParameter.setEnabled(false); 
					txtReportParameter.setText("0");
					lblReportsTxt.setEnabled(false);
					lblReportsTxt.setText("Parameter");
				}
			}
		});
		cbReports.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbReports, getComboBoxGBC(y));
		
		btnReport = new JButton("Generate");
		btnReport.setToolTipText("<html>Choose report type in the corresponding combo box. " +
				"<br>Reports are usually associated with the surface(map)<br>" +
				"choice given by combobox above. To access information<br>" +
				"information about the specific report choose it so it <br>" +
				"appears as current choice in report combobox, then put<br>" +
				"pointer on combobox and information will pop up.</html>");
		btnReport.addActionListener(new ActionListener() {
			// The integer parameter is read and stored before the worker starts, so a bad entry
			// such as 'abc' shows a message, resets the field to 0 and runs no report.
			public void actionPerformed(ActionEvent event) {
				datePanel.checkOK();
				ReportChoice rc = (ReportChoice) cbReports.getSelectedItem();
				int value = ((ReportChoice) cbReports.getSelectedItem()).getParameter();
				try {
					value = Integer.valueOf(txtReportParameter.getText());
					rc.setParameter(value);
					new AbstractReportTask("Generating report", rc) {
						protected void task() {
							gambitFrame.getReports().runReport(rc, null, (AlgorithmVersions) cbIrtamVersions.getSelectedItem());
							// Forces progress to 100 so that the polling loop in
							// AbstractReportTask ends.
							if (rc.getProgress() != 100) {rc.setProgress(100);}
							// During the run, tooltips are off and the frame stays on top. The
							// globe is redrawn at the end of the task.
							ttm.setEnabled(false);
							gambitFrame.setAlwaysOnTop(true);
							gambitFrame.getWwd().redraw();
						}
						protected void afterDone() {
							// The same-local-time report also captures the globe view for the time
							// of validity.
							if (rc == ReportChoice.SAME_LT_ALL_LONG) {gambitFrame.showWWdCapture(core.getTimeOfValidity());}
							ttm.setEnabled(true);
							gambitFrame.setAlwaysOnTop(false);
						}
					}.execute();
				} catch (NumberFormatException e){
					JOptionPane.showMessageDialog(null, 
							"Report parameter must be integer", 
							"", JOptionPane.INFORMATION_MESSAGE);
					txtReportParameter.setText("0");
				}
			}
		});
		gambitPanel.add(btnReport, getGenericGBC(3, y, 1, 1));

		txtReportParameter = new JTextField();
		txtReportParameter.setText("0");
		txtReportParameter.setColumns(2);
		gambitPanel.add(txtReportParameter, getTxtGBC(y));
		
		lblReportsTxt.setEnabled(false);
		lblReportsTxt.setText("Parameter");
		gambitPanel.add(lblReportsTxt, getGenericGBC(5, y, 1, 1));
		

		// ========= Animation controls =========		
		y++;
		btnAnimations = new JButton("Animate");
		btnAnimations.setToolTipText("<html>Make animated GIF images of selected characteristic maps for the 24-hour period preceeding TOV</html>");
		btnAnimations.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				new AbstractTask("Data retrieval from remote databases in progress...") {
					public void task() {
						datePanel.checkOK();
						GambitLayers gambitLayers = gambitFrame.getGambitLayers();

						// Set initial position of the globe (for fixed recentering)
						Position initialPos = gambitLayers.getWwd().getView().getEyePosition();
						// Without an eye position, the animation recenters around latitude 0,
						// longitude 0.
						if (initialPos == null) {initialPos = Position.fromDegrees(0, 0, 0);}
						// Select what to show
						int displayMode = 0;
						
						// Builds the same mask as refreshDataDisplay, plus 8, which is always
						// added here. Surface and circles with gray circles give 1 + 2 + 16 = 19,
						// and adding 8 gives 27.
						if (chckbxSurface.isSelected()) {
							displayMode += 1; //GambitLayers.USE_MAIN_SURFACE; //static int 0001
						}
						if (chckbxSites.isSelected()) {
							displayMode += 2; //GambitLayers.USE_MAIN_SITES; //static int 0010
							if (gambitAppSettings.getGambitDisplaySettings().isGrayCircles()) {
								displayMode += 16; //GambitLayers.USE_MAIN_SITES_BLACK; //static int 10000
							}
						} 
						if (chckbxSurface_ext.isSelected()) {
							displayMode += 4; //GambitLayers.USE_EXT_SURFACE //Sites are always displayed from the main surface
						}
						
						displayMode += 8;
						AnimationActionListener anime = new AnimationActionListener(core, gambitLayers, initialPos,
								gambitLayers.getLegends(), displayMode);

						// The file name prefix follows the external map when it is shown;
						// otherwise it follows the main map.
						MapChoice mapChoice = chckbxSurface_ext.isSelected()
								? core.getCurrentExternalMapChoice()
								: core.getCurrentMapChoice();
						// The duration is MOVIE_DURATIONS at the selected index, so the third
						// item, '6 hours', passes 6.
						anime.prepareAnimation(chckbxMakeAniGIF.isSelected(),
										core.getTimeOfValidity(), 
										MOVIE_DURATIONS[cbMovieDurations.getSelectedIndex()], 
										null, 
										GambitConstants.getFileNamePrefix(mapChoice));
						// Hands the prepared listener to the animation timer.
						AnimationActionListener.startAnimationTimer(anime);
					}
					protected void afterDone() {}
				}.execute();
			}
		});
		gambitPanel.add(btnAnimations, getGenericGBC(0, y, 1, 1));
	
		cbMovieDurations = new JComboBox<String>();
		// Labels are built from MOVIE_DURATIONS in array order, which keeps the combo index and
		// the duration aligned.
		for (int d: MOVIE_DURATIONS) {
			cbMovieDurations.addItem(d + " hours");
		}
		if (cbMovieDurations.getToolTipText() == null) {cbMovieDurations.setToolTipText("<html>Duration of the animation in hours</html>");} //Set first choice as default
		cbMovieDurations.setEnabled(true);
		cbMovieDurations.setFont(DEFAULT_FONT_BC);
		gambitPanel.add(cbMovieDurations, getGenericGBC(1, y, 1, 1));
		
		chckbxMakeAniGIF = new JCheckBox("Make Animated GIF");
		chckbxMakeAniGIF.setToolTipText("<html>Produce animated GIF file</html>");
		chckbxMakeAniGIF.setSelected(false);
		if (!masterAccess) {
			chckbsResubmit.setEnabled(false);
			chckbsResubmit.setVisible(false);
		}
		gambitPanel.add(chckbxMakeAniGIF, getGenericGBC(2, y, 2, 1));
		
		//========= Finish =========
		refreshEnablings();
		return gambitPanel;
	}

	/**
	 * Enables or disables the site selections based on the data download options
	 */
	protected void refreshEnablings() {
		// Site data comes from an observation download or an IRTAM rerun. With both off, the
		// circles, both site combo boxes, Charts and export are all disabled. Each control is
		// checked for null, so controls not yet built are skipped.
		boolean sitesAvailable = chckbxGetObs.isSelected() || chckbsRecalculate.isSelected();
		if (chckbxSites != null) {
			chckbxSites.setEnabled(sitesAvailable);
		}
		if (cbSitesChar != null) {
			cbSitesChar.setEnabled(sitesAvailable);
		}
		if (cbSitesType != null) {
			cbSitesType.setEnabled(sitesAvailable);
		}
		if (chckbxCharts != null) {
			chckbxCharts.setEnabled(sitesAvailable);
		}
		if (btnSiteCharts_save != null) {
			btnSiteCharts_save.setEnabled(sitesAvailable);
		}
	}
	
	private CompoundBorder getBorder(String name) {
		return new CompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), new TitledBorder(name));
	}
	private GridBagLayout getBagLayout() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 50, 30, 70, 60, 30 };
		int rH = 10;
		gridBagLayout.rowHeights = new int[] { rH, rH };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0 };
		return gridBagLayout;
	}
	
	/**
	 * Maps the current characteristic and surface type to one MapChoice through getSurfaceChoice.
	 */
	public static MapChoice getMapChoice() {
		return MapChoice.getSurfaceChoice(
				(CharChoice) cbSurfacesChar.getSelectedItem(),
				(MapTypeChoice) cbSurfacesType.getSelectedItem());
	}
	
	/**
	 * Pairs the site characteristic and site type in the same way for the site display.
	 */
	public static SitesChoice getSitesChoice() {
		return SitesChoice.getSiteChoice(
				(CharChoice) cbSitesChar.getSelectedItem(),
				(SitesTypeChoice) cbSitesType.getSelectedItem());
	}
	
	public static MapChoice getExternalMapChoice() {
		return (MapChoice) cbSurfaces_ext.getSelectedItem();
	}

	/**
	 * Sets date of the date picker.
	 * 
	 * @param time
	 *            new date/time
	 */
	public void setDate(TimeScale time) {
		datePanel.setDate(time);
		datePanel.checkOK();
	}
	
	/**
	 * Moves the requested time by amount units of a Calendar field, so (Calendar.MINUTE, -15)
	 * turns 12:00 into 11:45. The new time is saved as the query start time, and the date panel
	 * then shows it. No download happens here; the step buttons call downloadAllData next.
	 */
	public void addToDatePanelTime(int field, int amount) {
		datePanel.checkOK();
		TimeScale time = datePanel.getDate();
		time.add(field, amount);
		gambitAppSettings.getQuerySettings().setStartTime(time);
		gambitAppSettings.getOptionsIO().save();
		setDate(time);
	}

	private void downloadAllData() {
		datePanel.checkOK();

		// Bit flags selecting what the core downloads and computes
		GambitCoreSettings settings = gambitAppSettings.getGambitCoreSettings();
		// Bit mask for the core, built from the saved settings: 1 global weather, 2 observations,
		// 32 local weather, 8 rerun, 4 submit, and 16 always. Global weather and observations
		// alone give 1 + 2 + 16 = 19.
		int databaseMode = 0;
		if (settings.isDownloadGlobalWeather()) { databaseMode += 1; }
		if (settings.isDownloadObservations()) { databaseMode += 2; }
		if (settings.isDownloadLocalWeather()) { databaseMode += 32; }
		if (settings.isRerunAssimilation()) { databaseMode += 8; }
		if (settings.isSubmitAssimilation()) { databaseMode += 4; }
		databaseMode += 16;
		
		
		// The core downloads and computes for the requested time using the mask and the selected
		// version. The time it ends up with is saved as the query start and passed to the charts.
		core.setTimeOfValidity(datePanel.getDate(), databaseMode, (AlgorithmVersions) cbIrtamVersions.getSelectedItem());
		TimeScale coreTime = core.getTimeOfValidity();
		gambitAppSettings.getQuerySettings().setStartTime(coreTime);
		gambitAppSettings.getOptionsIO().save();
		gambitFrame.updateChartsTime(core.getTimeOfValidity());
		// Redraws only if observations or global weather were downloaded. The external surface is
		// switched off and the globe recentered first.
		if(gambitAppSettings.getGambitCoreSettings().isDownloadObservations() || gambitAppSettings.getGambitCoreSettings().isDownloadGlobalWeather()) {
			chckbxSurface_ext.setSelected(false); //these are the only data that is required to be downloaded for refreshDataDisplay() to work
			gambitLayers.recenter();
			refreshDataDisplay();
		}
	}
	
	/**
	 * Mask for buildDataRenderables: 1 main surface, 2 site circles, 16 gray circles (added only
	 * together with circles), 4 external surface. Surface plus external map gives 5. The equator
	 * and terminator layers are refreshed for the core's time before the data is rebuilt.
	 */
	private void refreshDataDisplay() {
		// Select what to show
		int mode = 0;
		if (chckbxSurface.isSelected()) {mode += 1;} //static int 0001
		if (chckbxSites.isSelected()) {
			mode += 2; //static int 0010
			if (gambitAppSettings.getGambitDisplaySettings().isGrayCircles()) {mode += 16;} //static int 10000
		} 
		if (chckbxSurface_ext.isSelected()) {mode += 4;} //GambitLayers.USE_EXT_SURFACE //Sites are always displayed from the main surface
		gambitLayers.refreshMagneticEquatorLayer(core.getTimeOfValidity());
		gambitLayers.refreshSolarTerminatorLayer(core.getTimeOfValidity(), 1); //TODO-LOW++ Allow for refreshing only the time predominantly, not centering of the scheme
		gambitLayers.buildDataRenderables(core.getTimeOfValidity(), null, mode);
	}
	
	//############# Below are Helper methods #############
	private GridBagConstraints getGenericGBC(int gridx, int gridy, int width, int height) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		return gbc;
	}
	private GridBagConstraints getLabelGBC(int gridy) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = gridy;
		return gbc;
	}
	
	/**
	 * Combo-box cell: column 1, two columns wide.
	 */
	private GridBagConstraints getComboBoxGBC(int gridy) {
		return getGenericGBC(1, gridy, 2, 1); 
	}
	
	/**
	 * Text-field cell: column 4, one column wide.
	 */
	private GridBagConstraints getTxtGBC(int gridy) {
		return getGenericGBC(4, gridy, 1, 1); 
	}

	/**
	 * Builds and shows an undecorated gray dialog with the title above an indeterminate bar,
	 * centered on the frame. A frame at x 100 that is 1000 wide, with a 350-wide dialog, gives 100
	 * + 500 - 175 = 425. The dialog is not modal, so setVisible returns at once.
	 */
	private JDialog getProgressDialog(String name, JProgressBar pbar) {
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 350 };
		gridBagLayout.rowHeights = new int[] { 30, 30 };
	
		JDialog dialog = new JDialog();
		dialog.setUndecorated(true);
		dialog.setLayout(gridBagLayout);
		dialog.getContentPane().setBackground(Color.GRAY);
	
		JLabel label = new JLabel(name);
		label.setForeground(Color.BLACK);
		label.setFont(new java.awt.Font("Calibri", java.awt.Font.BOLD, 18));
		dialog.getContentPane().add(label, getGenericGBC(0, 0, 1, 1));
	
		// A null bar is replaced with a fresh one so the dialog always has a bar to show.
		if (pbar == null) {pbar = new JProgressBar();}
		pbar.setValue(0);
		pbar.setIndeterminate(true);
		
		GridBagConstraints gbc = getGenericGBC(0, 1, 1, 1);
		gbc.fill = GridBagConstraints.BOTH;
		dialog.getContentPane().add(pbar, gbc);
	
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		dialog.pack();
		dialog.setLocation(
				gambitFrame.getLocation().x + gambitFrame.getWidth() / 2 - dialog.getWidth() / 2, 
				gambitFrame.getLocation().y + gambitFrame.getHeight() / 2 - dialog.getHeight() / 2);
		pbar.setEnabled(true);
		dialog.setVisible(true);
		dialog.setAlwaysOnTop(true);
		return dialog;
	}
	
	/**
	 * Implements progress dialog for time consuming operations
	 */
	private abstract class AbstractTask extends SwingWorker<Void, Void> {
		protected final JDialog dialog; 
		protected final JProgressBar pbar = new JProgressBar();

		protected AbstractTask(String name) {
			dialog = getProgressDialog(name, pbar);
		}
		
		protected Void doInBackground() {
			// The wait cursor is set from the worker, and done puts the default cursor back.
			gambitFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			task();
			return null;
		}

		protected abstract void task();

		/**
		 * Called on the event dispatch thread after task() finishes, whether it completed or
		 * threw; the dialog is always disposed and the cursor reset, and afterDone runs only
		 * when the task completed.
		 */
		protected void done(){
            dialog.dispose();
            gambitFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            try {
                get();
            } catch (InterruptedException | ExecutionException e) {
                // Unwraps the ExecutionException so that the message shows the task's own
                // exception.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                cause.printStackTrace();
                JOptionPane.showMessageDialog(null, "Task failed: " + cause, "", JOptionPane.ERROR_MESSAGE);
                return;
            }
            afterDone();
		}
		
		protected abstract void afterDone();
	}	

	/**
	 * Adds a progress monitor for one report choice. The bar switches from indeterminate to
	 * percentages once the report shows progress above 0.
	 */
	private abstract class AbstractReportTask extends AbstractTask {
		private final ReportChoice rc;
		public AbstractReportTask(String name, ReportChoice rc) {
			super(name);
			this.rc = rc;
		}
		
		protected Void doInBackground() {
			// The monitor starts before the task so that it covers the whole run. It stops only
			// when the report's progress reaches 100.
			monitorProgress(rc, pbar);
			super.doInBackground();
			return null;
		}

		private void monitorProgress(final ReportChoice rc, final JProgressBar pbar) {
			// Polls the report progress once a second and shows it in the progress bar
			new Thread() {
            	public void run() {
            		try  { //While we have progress to make, keep displaying it:
            			// Polls once a second, reading the progress that the report updates as it
            			// works.
            			while(rc.getProgress()<100) {
            				Thread.sleep(1000);
            				if (pbar.isIndeterminate() && rc.getProgress() > 0) {
            					pbar.setIndeterminate(false);
            					pbar.setStringPainted(true);
            				}
            				pbar.setValue(rc.getProgress());
            			}
                   	} catch(InterruptedException ignore)	{ }
            	}
            }.start();
		}
	}

	/**
	 * Builds and shows a dialog on the event thread and hands back its answer. The reports ask
	 * from their worker thread, and a dialog built there can deadlock with the globe's drawing.
	 */
	static <T> T onEventThread(Supplier<T> dialog) {
		final AtomicReference<T> answer = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> answer.set(dialog.get()));
		} catch (InterruptedException | InvocationTargetException e) {
			throw new IllegalStateException(e);
		}
		return answer.get();
	}

	/**
	 * Asks for a save location, starting at defaultName resolved against the working directory,
	 * and returns null unless the user approves. Called off the event thread, it reruns itself
	 * there through onEventThread and returns that answer.
	 */
	public static File getFileSelection(String defaultName) {
		if (!SwingUtilities.isEventDispatchThread()) {
			return onEventThread(() -> getFileSelection(defaultName));
		}
       	JFileChooser fc = new JFileChooser();
	    fc.setSelectedFile(new File(defaultName).getAbsoluteFile());
	    // A new dialog that is never shown serves as the chooser's parent.
	    JDialog jd = new JDialog(); //Parent for the file-saving dialog
	    int selection = fc.showSaveDialog(jd);
	    if (selection != JFileChooser.APPROVE_OPTION) {
	        return null;
	    }
	    return fc.getSelectedFile();
	}
	
	/**
	 * Switches the map centering for the current map choice. The map is fetched for the time of
	 * validity with the best available versions; if there is none, nothing changes. Leaving
	 * LT12_DEMAG transforms the map with argument 2 before the new option is set, because the
	 * check reads the old option. Choosing LT12_DEMAG sets the option and then transforms with
	 * argument 1.
	 */
	class RadioCenterActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			JRadioButton button = (JRadioButton) event.getSource();
			MapChoice mapChoice = getMapChoice();
			CharChoice cc = mapChoice.getCC();
			core.getChar(cc);
			Geomap map = core.getOneMap(core.getTimeOfValidity(), mapChoice, 
			core.getGambitDatabaseReader().getBestAvailableVersions());
			if (map == null) {return;}
			if (button == rbtnCenterUT00) {
				// changing for standard
				if (GambitLayers.getCenteringOption() == GambitLayers.CenteringOptions.LT12_DEMAG) {
					core.transformMap(map, 2);
				}
				gambitLayers.setCenteringOption(GambitLayers.CenteringOptions.UT00);
			}
			if (button == rbtnCenterLT12) {
				// changing for standard
				if (GambitLayers.getCenteringOption() == GambitLayers.CenteringOptions.LT12_DEMAG) {
					core.transformMap(map, 2);
				}
				gambitLayers.setCenteringOption(GambitLayers.CenteringOptions.LT12);
			}				
			if (button == rbtnCenterLT12demag) {
				gambitLayers.setCenteringOption(GambitLayers.CenteringOptions.LT12_DEMAG);
				core.transformMap(map, 1);
			}
			// Rebuilds the data layers with the new centering and asks the globe to repaint.
			refreshDataDisplay();
			gambitFrame.getWwd().redraw();
		}
	}	
	
}
