/*
 * Asks for a user name and password for a database whose URL is shown read-only. OK copies the
 * trimmed field texts into user and password and hides the dialog. Cancel, or Escape in either
 * text field or on a button, sets both to null and hides it. setVisible(true) nulls both again, so
 * once the dialog hides, a null user means the input was not accepted. Enter in a text field moves
 * focus on rather than submitting.
 */
package edu.zenvero.lgdc.gui.dialogs;

import edu.zenvero.lgdc.graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class PasswordDB extends JDialog {	
	private String user = null;
	private String password = null;
	private JPanel pnlFields = new JPanel();
	private JPanel pnlButtons = new JPanel();
	private BorderLayout borderLayout = new BorderLayout(10, 10);
	/**
	 * Six rows in one column: each label sits directly above its field, in the order they are
	 * added below.
	 */
	private GridLayout gridLayout = new GridLayout(6, 1);
	private JLabel lblDatabaseURL = new JLabel();
	private JTextField tfDatabaseURL = new JTextField();
	private JLabel lblUserName = new JLabel();
	private JTextField tfUserName = new JTextField();
	private JLabel lblPassword = new JLabel();
	private JPasswordField pfPassword = new JPasswordField();	
	private JButton btnOK = new JButton();
	private JLabel lblPadBetweenButtons = new JLabel();
	private JButton btnCancel = new JButton();


	public PasswordDB(String databaseURL, String userName) 
	{
		// No modal flag is passed, so the dialog is modeless and showing it does not block the
		// caller.
		super((Dialog)null, "Login window");
		setDatabaseURL(databaseURL);
		setUserName(userName);
		guiInit(); pack();
		Draw.centerPosition(this);
		tfUserName.requestFocus();
	}
	
	
	private void guiInit() {
		// Database URL
		lblDatabaseURL.setText(" Database URL:");
		tfDatabaseURL.setEditable(false);
		// The URL is display-only: the field can't be edited, and setRequestFocusEnabled(false)
		// asks that a mouse click not give it focus.
		tfDatabaseURL.setRequestFocusEnabled(false);
		// User name
		lblUserName.setText(" User name:");
		tfUserName.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) { tfUserName_keyPressed(e); }
		});
		// Password
		lblPassword.setText(" Enter password:");
		pfPassword.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) { pfPassword_keyPressed(e); }
		});
		// Add fields to the panel
		pnlFields.setLayout(gridLayout);
		pnlFields.add(lblDatabaseURL);
		pnlFields.add(tfDatabaseURL);
		pnlFields.add(lblUserName);
		pnlFields.add(tfUserName);
		pnlFields.add(lblPassword);
		pnlFields.add(pfPassword);
		// Buttons
		btnOK.setText("OK");
		btnOK.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) { btnOK_keyPressed(e); }
		});
		btnOK.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) { btnOK_actionPerformed(e); } 
		} );
		// Spaces only; the label's width sets the gap between the two buttons in the panel's
		// default flow layout.
		lblPadBetweenButtons.setText("              ");
		btnCancel.setText("Cancel");
		btnCancel.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) { btnCancel_keyPressed(e); }
		});
		btnCancel.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) { btnCancel_actionPerformed(e); } 
		} );
		// Add buttons to the panel
		pnlButtons.add(btnOK);
		pnlButtons.add(lblPadBetweenButtons);
		pnlButtons.add(btnCancel);
		// Set the main layout, add panels to the root pane of the window
		getRootPane().setLayout(borderLayout);
		getRootPane().setBorder(new EmptyBorder(15, 15, 15, 15));
		getRootPane().add(pnlFields, BorderLayout.NORTH);
		getRootPane().add(pnlButtons, BorderLayout.CENTER);
	}
	
	public void setVisible(boolean visible) {
		if (visible) { user = null; password = null; }
		super.setVisible(visible);
	}
	
	private void setDatabaseURL(String databaseURL) {
		tfDatabaseURL.setText(databaseURL);
	}
	
	private void setUserName(String userName) {
		// A null name leaves the field at its initial empty text.
		if (userName != null) tfUserName.setText(userName);
	}
	
	public String getUser() {
		return user;
	}
	
	public String getPassword() {
		return password;
	}
	
	private void btnOK_actionPerformed(ActionEvent e) {
		// Both values are trimmed, so "  x " is stored as "x". An empty field gives an empty
		// string, not null, so null stays the sign of a cancel.
		user = tfUserName.getText().trim();
		// getPassword returns a char array, which is turned into a String here before trimming.
		password = new String(pfPassword.getPassword()).trim();
		setVisible(false);
	}
	
	private void btnCancel_actionPerformed(ActionEvent e) {
		user = null;
		password = null;
		setVisible(false);
	}
	
	private void btnOK_keyPressed(KeyEvent e) {
		int key = e.getKeyCode();
		if (key == KeyEvent.VK_ENTER) {
			// Neither handler reads its event argument, so null is passed.
			btnOK_actionPerformed(null);
		} else if (key == KeyEvent.VK_ESCAPE) {
			btnCancel_actionPerformed(null);
		}
	}
	
	private void btnCancel_keyPressed(KeyEvent e) {
		int key = e.getKeyCode();
		// On the Cancel button, Enter and Escape both cancel.
		if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_ESCAPE) {
			btnCancel_actionPerformed(null);
		}
	}
	
	private void tfUserName_keyPressed(KeyEvent e) {
		int key = e.getKeyCode();
		if (key == KeyEvent.VK_ENTER) {
			// Moves focus to the next focusable component in traversal order; labels take no
			// focus, so from the user name this is the password field.
			tfUserName.transferFocus();
		} else if (key == KeyEvent.VK_ESCAPE) {
			btnCancel_actionPerformed(null);
		}
	}
	
	private void pfPassword_keyPressed(KeyEvent e) {
		int key = e.getKeyCode();
		if (key == KeyEvent.VK_ENTER) {
			// Enter only moves focus on from here; if focus lands on OK, a further Enter there
			// submits through btnOK_keyPressed.
			pfPassword.transferFocus();
		} else if (key == KeyEvent.VK_ESCAPE) {
			btnCancel_actionPerformed(null);
		}
	}

}
