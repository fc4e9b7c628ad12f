/*
 * Shows a modal dialog that wraps a SavePicturePanel with OK and Cancel buttons and reports
 * through isOK whether the options were accepted. Callers load values with setFields, show the
 * dialog, then read isOK and getOptions. OK, Enter on OK, or an action fired by the panel itself
 * all run the panel's accept and hide the dialog with ok true. Cancel runs the panel's reset and
 * hides it with ok false.
 */
package edu.zenvero.lgdc.gui.dialogs;

import edu.zenvero.lgdc.graph.Draw;
import edu.zenvero.lgdc.gui.panels.SavePicturePanel;
import edu.zenvero.lgdc.project.options.SavePictureOptions;

import java.awt.BorderLayout;
import java.awt.Frame;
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

public class SavePictureDialog extends JDialog {
  private boolean ok = false;
  private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
  private BorderLayout pnlMainBorderLayout = new BorderLayout();
  private JPanel pnlMain = new JPanel(); // Components
  private SavePicturePanel savePicturePanel = new SavePicturePanel();
  private JPanel pnlOK_Cancel = new JPanel();
  private JButton btnOK = new JButton("OK");
  private JButton btnCancel = new JButton("Cancel");

  
  public SavePictureDialog() {
    // A null frame leaves the dialog without an owner.
    this(null);
  }

  public SavePictureDialog(Frame frame) {
    // Passing a null panel makes the three-argument constructor keep the panel built in the field
    // initializer.
    this(frame, null, "Save picture options");
  }

  public SavePictureDialog(Frame frame, SavePicturePanel savePicturePanel, String title) {
    super(frame, title, true);
    // Any exception while building the layout is printed and swallowed, so construction still
    // returns a dialog.
    try {
      if (savePicturePanel != null) this.savePicturePanel = savePicturePanel;
      guiInit();
      // pack runs before centring so the dialog's final size is used.
      pack();
      Draw.centerPosition(this, frame);
      this.savePicturePanel.requestFocus();
    } catch(Exception ex) { ex.printStackTrace(); }
  } // ()
  
    
  private void guiInit() throws Exception {
    pnlMain.setLayout(pnlMainBorderLayout);
    // An action event from the panel accepts the dialog just as OK does.
    savePicturePanel.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { savePicturePanel_actionPerformed(e); } } );
    btnOK.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnOK_actionPerformed(e); } } );
    btnOK.addKeyListener(new KeyAdapter() { public void keyTyped(KeyEvent e) { btnOK_keyTyped(e); } } );
    btnCancel.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnCancel_actionPerformed(e); } } );
    btnCancel.addKeyListener(new KeyAdapter() { public void keyTyped(KeyEvent e) { btnCancel_keyTyped(e); } } );
    pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
    // A null constraint adds the buttons in order to the panel's default flow layout.
    pnlOK_Cancel.add(btnOK, null);
    pnlOK_Cancel.add(btnCancel, null);
    pnlMain.add(savePicturePanel, BorderLayout.CENTER);
    pnlMain.add(pnlOK_Cancel, BorderLayout.SOUTH);
    getContentPane().add(pnlMain);
  } // guiInit()

  
  public boolean isOK() { return ok; }

  public void setVisible(boolean value) {
    // The flag is cleared on each show, so closing the window by any path other than accept
    // reports not accepted.
    if (value) ok = false;
    super.setVisible(value);
  }
  
  public void setFields(SavePictureOptions options) { savePicturePanel.setFields(options); }
  
  public SavePictureOptions getOptions() { return savePicturePanel.getOptions(); }
  
  private void accept() { savePicturePanel.accept(); exit(true); }
  
  private void cancel() { savePicturePanel.reset(); exit(false); }
  
  private void exit(boolean ok) { this.ok = ok; setVisible(false); }
  
  private void btnOK_actionPerformed(ActionEvent e) { accept(); }
  
  private void btnCancel_actionPerformed(ActionEvent e) { cancel(); }
  
  private void savePicturePanel_actionPerformed(ActionEvent e) { accept(); }
  
  private void btnOK_keyTyped(KeyEvent e) {
    // Accepts either a line-feed or a carriage-return char as a typed Enter.
    if (e.getKeyChar() == '\n' || e.getKeyChar() == '\r') { accept(); }
  }
  
  private void btnCancel_keyTyped(KeyEvent e) {
    if (e.getKeyChar() == '\n' || e.getKeyChar() == '\r') { cancel(); }
  }

} // class SavePictureDialog
