package edu.zenvero.lgdc.gui.panels;

import edu.zenvero.lgdc.format.C;
import edu.zenvero.lgdc.gui.HotKey;
import edu.zenvero.lgdc.gui.HotKeyButton;
import edu.zenvero.lgdc.gui.HotKeyButtons;
import edu.zenvero.lgdc.gui.InfoLine;
import edu.zenvero.lgdc.gui.SunBug4783068Fixer;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.DebugParam;
import edu.zenvero.lgdc.project.LogTail;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel displaying Application info: <BR>
 *         <UL>
 *             <LI> General info (paths, look and feel)
 *             <LI> Tail (last lines) of Error Logs - if passed to ctor ({@literal LogTail})
 *             <LI> Tail (last lines) of Output Logs- if passed to ctor ({@literal LogTail})
 *         </UL>
 */
public class AppInfoPanel extends EventEnabledPanel {

	/** How many lines are shown from Error Log. */
	private static final int ERROR_LOG_LINES = 100;
	/** How many lines are shown from Output Log. */
	private static final int OUTPUT_LOG_LINES = 300;

	/** Gap along X-axis. */
	private static final int H_GAP = 5;
	/** Gap along Y-axis. */
	private static final int V_GAP = 0;

	/** Tail producer. */
	private LogTail logTail;

	private JTabbedPane tpInfo = new JTabbedPane();

	private HotKeyButtons hotKeyButtons;
	private JPanel pnlRootGeneral = new JPanel();
	private JScrollPane scrPaneGeneral = new JScrollPane();
	private JPanel pnlAdjustedListGeneral = new JPanel(new BorderLayout());
	private JPanel pnlListGeneral = new JPanel();
	private BoxLayout boxLayoutListGeneral = new BoxLayout(pnlListGeneral, BoxLayout.Y_AXIS);

	private JPanel pnlRootErrorLog = new JPanel();
	private JScrollPane scrPaneErrorLog = new JScrollPane();
	private JTextArea taErrorLog = new JTextArea();

	private JPanel pnlRootOutputLog = new JPanel();
	private JScrollPane scrPaneOutputLog = new JScrollPane();
	private JTextArea taOutputLog = new JTextArea();

	private Border borderInfoLine =
		BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), BorderFactory.createEmptyBorder(1, 5, 0, 5));

	private static final int TAB_INDEX_GENERAL = 0;
	private static final int TAB_INDEX_ERROR_LOG = 1;
	private static final int TAB_INDEX_OUTPUT_LOG = 2;

	/**
	 * Either 1 or 3; every per-tab array and the lines list use this length, indexed by the
	 * TAB_INDEX constants.
	 */
	private final int numberOfTabs;
	private final String[] tabTitles;
	private final String[] tabDescs;
	private final boolean[] tabManualRefresh;
	private final boolean[] tabRefreshOnTabChange;

	/**
	 * These initial arrays are replaced in init() by arrays sized to numberOfTabs, so their
	 * contents here are never read.
	 */
	private JPanel[] rootPanels = { pnlRootGeneral, pnlRootErrorLog, pnlRootOutputLog };
	private JScrollPane[] scrPanes = { scrPaneGeneral, scrPaneErrorLog, scrPaneOutputLog };

	private JPanel[] adjustedListPanels = { pnlAdjustedListGeneral, null, null, null, null };
	private JPanel[] listPanels = { pnlListGeneral, null, null, null, null };
	private BoxLayout[] listPanelBoxLayouts = { boxLayoutListGeneral, null, null, null, null };
	private JPanel pnlRefresh = new JPanel();
	private JButton btnRefresh = new JButton();

	private JLabel lblAppName = new JLabel("Application name");
	private JLabel lblAppNameVal = new JLabel();
	private InfoLine lineAppName = new InfoLine(lblAppName, lblAppNameVal);

	private JLabel lblAppVersion = new JLabel("Application version:");
	private JLabel lblAppVersionVal = new JLabel();
	private InfoLine lineAppVersion = new InfoLine(lblAppVersion, lblAppVersionVal);

	private JLabel lblWorkingDir = new JLabel("Working dir:");
	private JLabel lblWorkingDirVal = new JLabel();
	private InfoLine lineWorkingDir = new InfoLine(lblWorkingDir, lblWorkingDirVal);

	private JLabel lblUserDir = new JLabel("User dir:");
	private JLabel lblUserDirVal = new JLabel();
	private InfoLine lineUserDir = new InfoLine(lblUserDir, lblUserDirVal);

	private JLabel lblSharedResourcesDir = new JLabel("Shared resources dir:");
	private JLabel lblSharedResourcesDirVal = new JLabel();
	private InfoLine lineSharedResourcesDir = new InfoLine(lblSharedResourcesDir, lblSharedResourcesDirVal);

	private JLabel lblTempDir = new JLabel("Temp dir:");
	private JLabel lblTempDirVal = new JLabel();
	private InfoLine lineTempDir = new InfoLine(lblTempDir, lblTempDirVal);

	private JLabel lblLookAndFeel = new JLabel("Look and Feel:");
	private JLabel lblLookAndFeelVal = new JLabel();
	private InfoLine lineLookAndFeel = new InfoLine(lblLookAndFeel, lblLookAndFeelVal);

	private final List<List<InfoLine>> lines;

	/**
	 * Create new AppInfoPanel.
	 * @param logTail provider of error log tail and out log tail. If logTail == null tabs for both are not shown. Effect: General
	 *        info tab only.
	 */
	public AppInfoPanel(LogTail logTail) {
		super();
		this.logTail = logTail;
		if (logTail != null) {
			// The log tabs take indexes 1 and 2, so TAB_INDEX_ERROR_LOG and TAB_INDEX_OUTPUT_LOG
			// are valid only in this case.
			numberOfTabs = 3;
		} else {
			numberOfTabs = 1;
		}
		tabTitles = new String[numberOfTabs];
		tabDescs = new String[numberOfTabs];
		tabManualRefresh = new boolean[numberOfTabs];
		tabRefreshOnTabChange = new boolean[numberOfTabs];

		lines = new ArrayList<List<InfoLine>>(numberOfTabs);

		// init() must run first: guiInit() reads the per-tab arrays and the lines it fills.
		init();
		guiInit();
		setPreferredSize(new Dimension(580, 450));

		//  Trigger tpStateChanged to show the refresh panel on the selected tab if needed
		tpStateChanged();

		refresh();
	}

	//  end of ctor

	/**
	 * Init all non-GUI objects.
	 */
	private void init() {
		// Fill order must match the TAB_INDEX constants, since the counter i and those constants
		// address the same slots.
		int i = 0;
		tabTitles[i] = "General";
		tabDescs[i] = "General info";
		tabManualRefresh[i] = false;
		tabRefreshOnTabChange[i] = false;
		//  J-
		if (logTail != null) {
			i++;
			tabTitles[i] = "Errors";
			tabDescs[i] = "Tail of Error Logs (no more than " + ERROR_LOG_LINES + ")";
			tabManualRefresh[i] = true;
			tabRefreshOnTabChange[i] = false;

			i++;
			tabTitles[i] = "Output";
			tabDescs[i] = "Tail of Output Logs (no more than " + OUTPUT_LOG_LINES + ")";
			tabManualRefresh[i] = true;
			tabRefreshOnTabChange[i] = false;
		}
		//////////////////////////////////////////////////////////////////////////////////////////////
		//  Manually reorganize when a tab is added/removed
		//  J+
		if (logTail != null) {
			taErrorLog.setLineWrap(true);
			taErrorLog.setWrapStyleWord(true);
			taErrorLog.setEditable(false);
			taErrorLog.setFont(new Font("Courier", Font.PLAIN, 12));

			taOutputLog.setLineWrap(true);
			taOutputLog.setWrapStyleWord(true);
			taOutputLog.setEditable(false);
			taOutputLog.setFont(new Font("Courier", Font.PLAIN, 12));
		}

		//  J-
		int idx;
		rootPanels = new JPanel[numberOfTabs];
		scrPanes = new JScrollPane[numberOfTabs];
		adjustedListPanels = new JPanel[numberOfTabs];
		listPanels = new JPanel[numberOfTabs];
		listPanelBoxLayouts = new BoxLayout[numberOfTabs];
		i = 0;
		idx = TAB_INDEX_GENERAL;
		rootPanels[idx] = pnlRootGeneral;
		scrPanes[idx] = scrPaneGeneral;
		adjustedListPanels[idx] = pnlAdjustedListGeneral;
		listPanels[idx] = pnlListGeneral;
		listPanelBoxLayouts[idx] = boxLayoutListGeneral;
		if (logTail != null) {
			idx = TAB_INDEX_ERROR_LOG;
			rootPanels[idx] = pnlRootErrorLog;
			scrPanes[idx] = scrPaneErrorLog;
			adjustedListPanels[idx] = null;
			listPanels[idx] = null;
			listPanelBoxLayouts[idx] = null;

			idx = TAB_INDEX_OUTPUT_LOG;
			rootPanels[idx] = pnlRootOutputLog;
			scrPanes[idx] = scrPaneOutputLog;
			adjustedListPanels[idx] = null;
			listPanels[idx] = null;
			listPanelBoxLayouts[idx] = null;
		}
		//  J+

		fillInfoLines();

	}

	//  end of init

	/**
	 * Fill info lines with something.
	 */
	private void fillInfoLines() {
		// One list per tab, including the log tabs, so lines.get(i) works for every tab index.
		for (int i = 0; i < numberOfTabs; i++) {
			lines.add(new ArrayList<InfoLine>());
		}
		lines.get(TAB_INDEX_GENERAL).add(lineAppName);
		lines.get(TAB_INDEX_GENERAL).add(lineAppVersion);
		lines.get(TAB_INDEX_GENERAL).add(lineWorkingDir);
		lines.get(TAB_INDEX_GENERAL).add(lineUserDir);
		lines.get(TAB_INDEX_GENERAL).add(lineSharedResourcesDir);
		lines.get(TAB_INDEX_GENERAL).add(lineTempDir);
		lines.get(TAB_INDEX_GENERAL).add(lineLookAndFeel);
	}

	//  end of fillInfoLines

	/**
	 * Init all GUI objects.
	 */
	private void guiInit() {
		lblAppNameVal.setText(CommonConst.getApplicationName());
		lblAppVersionVal.setText(CommonConst.getApplicationVersion());
		// Concatenating with "" turns a null directory into the text "null" instead of failing.
		lblWorkingDirVal.setText(CommonConst.getWorkingDir() + "");
		lblUserDirVal.setText(CommonConst.getUserDir() + "");
		lblSharedResourcesDirVal.setText(CommonConst.getShareResourcesDir() + "");
		lblTempDirVal.setText(CommonConst.getTempDir() + "");
		lblLookAndFeelVal.setText(UIManager.getLookAndFeel().getName());

		tpInfo.setFocusable(false);	//  Keeps it from grabbing arrow keys, hot keys etc.
		taErrorLog.setFocusable(false);
		taOutputLog.setFocusable(false);

		for (int i = 0; i < numberOfTabs; i++) {
			// With a single tab only index 0 is visited, so the log branches are never reached.
			if (i == TAB_INDEX_ERROR_LOG || i == TAB_INDEX_OUTPUT_LOG) {
				//  No list but text area for messages
				if (i == TAB_INDEX_ERROR_LOG) {
					scrPanes[i].setViewportView(taErrorLog);
				} else if (i == TAB_INDEX_OUTPUT_LOG) {
					scrPanes[i].setViewportView(taOutputLog);
				}
			} else {
				//  Build the list
				listPanels[i].setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
				listPanels[i].setLayout(listPanelBoxLayouts[i]);

				// The list for a list tab must hold at least one line; the unit increment below
				// reads its first entry.
				for (InfoLine line : lines.get(i)) {
					line.setBorder(borderInfoLine);
					line.setGaps(H_GAP, V_GAP);
					listPanels[i].add(line);
				}
				//  J-
				adjustedListPanels[i].add(listPanels[i], BorderLayout.NORTH);
				scrPanes[i].setViewportView(adjustedListPanels[i]);

				//  Scroll a whole line at a time, not 1 pixel
				scrPanes[i].getVerticalScrollBar().setUnitIncrement(lines.get(i).get(0).getPreferredSize().height);
				//  J+
			}
			rootPanels[i].setLayout(new BorderLayout(10, 0));
			rootPanels[i].add(scrPanes[i], BorderLayout.CENTER);
			tpInfo.addTab(tabTitles[i], null, rootPanels[i], tabDescs[i]);
		}
		setLayout(new BorderLayout());
		// Adding rootPanels[0] here moves it out of tpInfo, because a component has one parent;
		// tpInfo is then left with no tabs, its selected index is -1, and tpStateChanged does
		// nothing.
		if (numberOfTabs > 1) {
			add(tpInfo, BorderLayout.CENTER);
		} else {
			add(rootPanels[0], BorderLayout.CENTER);
		}

		//////////////////////////////////////////////////////////////////////////////////////////////
		//  Move this to where it is used and add HotKeyButton's specific to that place.
		//
		SunBug4783068Fixer.attach(btnRefresh);

		KeyListener keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// The hot key is ignored unless the refresh button is enabled and on screen, so it
				// does nothing while a tab without the button is shown.
				if (!btnRefresh.isEnabled() || !btnRefresh.isShowing()) {
					return;
				}
				refresh();
			}
		};

		List<HotKeyButton> lstHotKeyButtons = new ArrayList<HotKeyButton>();
		//  J-
		lstHotKeyButtons.add(new HotKeyButton(btnRefresh,
											  "Refresh",
											  'R',
											  KeyEvent.CTRL_DOWN_MASK,
											  keyListener));
		btnRefresh.setToolTipText("<HTML>Push to refresh content, hot key: <b>Ctrl-R</b></HTML");
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		pnlRefresh.setBorder(BorderFactory.createRaisedBevelBorder());
		pnlRefresh.add(btnRefresh);

		tpInfo.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				tpStateChanged();
			}
		});

		hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
		hotKeyButtons.setColor(C.COLOR_HOT_KEY);
		hotKeyButtons.removeKeys();
	}

	//  end of guiInit

	/**
	 * Refresh the panel content.
	 */
	public void refresh() {

		// Re-read on each refresh so a look-and-feel switch after construction is shown.
		lblLookAndFeelVal.setText(UIManager.getLookAndFeel().getName());

		if (logTail != null) {
			// Sized for the larger tail at about 80 chars per line: 80 * 300 = 24000 chars.
			StringBuilder strBuf = new StringBuilder(80 * Math.max(ERROR_LOG_LINES, OUTPUT_LOG_LINES));
			List<String> tail = logTail.getErrorLogTail(ERROR_LOG_LINES);
			for (String line : tail) {
				// No separator is added between entries, so line breaks in the text area come only
				// from the strings themselves.
				strBuf.append(line);
			}
			taErrorLog.setText(strBuf.toString());

			tail = logTail.getOutputLogTail(OUTPUT_LOG_LINES);
			// The builder is reused for the output tail; clearing it keeps error lines out of the
			// output text.
			strBuf.setLength(0);
			for (String line : tail) {
				strBuf.append(line);
			}
			taOutputLog.setText(strBuf.toString());
		}
	}

	//  end of refresh

	/**
	 * Select next tab (cycle if needed).
	 */
	public void moveToNextTab() {
		HotKey.moveToNextTab(tpInfo);
	}

	//  end of moveToNextTab

	/**
	 * Select previous tab (cycle if needed).
	 */
	public void moveToPrevTab() {
		HotKey.moveToPrevTab(tpInfo);
	}

	//  end of moveToPrevTab

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Check hot keys on key press.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		hotKeyButtons.keyPressed(e);
		if (e.isConsumed()) {
			return;
		}
	}

	//  end of keyPressed

	/**
	 * Check hot keys on key release.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		hotKeyButtons.keyReleased(e);
	}

	//  end of keyReleased

	/**
	 * Handle tab selection for manual vs. automatic refresh of content.
	 */
	private void tpStateChanged() {
		int tabIndex = tpInfo.getSelectedIndex();

		// -1 means no tab is selected, as when the single-tab layout took the panel out of tpInfo.
		if (tabIndex >= 0) {
			if (tabManualRefresh[tabIndex]) {
				// pnlRefresh has a single parent, so adding it here removes it from the previously
				// selected tab; only the selected manual-refresh tab shows the button.
				rootPanels[tabIndex].add(pnlRefresh, BorderLayout.SOUTH);
			}
			if (tabRefreshOnTabChange[tabIndex]) {
				refresh();
			}
		}
	}

	//  end of tpStateChanged

	/** Notify when object is gc-ed, debug only. */
	@Override
	protected void finalize() throws Throwable {
		// The class-name match keeps subclasses from reporting under this message.
		if (DebugParam.debug && getClass().getName().equals(AppInfoPanel.class.getName())) {
			Console.showMsg(getClass().getName() + " --> GC");
		}
		super.finalize();
	}

	//  end of finalize

}

//  end of class AppInfoPanel
