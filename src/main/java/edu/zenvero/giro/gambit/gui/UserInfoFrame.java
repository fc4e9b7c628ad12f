/*
 * Collects two pairs of credentials in a modal dialog: a guest email and affiliation, and a login
 * and password. The constructor fills the fields from the caller's map and then shows the dialog,
 * which blocks until it closes. OK writes the field texts back into the same map under GuestEmail,
 * GuestAffiliation, UserLogin and UserPassword, saves them to two two-line files in the user
 * folder and closes the dialog; Quit ends the whole program. The static readers load those files
 * back into the map under the same keys.
 */
package edu.zenvero.giro.gambit.gui;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.lgdc.fileio.FileUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Implementation of gui window for entering Madrigal and Gambit user names and password.
 * It can save user information and read it later
 */
public class UserInfoFrame extends JDialog {

    private JPanel panel = new JPanel();
    private JLabel lblMadrigal;
    private JLabel lblMadrigalMail;
    private JLabel lblMadrigalAffiliation;
    private JTextField txtMadrigalMail;
    private JTextField txtMadrigalAffiliation;
    private JLabel lblGambit;
    private JLabel lblGambitUser;
    private JLabel lblGambitPassword;
    private JTextField txtGambitLogin;
    private JTextField txtGambitPassword;
    private JButton btnOk;
    private JButton btnQuit;

    public UserInfoFrame(final HashMap<String, String> info) {
        final JDialog frame = this;

        GridBagLayout gridBagLayout = new GridBagLayout();
        // These arrays size only the first two columns and rows, and GridBagLayout gives the later
        // rows, down to the button row, its default sizing. The column weight of 1.0 lets the text
        // column take any extra width.
        gridBagLayout.columnWidths = new int[]{68, 80};
        gridBagLayout.rowHeights = new int[]{28, 28};
        gridBagLayout.columnWeights = new double[]{0.0, 1.0};
        gridBagLayout.rowWeights = new double[]{0.0, 0.0};
        panel.setLayout(gridBagLayout);

        // Row counter: each y++ moves to the next grid row, so a label and its field share a row
        // by using the same y.
        int y = 0;
        //----------- label madrigal settings
        lblMadrigal = new JLabel();
        lblMadrigal.setText("Madrigal database user information:");
        panel.add(lblMadrigal, getLabelGBC(y));

        y++;
        //----------- label enter madrigal mail
        lblMadrigalMail = new JLabel();
        lblMadrigalMail.setText("User email:");
        panel.add(lblMadrigalMail, getLabelGBC(y));
        //-----------  madrigal email field
        txtMadrigalMail = new JTextField();
        // A key missing from the map gives null, which leaves the field empty.
        txtMadrigalMail.setText(info.get("GuestEmail"));
        panel.add(txtMadrigalMail, getTxtGBC(y));

        y++;
        //----------- label madrigal_affiliation
        lblMadrigalAffiliation = new JLabel();
        lblMadrigalAffiliation.setText("User affiliation:");
        panel.add(lblMadrigalAffiliation, getLabelGBC(y));
        //----------- madrigal_affiliation field
        txtMadrigalAffiliation = new JTextField();
        txtMadrigalAffiliation.setText(info.get("GuestAffiliation"));
        panel.add(txtMadrigalAffiliation, getTxtGBC(y));

        y++;
        //----------- label gambit settings
        lblGambit = new JLabel();
        lblGambit.setText("GAMBIT database user information:");
        panel.add(lblGambit, getLabelGBC(y));

        y++;
        //----------- label login
        lblGambitUser = new JLabel();
        lblGambitUser.setText("User login:");
        panel.add(lblGambitUser, getLabelGBC(y));
        //-----------  gambit login field
        txtGambitLogin = new JTextField();
        txtGambitLogin.setText(info.get("UserLogin"));
        panel.add(txtGambitLogin, getTxtGBC(y));

        y++;
        //----------- label password
        lblGambitPassword = new JLabel();
        lblGambitPassword.setText("Password:");
        panel.add(lblGambitPassword, getLabelGBC(y));
        //----------- gambit password field
        txtGambitPassword = new JPasswordField();
        txtGambitPassword.setText(info.get("UserPassword"));
        panel.add(txtGambitPassword, getTxtGBC(y));

        y++;
        //----------- Ok button
        btnOk = new JButton();
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                info.put("GuestEmail",txtMadrigalMail.getText());
                info.put("GuestAffiliation",txtMadrigalAffiliation.getText());
                info.put("UserLogin",txtGambitLogin.getText());
                info.put("UserPassword",new String(((JPasswordField) txtGambitPassword).getPassword()));
                // The files are written only after the map is updated, so the map keeps the new
                // entries even if writing fails; each write failure is printed and swallowed.
                recordUserInfo(GambitConstants.USER_FOLDER+"guest_info.txt",
                                GambitConstants.USER_FOLDER+"gambit_info.txt", info);
                frame.dispose();
            }
        });
        btnOk.setText("   Ok   ");


        //----------- Quit button
        btnQuit = new JButton();
        btnQuit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Ends the JVM rather than just closing the dialog, so nothing after the dialog
                // runs.
                System.exit(0);
            }
        });
        btnQuit.setText("Quit");

        // The buttons share the last row, OK in the label column and Quit in the text column; the
        // wide side insets pull them toward the middle.
        GridBagConstraints gbc = getLabelGBC(y);
        gbc.insets = new Insets(20, 70, 10, 5);
        panel.add(btnOk, gbc);

        GridBagConstraints gbd = getTxtGBC(y);
        gbd.insets = new Insets(20, 0, 10, 80);
        panel.add(btnQuit, gbd);

        add(panel);
        setTitle("User information to access databases");
        setSize(400, 250);
        setLocation(400, 400);
        setAlwaysOnTop(true);
        // Because the dialog is modal, setVisible blocks the constructor until OK disposes the
        // dialog, so the caller reads the updated map once construction returns.
        setModal(true);
        setVisible(true);

    }

    private GridBagConstraints getLabelGBC(int gridy) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = gridy;
        return gbc;
    }

    private GridBagConstraints getTxtGBC(int gridy) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 5, 5);
        gbc.gridx = 1;
        gbc.gridy = gridy;
        return gbc;
    }

    /**
     * load madrigal user name and affiliation from file
     * @param fileMadrigal file with madrigal user information
     */
    public static void getUserInfo_madrigal(File fileMadrigal, Map<String, String> info) {
        try {
            // The map is filled only when the file has exactly two lines, email first and
            // affiliation second. Any other count leaves the map unchanged, and read errors are
            // printed rather than thrown.
            long nLines = FileUtils.countLines(fileMadrigal);
            if (nLines == 2) {
                BufferedReader br = new BufferedReader(new FileReader(fileMadrigal));
                info.put("GuestEmail",br.readLine().trim());
                info.put("GuestAffiliation", br.readLine().trim());
                br.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * load gambit user name and password from the file to info
     * @param fileGambit file with gambit user information
     */
    public static void getUserInfo_gambit(File fileGambit, Map<String, String> info) {
        try {
            // Same two-line rule as the guest file, with the login on the first line and the
            // password on the second.
            long nLines = FileUtils.countLines(fileGambit);
            if (nLines == 2) {
                BufferedReader br = new BufferedReader(new FileReader(fileGambit));
                info.put("UserLogin", br.readLine().trim());
                info.put("UserPassword", br.readLine().trim());
                br.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Record user credentials to files
     *
     * @param fileMadrigal file name where to store madrigal user information
     * @param fileGambit file name where to store gambit user information
     */
    public static void recordUserInfo(String fileMadrigal, String fileGambit,
                                      Map<String, String> info) {
        // Each of the four keys must be present in the map; a missing one makes trim throw a
        // NullPointerException, which the IOException handlers do not catch. Each value is trimmed
        // and written on its own line.
        try {
            PrintWriter writer = new PrintWriter(fileMadrigal);
            writer.write(info.get("GuestEmail").trim()+"\n");
            writer.write(info.get("GuestAffiliation").trim()+"\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            File gambitFile = new File(fileGambit);
            // Constructing the PrintWriter creates or truncates the file, so the permission change
            // below reaches the file before any credentials are written to it.
            PrintWriter writer = new PrintWriter(gambitFile);
            restrictToOwner(gambitFile);
            writer.write(info.get("UserLogin").trim()+"\n");
            writer.write(info.get("UserPassword").trim()+"\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void restrictToOwner(File file) {
        // Removing read and write access for everyone and then granting it with owner-only set to
        // true leaves the file readable and writable only by its owner, where the file system
        // allows it. The boolean results of these calls are ignored.
        file.setReadable(false, false);
        file.setReadable(true, true);
        file.setWritable(false, false);
        file.setWritable(true, true);
    }


}
