/*
 * Shows a modal dialog around a LookAndFeelPanel, with OK and Cancel buttons, and reports whether
 * the user accepted. OK runs the panel's accept and sets the ok flag. Cancel runs the panel's
 * reset and clears the flag. Both then hide the dialog, so a caller's setVisible(true) returns and
 * the caller can read isAccepted and getLookAndFeelName. A KeyboardEventDispatcher is attached to
 * the global focus manager only while the dialog is shown, and the flag is reset on every showing,
 * so an earlier result never carries over.
 */
package edu.zenvero.lgdc.gui.dialogs;

import edu.zenvero.lgdc.graph.Draw;
import edu.zenvero.lgdc.gui.KeyboardEventDispatcher;
import edu.zenvero.lgdc.gui.panels.LookAndFeelPanel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class LookAndFeelDialog extends JDialog {
	/**
	 * Result of the last showing; it becomes true only through accept, and callers read it with
	 * isAccepted.
	 */
	private boolean ok = false;
	private KeyEventDispatcher keyEventDispatcher;
	private BorderLayout borderLayout = new BorderLayout();
	/**
	 * Centres the two buttons with a 40-pixel gap between them and 5 pixels above and below.
	 */
	private FlowLayout pnlOK_CancelLayout = new FlowLayout(FlowLayout.CENTER, 40, 5);
	private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
	private LookAndFeelPanel panel = new LookAndFeelPanel(); // Components
	private JPanel pnlOK_Cancel = new JPanel();
	private JButton btnOK = new JButton("OK");
	private JButton btnCancel = new JButton("Cancel");

	
	public LookAndFeelDialog() {
		// The cast picks the Dialog-owner constructor. The dialog has no owner and is modal, so
		// showing it blocks the caller until it hides.
		super((Dialog)null, "Look and Feel", true);
		guiInit();
		// pack runs first so the dialog has its final size before it is centred.
		pack();
		Draw.centerPosition(this);
		// Catch keyboard events
		keyEventDispatcher = new KeyboardEventDispatcher(this, true);
		// The dispatcher goes to the global focus manager in setVisible(true) and is removed again
		// when the dialog hides.
		requestFocus();
	}

	
	private void guiInit() {
		// Components and their actions
		btnOK.setToolTipText("<HTML>Accept changes and close window, <b>Ctrl-Enter</b></HTML>");
		// Each button reacts both to a click (action) and to a typed Enter while it has focus.
		btnOK.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent e) { btnOK_actionPerformed(e); } } );
		btnOK.addKeyListener( new KeyAdapter() { public void keyTyped(KeyEvent e) { btnOK_keyTyped(e); } } );
		btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
		btnCancel.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent e) { btnCancel_actionPerformed(e); } } );
		btnCancel.addKeyListener( new KeyAdapter() { public void keyTyped(KeyEvent e) { btnCancel_keyTyped(e); } } );
		// Set layout and add sub components
		pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
		pnlOK_Cancel.setLayout(pnlOK_CancelLayout);
		pnlOK_Cancel.add(btnOK);
		pnlOK_Cancel.add(btnCancel);
		getContentPane().setLayout(borderLayout);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
		// Catch key listeners
		addKeyListener( new KeyAdapter() {
			public void keyTyped(KeyEvent e) { LookAndFeelDialog.this.keyTyped(e); }
			public void keyPressed(KeyEvent e) { LookAndFeelDialog.this.keyPressed(e); }
			public void keyReleased(KeyEvent e) { LookAndFeelDialog.this.keyReleased(e); }
		} );
	}

	
	/**
	 * Removing the dispatcher before adding it keeps it registered at most once, even if the
	 * dialog is shown twice in a row; hiding only removes it. This runs before super.setVisible
	 * because a modal show blocks in that call until the dialog hides.
	 */
	public void setVisible(boolean visible) {
		if (visible) ok = false;
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		manager.removeKeyEventDispatcher(keyEventDispatcher);
		if (visible) manager.addKeyEventDispatcher(keyEventDispatcher);
		super.setVisible(visible);
	}
	
	/**
	 * Sends focus to the embedded panel rather than to the dialog window.
	 */
	public void requestFocus() {
		panel.requestFocus();
	}
	
	public void setLookAndFeelName(String lookAndFeelName) {
		panel.setLookAndFeelName(lookAndFeelName);
	}
	
	public String getLookAndFeelName() {
		return panel.getLookAndFeelName();
	}

	public boolean isAccepted() {
		return ok;
	}
	
	public LookAndFeelPanel getPanel() {
		return panel;
	}
	
	/**
	 * The panel commits its state before the flag is set and the dialog hides.
	 */
	private void accept() { panel.accept(); exit(true); }
	
	private void cancel() {
		panel.reset();
		exit(false); 
	}
		
	private void exit(boolean ok) { this.ok = ok; setVisible(false); }
	
	private void btnOK_actionPerformed(ActionEvent e) { accept(); }
	
	private void btnCancel_actionPerformed(ActionEvent e) { cancel(); }
	
	private void btnOK_keyTyped(KeyEvent e) {
		// VK_ENTER has the same value as '\n', so comparing it with the typed key char matches
		// Enter.
		if (e.getKeyChar() == KeyEvent.VK_ENTER) accept();
	}
	
	private void btnCancel_keyTyped(KeyEvent e) {
		if (e.getKeyChar() == KeyEvent.VK_ENTER) cancel();
	}
	
	private void keyTyped(KeyEvent e) {
	}
	
	/**
	 * Esc with no modifiers, or Alt-F4, hides the dialog without calling accept or reset, so ok
	 * keeps the false it got when the dialog was shown. The modifier tests are equalities, so
	 * Shift-Esc or Ctrl-Alt-F4 do not match.
	 */
	private void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		int modifiers = e.getModifiersEx();
		// Listen for Esc and Alt-F4
		if (
			keyCode == KeyEvent.VK_ESCAPE && modifiers == 0 ||
			keyCode == KeyEvent.VK_F4 && modifiers == InputEvent.ALT_DOWN_MASK
		) {
			setVisible(false);
		}
	}
		
	private void keyReleased(KeyEvent e) {
	}
	
	/**
	 * Also removes the global key dispatcher, in case it is still registered.
	 */
	protected void finalize() {
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		manager.removeKeyEventDispatcher(keyEventDispatcher); 
	}

}
