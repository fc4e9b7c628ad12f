package edu.zenvero.lgdc.gui.dialogs;

import java.awt.Frame;
import java.awt.event.WindowEvent;

abstract public class SingleDialog extends SimpleDialog {

  
  public SingleDialog(Frame frame, boolean modal) {
    this(frame, modal, false);
  }
  
  /**
   * @param redispatchEscape - whether Escape is passed to the keyboard event dispatcher and, with no
   * modifiers, closes this dialog
   */
  public SingleDialog(Frame frame, boolean modal, boolean redispatchEscape) {
    super(frame, modal, redispatchEscape);
  }
  
  
  protected void processWindowEvent(WindowEvent e) {
    // The close button closes the panel and hides the dialog; it skips the superclass handling.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) { close(); setVisible(false); }
    else super.processWindowEvent(e);
  }

}
