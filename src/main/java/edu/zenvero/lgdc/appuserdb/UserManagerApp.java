/*
 * Builds a Swing window for registering a user account and granting it access, and carries out the
 * chosen tasks when the add button is pressed. Class loading first sets up the registry as
 * registrar and opens two database connections from a settings object built from an ini file name.
 * The constructor then builds the form and one access row per database content of each
 * Application, asking the registry which databases are available for each content. On the add
 * button, the handler looks up or creates the registry user and optionally creates the user in
 * each of the two databases. It then appends a text record to a list file and adds registry
 * permissions, either from a fixed standard set or by scanning the access rows. Each toggle button
 * stores whether it is selected only as its background colour, and the buttons are shared through
 * static arrays indexed by content line number.
 */
package edu.zenvero.lgdc.appuserdb;

import edu.zenvero.lgdc.appuserdb.api.AvailableDatabase;
import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.appuserdb.api.UserRole;
import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.appuserdb.type.Account;
import edu.zenvero.lgdc.appuserdb.type.Permission;
import edu.zenvero.lgdc.database.DBConnect;
import edu.zenvero.lgdc.database.DatabaseContents;
import edu.zenvero.lgdc.project.Console;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * Administrative tool for managing GIRO Registry users and applications
 */
public class UserManagerApp extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Passed to the settings object created below; it is a bare file name with no directory part.
	 */
	private static final String INI_FILENAME = "UserManagerApp.ini";
    /**
     * Appended to by addUserToBackupList; as a relative name it is resolved by FileWriter against
     * the working directory of the process.
     */
    private static final String USERLIST_FILENAME =
            "LGDC-Registry_Users.list";

    public static final int ROW_HEIGHT = 28;
    /**
     * Width and height in pixels, passed to setSize at the end of the constructor.
     */
    public static final int FRAME_WIDTH = 1000;
    public static final int FRAME_HEIGHT = 1200;
    /**
     * Background that marks a toggle button as unselected. Clicking a green button returns it to
     * this colour, and the add handler treats any other background as selected. This colour must
     * therefore equal the background a fresh button reports, or untouched buttons would read as
     * on.
     */
    public static final Color NEUTRAL_COLOR = new Color(238, 238, 238);

    /**
     * Static initializers run in text order, so this field must stay above the static block, which
     * reads from it.
     */
    private static UserManagerAppSettings userManagerAppSettings =
            new UserManagerAppSettings(INI_FILENAME);
    /**
     * Both connections are set once in the static block and are used by the add handler to create
     * the user in each database.
     */
    private static DBConnect didbaseConnection;
    private static DBConnect driftbaseConnection;
    static {

        // The registry is set up before the database connections and before any instance exists.
        // This lets the constructor's availability queries and the handler's lookups find it
        // ready.
        try {
            /*
             * First of all set up access to the GIRO Registry using the
             * connection settings from UserManagerApp.ini
             */
            LgdcRegistry.setupRegistryAsRegistrar(
                    userManagerAppSettings.getRegistryConnectionSettings());
            /*
             * Second step is to connect to the Didbase and the Driftbase
             */
            didbaseConnection = new DBConnect(
                    userManagerAppSettings.getDatabaseConnectionSettings()
                            .getConnectionRequisites("DIDBase"),
                            DatabaseContents.SCALED_VI.getId(), 0);
            // Same pattern as the first connection, with a different requisites key and content
            // id; the trailing 0 is passed the same way in both calls.
            driftbaseConnection = new DBConnect(
                    userManagerAppSettings.getDatabaseConnectionSettings()
                            .getConnectionRequisites("DriftBase"),
                            DatabaseContents.DFT_VI.getId(), 0);
        } catch (SQLException | ParseException ex) {
            // Wrapping the checked exception makes a settings or connection failure abort class
            // initialization, so the window is never built without the registry and both
            // connections.
            throw new RuntimeException(ex);
        }
    }

    /*
     * List of all databases to be covered when a user is added is hard-wired in the enum
     */
    final static int totalApplications = Application.values().length;
    final static int totalContentLines = Application.get(totalApplications)
            .getStartLineNumberInAppContentList()
            + Application.get(totalApplications).getAllDatabaseContents()
                    .size();
    /*
     * CheckBox and button GUI elements are created for each of the hard-coded lines
     */
    final static JCheckBox ckbAccess[] = new JCheckBox[totalContentLines];
    /**
     * Each array holds one toggle per content line. Index i matches row i of the access grid and
     * the index the add handler recomputes.
     */
    final static JButton btnRealTime[] = new JButton[totalContentLines];
    final static JButton btnWriter[] = new JButton[totalContentLines];

    /*
     * Sets of database access point buttons, one per content line
     */
    final static List<Set<JButton>> btnDbAccessPoint = new ArrayList<>();
    /**
     * Each box holds the database buttons of one content line. The add handler reads selection
     * from the box's children, so it must contain only JButtons.
     */
    final static Box boxDbAccessPoints[] = new Box[totalContentLines];
    {
        // This is an instance initializer, so it runs at the start of every constructor call and
        // appends one empty set per content line to the shared static list.
        for (int i = 0; i < totalContentLines; i++) {
            btnDbAccessPoint.add(new HashSet<JButton>());
        }
    }

    /**
     * Builds the user manager window: user record fields, task options and
     * per-application access settings
     */
    public UserManagerApp() {
        // The three sections are stacked top to bottom in the order they are added at the end:
        // record form, control buttons, scrollable access grid.
        JPanel mainPanel = new JPanel();
        BoxLayout mainLayout = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
        mainPanel.setLayout(mainLayout);
        /*
         * User information panel: 1x4 grid for column width support
         */
        JPanel userInfoPanel = new JPanel();
        GridBagLayout userInfoLayout = new GridBagLayout();
        // Sets minimum widths for the first four columns only; the task checkboxes and labels in
        // columns 4 to 7 take their width from their components.
        userInfoLayout.columnWidths = new int[] { 80, 200, 80, 300 };
        userInfoPanel.setLayout(userInfoLayout);
        userInfoPanel.setBorder(new CompoundBorder(
                BorderFactory.createEmptyBorder(9, 9, 9, 9),
                new TitledBorder("User Registration Record")));

        /*
         * Original person full name for descriptive purposes
         */
        JLabel lblName = new JLabel("CONTACT PERSON");
        // Each label sits in column 0 with no weight or fill, while its text field takes the
        // horizontal weight and fill.
        userInfoPanel.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, // weight x
                0, // weight y
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill (crop if necessary)
                new Insets(0, 0, 0, 0), // Insets
                0, 0)); // pad x, pad y
        JTextField tfName = new JTextField();
        tfName.setColumns(80);
        // The name field spans columns 1 to 3, the full width of the record area.
        userInfoPanel.add(tfName,
                new GridBagConstraints(1, 0, 3, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0)); // pad x, pad y

        /*
         * Name that user will see and use to log into GIRO Registry: must be either unrepresented or same as
         * previously assigned to him/her
         */
        JLabel lblLogin = new JLabel("LOGIN");
        userInfoPanel.add(lblLogin, new GridBagConstraints(0, 1, 1, 1, 0.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        JTextField tfLogin = new JTextField();
        tfLogin.setColumns(12);
        userInfoPanel.add(tfLogin,
                new GridBagConstraints(1, 1, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0)); // pad x, pad y

        /*
         * Password for login
         */
        JLabel lblPassword = new JLabel("PASSWORD");
        // The password label and field share row 1 with the login, in columns 2 and 3.
        userInfoPanel.add(lblPassword, new GridBagConstraints(2, 1, 1, 1, 0.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Its text is turned into a char array when the Account is built in the add handler.
        JTextField tfPassword = new JTextField();
        tfPassword.setColumns(12);
        userInfoPanel.add(tfPassword,
                new GridBagConstraints(3, 1, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0)); // pad x, pad y

        /*
         * Email of contact person
         */
        JLabel lblEMail = new JLabel("E-MAIL");
        userInfoPanel.add(lblEMail, new GridBagConstraints(0, 2, 1, 1, 0.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        JTextField tfEMail = new JTextField();
        userInfoPanel.add(tfEMail,
                new GridBagConstraints(1, 2, 3, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0)); // pad x, pad y

        /*
         * Organization that contact person works for
         */
        JLabel lblOrganization = new JLabel("ORGANIZATION");
        userInfoPanel.add(lblOrganization, new GridBagConstraints(0, 3, 1, 1, 0.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        JTextField tfOrganization = new JTextField();
        // Spans columns 1 and 2 so that the length hint can sit in column 3.
        userInfoPanel.add(tfOrganization,
                new GridBagConstraints(1, 3, 2, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0)); // pad x, pad y
        // The 32-character limit is only displayed; nothing in this class checks the length.
        JLabel lblWarning = new JLabel("(32 chars max)");
        userInfoPanel.add(lblWarning, new GridBagConstraints(3, 3, 1, 1, 0.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        /*
         * The following 4-row group of GUI options introduces tasks to be run
         */
        // Next four lines: Task to add user and generate the Registry UID
        JCheckBox ckbAddToRegistry = new JCheckBox();
        // The four task checkboxes in column 4 all start selected, so a single click on the add
        // button runs every task.
        ckbAddToRegistry.setSelected(true);
        userInfoPanel.add(ckbAddToRegistry, new GridBagConstraints(4, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        JLabel lblAddToRegistry = new JLabel("Add to Registry");
        userInfoPanel.add(lblAddToRegistry, new GridBagConstraints(5, 0, 1, 1, 0.2, 0, GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // here goes label to report the new user ID
        JLabel lblRegistryUserId = new JLabel("---");
        // Shows '---' until the add handler replaces it with the user ID it found or created, or
        // with -1.
        userInfoPanel.add(lblRegistryUserId, new GridBagConstraints(6, 0, 1, 1, 0.7, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Task to add Registry permissions for databases
        JCheckBox ckbAddPermissions = new JCheckBox();
        ckbAddPermissions.setSelected(true);
        userInfoPanel.add(ckbAddPermissions, new GridBagConstraints(4, 1, 1, 1, 0.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        JLabel lblAddPermissions = new JLabel("Add Permissions");
        userInfoPanel.add(lblAddPermissions, new GridBagConstraints(5, 1, 1, 1, 0.6, 0, GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Option to grant the standard permission set instead of the detailed selection
        final JCheckBox ckbStandardPermissions = new JCheckBox();
        // Created before the checkbox listener because the anonymous class captures it, which
        // requires a final local that is already assigned.
        final JPanel pnlApplicationAccess = new JPanel();
        ckbStandardPermissions.setSelected(false);
        // The Standard box only hides or shows the detailed grid. The add handler reads this
        // checkbox itself, so choices left in the hidden grid are ignored rather than cleared.
        ckbStandardPermissions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                /* hide all access details section while not needed */
                pnlApplicationAccess.setVisible(!ckbStandardPermissions.isSelected());
            }
        });
        userInfoPanel.add(ckbStandardPermissions, new GridBagConstraints(6, 1, 1, 1, 0.0,
                0,/* weight x/y */GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        JLabel lblStandardPermissions = new JLabel("Standard");
        userInfoPanel.add(lblStandardPermissions, new GridBagConstraints(7, 1, 1, 1, 0.6, 0, // weight x/y
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Task to add user to DIDBase
        JCheckBox ckbAddToDidbase = new JCheckBox();
        ckbAddToDidbase.setSelected(true);
        userInfoPanel.add(ckbAddToDidbase, new GridBagConstraints(4, 2, 1, 1, 0.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        JLabel lblAddToDidbase = new JLabel("Add to DIDBase");
        userInfoPanel.add(lblAddToDidbase, new GridBagConstraints(5, 2, 1, 1, 0.2, 0, GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Task to add user to DriftBase
        JCheckBox ckbAddToDriftbase = new JCheckBox();
        ckbAddToDriftbase.setSelected(true);
        userInfoPanel.add(ckbAddToDriftbase, new GridBagConstraints(4, 3, 1, 1, 0.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        JLabel lblAddToDriftbase = new JLabel("Add to DriftBase");
        userInfoPanel.add(lblAddToDriftbase, new GridBagConstraints(5, 3, 1, 1, 0.2, 0, GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        /*
         * Next goes application variant access panel
         */
        final Color evenRowColor = new Color(163, 228, 215);
        // Colours alternate by application and are applied to every cell of that application's
        // rows, so neighbouring applications can be told apart.
        final Color oddRowColor = new Color(174, 214, 241);
        pnlApplicationAccess.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(9, 9, 9, 9),
                new TitledBorder("Access to GIRO Applications")));
        GridBagLayout accessLayout = new GridBagLayout();
        pnlApplicationAccess.setLayout(accessLayout);
        // Application.get is 1-based while the loop index is 0-based, hence the +1. The add
        // handler repeats this walk so its indexes match.
        for (int appIndex = 0; appIndex < totalApplications; appIndex++) {
            final Application app = Application.get(appIndex + 1);
            final int startingLineNumber = app.getStartLineNumberInAppContentList();
            // Applications
            final JPanel appPanel = new JPanel();
            appPanel.add(new JLabel(app.getName()));
            appPanel.setBackground((appIndex % 2 == 0) ? evenRowColor : oddRowColor);
            // The application name cell, in column 0, starts at the application's first content
            // line and spans as many rows as it has contents.
            pnlApplicationAccess.add(appPanel, new GridBagConstraints(0, startingLineNumber, 1,
                    app.getAllDatabaseContents().size(), // anchor cell, height, width
                    0.3, 0, // weight x/y
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 3, 0), 0, 0));
            // Contents
            int j = 0;
            for (final DatabaseContents dbContent : app.getAllDatabaseContents()) {
                // Because of the post-increment, the first content gets startingLineNumber itself
                // and each later one gets the next line number. The anonymous listeners capture
                // this final copy.
                final int index = startingLineNumber + j++;
                ckbAccess[index] = new JCheckBox();
                btnRealTime[index] = new JButton("RT");
                btnRealTime[index].setMargin(new Insets(0, 5, 0, 5)); // margin t-l-b-r
                // Each click flips the button between green and NEUTRAL_COLOR. Colours are
                // compared by RGB value, so any colour object with the same components as green
                // counts as green.
                btnRealTime[index].addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        if (btnRealTime[index].getBackground().getRGB() != Color.GREEN.getRGB()) {
                            btnRealTime[index].setBackground(Color.GREEN);
                        } else {
                            btnRealTime[index].setBackground(NEUTRAL_COLOR);
                        }
                    }
                });
                btnWriter[index] = new JButton("W");
                btnWriter[index].setMargin(new Insets(0, 5, 0, 5)); // margin t-l-b-r
                // The same green toggle is used for the writer flag, which the handler maps to the
                // EXPERT role when set.
                btnWriter[index].addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        if (btnWriter[index].getBackground().getRGB() != Color.GREEN.getRGB()) {
                            btnWriter[index].setBackground(Color.GREEN);
                        } else {
                            btnWriter[index].setBackground(NEUTRAL_COLOR);
                        }
                    }
                });
                final JPanel contentPanel = new JPanel();
                contentPanel.add(new JLabel(dbContent.getName()));
                contentPanel.setBackground((appIndex % 2 == 0) ? evenRowColor : oddRowColor);
                // The content name goes in column 1 and column 2 is left empty; real-time goes to
                // column 3, writer to column 4 and access points to column 5.
                pnlApplicationAccess.add(contentPanel, new GridBagConstraints(1, index, 1, 1, 0.2, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(3, 6, 3, 0), 0, 0));

                // Real-time access
                final JPanel realTimePanel = new JPanel();
                realTimePanel.add(btnRealTime[index]);
                realTimePanel.setBackground((appIndex % 2 == 0) ? evenRowColor : oddRowColor);
                pnlApplicationAccess.add(realTimePanel,
                        new GridBagConstraints(3, index, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(3, 0, 3, 0), 0, 0));
                // User role: Browser or Writer (Expert)
                final JPanel writerPanel = new JPanel();
                writerPanel.add(btnWriter[index]);
                writerPanel.setBackground((appIndex % 2 == 0) ? evenRowColor : oddRowColor);
                pnlApplicationAccess.add(writerPanel,
                        new GridBagConstraints(4, index, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(3, 0, 3, 0), 0, 0));
                // Database access points
                // get the databases available for this content
                List<AvailableDatabase> allAvailable = LgdcRegistry.getDatabaseAvailability(dbContent);
                boxDbAccessPoints[index] = Box.createVerticalBox();
                boxDbAccessPoints[index].setBackground((appIndex % 2 == 0) ? evenRowColor : oddRowColor);
                // for each database a service button is created
                for (AvailableDatabase available : allAvailable) {
                    // The handler later parses the first two characters of this label, taken from
                    // AvailableDatabase.toString, as the credentials id.
                    final JButton button = new JButton(available.toString());
                    button.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent event) {
                            if (button.getBackground().getRGB() != Color.GREEN.getRGB()) {
                                button.setBackground(Color.GREEN);
                            } else {
                                button.setBackground(NEUTRAL_COLOR);
                            }
                        }
                    });

                    // Buttons are added in availability order; the handler finds them again by
                    // walking this box's children.
                    boxDbAccessPoints[index].add(button);
                }
                final JPanel accessPointPanel = new JPanel();
                accessPointPanel.add(boxDbAccessPoints[index]);
                accessPointPanel.setBackground((appIndex % 2 == 0) ? evenRowColor : oddRowColor);
                // j has already been incremented for this line, so startingLineNumber + j - 1
                // equals index.
                pnlApplicationAccess.add(accessPointPanel,
                        new GridBagConstraints(5, startingLineNumber + j - 1, 1, 1, 0.4, 0, GridBagConstraints.WEST,
                                GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0), 0, 0));

            }
        }
        // The grid is wrapped in a scroll pane so that rows beyond the frame height can still be
        // reached.
        JScrollPane scrAccess = new JScrollPane(pnlApplicationAccess);
        /*
         * Next on the vanguard: the button panel
         */
        JPanel pnlUserControls = new JPanel();
        // GridLayout with no arguments places all five buttons in one row of equal cells. The
        // layout is set after the buttons are added and is applied on the next layout pass.
        GridLayout userControlsLayout = new GridLayout();
        JButton btnSearch = new JButton("Search");
        JButton btnClear = new JButton("Clear");
        JButton btnAdd = new JButton("Add user and permissions");
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {

                // A new account is built from the current field texts on each click; the name
                // field supplies the contact person, and the organization is passed last.
                Account acc = new Account(tfLogin.getText(), tfPassword.getText().toCharArray(), tfEMail.getText(),
                        tfName.getText(), tfOrganization.getText());
                // Only SQLException is caught, and it stops every later step of this handler. The
                // two database additions catch their own errors, so they do not stop it.
                try {
                    /*
                     * Tasks to add user
                     */
                    int registryUserId = LgdcRegistry.findUserId(acc.getUsername());
                    // A -1 from the lookup means no registry user exists. With Add to Registry
                    // unchecked, the ID stays -1, so the label shows 'UID = -1' and the list
                    // record gets '#-1'.
                    if (registryUserId == -1 && ckbAddToRegistry.isSelected()) {
                        registryUserId = addNewUserToRegistry(acc);
                    }
                    lblRegistryUserId.setText("UID = " + registryUserId);
                    // The database additions do not depend on the registry outcome and run for
                    // each checked box. The list record after them is appended on every click,
                    // whether or not anything was added.
                    if (ckbAddToDidbase.isSelected()) {
                        addRetroDatabaseUser(didbaseConnection, acc);
                    }
                    if (ckbAddToDriftbase.isSelected()) {
                        addRetroDatabaseUser(driftbaseConnection, acc);
                    }
                    // keep a text record of the account for future reference and backups
                    addUserToBackupList(acc, registryUserId);
                    /*
                     * Tasks to add permissions
                     */
                    if (ckbAddPermissions.isSelected()) {
                        // GUI items are placed in a hard-coded order that represents list
                        // in the code. Scan them in the same order.
                        if (ckbStandardPermissions.isSelected()) {
                            // The standard set grants BROWSER without real time on fixed
                            // credential ids: one for the explorer application and three for
                            // SKY6_APP. The row selections are ignored, and the login is read
                            // again from the field rather than from the account.
                            Permission permission = new Permission(tfLogin.getText(), Application.GAMBIT_EXPLORER_USERAPP, UserRole.BROWSER,
                                    false, 8);
                            LgdcRegistry.addPermission(permission);
                            permission = new Permission(tfLogin.getText(), Application.SKY6_APP, UserRole.BROWSER, false, 8);
                            LgdcRegistry.addPermission(permission);
                            permission = new Permission(tfLogin.getText(), Application.SKY6_APP, UserRole.BROWSER, false, 15);
                            LgdcRegistry.addPermission(permission);
                            permission = new Permission(tfLogin.getText(), Application.SKY6_APP, UserRole.BROWSER, false, 2);
                            LgdcRegistry.addPermission(permission);
                        } else {
                            // Walks applications and content lines in the same order as the
                            // constructor, so index points to the same row's toggles and access
                            // box.
                            for (int appIndex = 0; appIndex < Application.values().length; appIndex++) {
                                final Application app = Application.get(appIndex + 1);
                                final int startingLineNumber = app.getStartLineNumberInAppContentList();
                                int j = 0;
                                 for (final DatabaseContents dbContent : app.getAllDatabaseContents()) {
                                    final int index = startingLineNumber + j++;
                                    // writer access gives the EXPERT role, otherwise BROWSER
                                    for(int componentIndex=0;componentIndex<boxDbAccessPoints[index].getComponentCount(); componentIndex++)
                                    {
                                        // The cast holds because the constructor adds only buttons
                                        // to these boxes.
                                        JButton theButton = (JButton) boxDbAccessPoints[index].getComponent(componentIndex);
                                        // Any background other than NEUTRAL_COLOR counts as
                                        // selected, and only selected access points produce a
                                        // permission. A row with none selected adds nothing,
                                        // whatever its RT and W toggles show.
                                        if (theButton.getBackground().getRGB() != NEUTRAL_COLOR.getRGB()) {
                                            String text = theButton.getText();
                                            // The first two characters of the label are parsed as
                                            // the credentials id, so a label beginning '07' gives
                                            // 7. A shorter label or a non-digit there throws an
                                            // unchecked exception that the SQLException catch does
                                            // not handle.
                                            int dbCredentialsId = Integer.valueOf(text.substring(0, 2));
                                            // With the writer toggle on, the role is EXPERT,
                                            // otherwise BROWSER, and the real-time toggle becomes
                                            // the boolean flag. The same role and flag apply to
                                            // every selected access point of the row.
                                            Permission permission = new Permission(tfLogin.getText(), app,
                                                    (btnWriter[index].getBackground().getRGB() != NEUTRAL_COLOR.getRGB())
                                                            ? UserRole.EXPERT
                                                            : UserRole.BROWSER,
                                                    (btnRealTime[index].getBackground().getRGB() != NEUTRAL_COLOR.getRGB()),
                                                    dbCredentialsId);
                                            // Printed to standard output together with the content
                                            // name, which the permission itself is not given.
                                            System.out.println(permission.toString() + " content:" + dbContent.getName());
                                            LgdcRegistry.addPermission(permission);
                                        } 
                                    }
                                }
                            }
                        }
                    }
                } catch (SQLException e) {
                    // The error is only printed. The label and any steps already done stay as they
                    // are, and no message appears in the window.
                    e.printStackTrace();
                }
            }
        });
        JButton btnUpdate = new JButton("Update");
        JButton btnExport = new JButton("Export All");

        pnlUserControls.add(btnSearch);
        pnlUserControls.add(btnClear);
        pnlUserControls.add(btnAdd);
        pnlUserControls.add(btnUpdate);
        pnlUserControls.add(btnExport);
        pnlUserControls.setLayout(userControlsLayout);

        /* Now the main panel pasteup */
        mainPanel.add(userInfoPanel);
        mainPanel.add(pnlUserControls);
        mainPanel.add(scrAccess);
        add(mainPanel);

        /* ...and last touches to the frame */
        setTitle("GIRO Registry User Manager");
        setSize(FRAME_WIDTH, FRAME_HEIGHT);
        // The frame is made visible inside the constructor, so main applies its close setting to a
        // window that is already shown.
        setVisible(true);

    }

    /**
     * Creates new user in the Registry. Some results are written to console log
     * 
     * @param acc
     *            the Account object
     * @return user ID or -1
     * @throws SQLException
     */
    protected int addNewUserToRegistry(Account acc) throws SQLException {
        // Looks the login up again, so the method does not create a duplicate even when called on
        // its own. The ID of a newly added user comes from a second lookup after addUser.
        int userId = LgdcRegistry.findUserId(acc.getUsername());
        if (userId == -1) {
            LgdcRegistry.addUser(acc);
            userId = LgdcRegistry.findUserId(acc.getUsername());
            Console.showMsg("Succesffuly added user to Registry, new ID is " + userId);
        } else {
            // An existing login is reported and its ID returned, so the return value does not tell
            // a new user from an existing one.
            Console.showWarn("Existing user found unders this login name, userID is " + userId);
        }
        return userId;
    }

    /**
     * Writes an entry for newly added user to the text list file
     * 
     * @param acc
     *            the Account object
     * @param key
     *            the Registry user ID
     */
    protected void addUserToBackupList(Account acc, int key) {
        // Opened in append mode, so each call adds a record below earlier ones and creates the
        // file if absent. Try-with-resources closes the three writers in reverse order, which
        // flushes the buffer.
        try (FileWriter fileWriter = new FileWriter(USERLIST_FILENAME, true);
                BufferedWriter bufWriter = new BufferedWriter(fileWriter);
                PrintWriter userListWriter = new PrintWriter(bufWriter)) {
            // Each record is seven lines: a separator, the key prefixed with '#', then login,
            // password, e-mail, contact person and organization.
            userListWriter.println("====================");
            userListWriter.println("#" + key);
            userListWriter.println(acc.getUsername());
            userListWriter.println(new String(acc.getPass()));
            userListWriter.println(acc.getEmail());
            userListWriter.println(acc.getContactPerson());
            userListWriter.println(acc.getOrganization());
        } catch (IOException e) {
            // A write failure is printed and swallowed, so the handler goes on to the permission
            // step.
            e.printStackTrace();
        }
    }

    /**
     * Creates the account as a user of the given database and grants it the COMMON role, reporting
     * the result to the console instead of throwing.
     */
    protected void addRetroDatabaseUser(DBConnect dbConnect, Account acc) {
        // user name goes into the statement unquoted, so only plain identifiers are accepted
        if (acc.getUsername() == null || !acc.getUsername().matches("[A-Za-z][A-Za-z0-9_$]*")) {
            // A null login, or one that is not a plain identifier, is rejected before any SQL is
            // built. For example, 'jsmith2' passes, while '2jsmith' and 'j.smith' fail.
            Console.showError("Adding " + dbConnect.getRequisites().getTitle() + " user failed");
            return;
        }
        // The password, organization and e-mail go into quoted literals with each single quote
        // doubled. String.valueOf turns a null organization or e-mail into the text null.
        // FIRSTNAME takes the organization and LASTNAME the e-mail.
        String commandAdd = "CREATE USER " + acc.getUsername() + " PASSWORD " + "'"
                + new String(acc.getPass()).replace("'", "''") + "'" + " FIRSTNAME '"
                + String.valueOf(acc.getOrganization()).replace("'", "''") + "'" + " LASTNAME '"
                + String.valueOf(acc.getEmail()).replace("'", "''") + "'";
        // Executed after the CREATE on the same statement, so the grant refers to the user just
        // created.
        String commandRole = "GRANT COMMON TO " + acc.getUsername();
        // Try-with-resources closes the statement and then the connection returned by
        // getConnection when the block ends.
        try (Connection connection = dbConnect.getConnection(); Statement statement = connection.createStatement()) {
            statement.execute(commandAdd);
            statement.execute(commandRole);
            // An explicit commit is made only when the requisites say the database is not
            // Firebird.
            if (!dbConnect.getRequisites().isFirebird()) {
                dbConnect.commit();
            }
            Console.showMsg("Successful addition of user to " + dbConnect.getRequisites().getHost());
        } catch (SQLException e) {
            // A message containing 'violation of PRIMARY' is treated as the user already existing
            // and reported as a warning. Any other SQL error is reported as a failure with its
            // stack trace.
            if (e.getMessage().contains("violation of PRIMARY")) {
                Console.showWarn("User " + acc.getUsername() + " exists already");
            } else {
                Console.showError("Adding " + dbConnect.getRequisites().getTitle() + " user failed");
                e.printStackTrace();
            }
        }
    }

    public static void main(String[] args) {
        // Building the window runs the class loading first, which performs the registry setup and
        // opens both database connections.
        UserManagerApp app = new UserManagerApp();
        // Closing the window disposes the frame rather than calling System.exit.
        app.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

}
