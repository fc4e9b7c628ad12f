/*
 * Modal dialog that edits file cache settings through a FileCacheSettingsPanel, with OK and Cancel
 * buttons below it. OK, Enter typed on OK, Ctrl+Enter or an action from the panel call accept,
 * which tells the panel to accept its fields. Cancel, Enter on Cancel, Escape or Alt+F4 call
 * cancel, which resets the panel. Both then hide the dialog and record the outcome, which the
 * caller reads through isAccepted and getOptions. While visible, the dialog registers a
 * KeyboardEventDispatcher with the global focus manager, and hiding it unregisters the dispatcher.
 */
package edu.zenvero.lgdc.gui.dialogs;

import edu.zenvero.lgdc.graph.Draw;
import edu.zenvero.lgdc.gui.KeyboardEventDispatcher;
import edu.zenvero.lgdc.gui.panels.FileCacheSettingsPanel;
import edu.zenvero.lgdc.gui.settings.FileCacheSettings_Ix;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class FileCacheSettingsDialog
        extends JDialog {
    // OK button pressed?
    boolean ok = false;
    
    /**
     * Created once per dialog; setVisible adds and removes this same object, so the focus manager
     * holds it only while the dialog is shown.
     */
    private KeyEventDispatcher keyEventDispatcher;
    

    //Construct a new dialog with default (FileCacheSettingsPanel) options settings panel
    public FileCacheSettingsDialog() { this(null); }
   //Construct a new dialog with default (FileCacheSettingsPanel) options settings panel
    public FileCacheSettingsDialog(Frame frame) { this(frame, null); }
    //Construct a new dialog with specified panel 
    public FileCacheSettingsDialog(Frame frame, FileCacheSettingsPanel pnlOptions) {
        // A null panel keeps the default FileCacheSettingsPanel built by the field initializer.
        this(frame, pnlOptions, "Cache Options");
    }
    //Construct a new dialog with some customized options settings panel
    public FileCacheSettingsDialog(Frame frame, 
            FileCacheSettingsPanel pnlOptions, String title) {
        super(frame, title, true);
        // Field initializers run right after super, so pnlOptions already holds a default panel
        // here, and a supplied one replaces it before guiInit wires it up.
        if (pnlOptions != null)
            this.pnlOptions = pnlOptions;
        guiInit();
        pack();
        Draw.centerPosition(this, frame);
        // The dispatcher goes to the global focus manager in setVisible(true) and is removed again
        // when the dialog hides.
        keyEventDispatcher = new KeyboardEventDispatcher(this, true);
        // Overridden below to send focus to the options panel.
        requestFocus();
    }

    private BorderLayout borderLayout = new BorderLayout();
    /**
     * Centres OK and Cancel, 40 pixels apart horizontally with a 5-pixel vertical gap.
     */
    private FlowLayout pnlOK_CancelLayout = new FlowLayout(FlowLayout.CENTER, 40, 5);
    private Border borderPnlOK_Cancel =
            BorderFactory.createBevelBorder(BevelBorder.RAISED);

    private FileCacheSettingsPanel pnlOptions = new FileCacheSettingsPanel();
    private JPanel pnlOK_Cancel = new JPanel();
    private JButton btnOK = new JButton("OK");
    private JButton btnCancel = new JButton("Cancel");

    private void guiInit() {
        // An action from the panel counts as pressing OK.
        pnlOptions.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            pnlOptions_actionPerformed(e); }});
        btnOK.setToolTipText("<HTML>Accept changes and close window, <b>Ctrl-Enter</b></HTML>");
        btnOK.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            btnOK_actionPerformed(e); }});
        btnOK.addKeyListener(new KeyAdapter() { public void keyTyped(KeyEvent e) {
            btnOK_keyTyped(e); }});
        btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
        btnCancel.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            btnCancel_actionPerformed(e); }});
        btnCancel.addKeyListener(new KeyAdapter() { public void keyTyped(KeyEvent e) {
            btnCancel_keyTyped(e); }});
        pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
        pnlOK_Cancel.setLayout(pnlOK_CancelLayout);
        pnlOK_Cancel.add(btnOK, null);
        pnlOK_Cancel.add(btnCancel, null);
        getContentPane().setLayout(borderLayout);
        getContentPane().add(pnlOptions, BorderLayout.CENTER);
        getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);

        // Only keyPressed does anything; the typed and released handlers are empty.
        addKeyListener(new KeyAdapter() { 
            public void keyTyped(KeyEvent e) { FileCacheSettingsDialog.this.keyTyped(e); }
            public void keyPressed(KeyEvent e) { FileCacheSettingsDialog.this.keyPressed(e); }
            public void keyReleased(KeyEvent e) { FileCacheSettingsDialog.this.keyReleased(e); }
        });

    }

    @Override    
    public void setVisible(boolean visible) {
        if (visible) // reset OK
            ok = false;
        // Removing first keeps the dispatcher from being registered twice when setVisible(true) is
        // called repeatedly; it is added back only when showing.
        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        manager.removeKeyEventDispatcher(keyEventDispatcher);
        if (visible) manager.addKeyEventDispatcher(keyEventDispatcher);
        super.setVisible(visible);
    }

    @Override    
    public void requestFocus() {
        pnlOptions.requestFocus();
    }

    public void setFields(FileCacheSettings_Ix options) {
        pnlOptions.setFields(options);
    }

    public FileCacheSettingsPanel getPanel() { return pnlOptions; }
    public FileCacheSettings_Ix getOptions() { return pnlOptions.getOptions(); }
    
    public boolean isAccepted() { return ok; }

    /**
     * The panel commits its fields before the dialog records acceptance and hides.
     */
    private void accept() {
        pnlOptions.accept();
        // TODO: check if everything is OK with options
        exit(true);
    }

    private void cancel() {
        // The panel's reset runs before the dialog records refusal and hides.
        pnlOptions.reset();
        exit(false);
    }

    // reset visibility to false; 
    private void exit(boolean ok) {
        // Set before hiding, because setVisible(true) clears the flag but setVisible(false) leaves
        // it as set here.
        this.ok = ok;
        setVisible(false);
    }

    private void btnOK_actionPerformed(ActionEvent e) {
        accept();
    }

    private void btnCancel_actionPerformed(ActionEvent e) {
        cancel();
    }

    private void pnlOptions_actionPerformed(ActionEvent e) { accept(); }

    private void btnOK_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') accept();
    }

    private void btnCancel_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') cancel();
    }

    private void keyTyped(KeyEvent e) {
    }

    // Shortcuts and HotKeys
    private void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiersEx();
        // Modifiers must match exactly, so Escape with Shift, or Ctrl+Shift+Enter, is ignored.
        if (keyCode == KeyEvent.VK_ESCAPE && modifiers == 0 ||
                keyCode == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK) {
                cancel();
                e.consume();
            } else
                if (keyCode == KeyEvent.VK_ENTER && modifiers == KeyEvent.CTRL_DOWN_MASK) {
                    // Ctrl+Enter accepts only while OK is visible and enabled, yet the event is
                    // consumed either way.
                    if (btnOK.isVisible() && btnOK.isEnabled())
                        accept();
                    e.consume();
                }

    }

    private void keyReleased(KeyEvent e) {
    }

    /**
     * Also unregisters the global key dispatcher, in case it is still registered.
     */
    protected void finalize() {
        // Removal runs again here in case the dialog is collected while still registered; removing
        // a dispatcher that is not registered has no effect.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    }
}
