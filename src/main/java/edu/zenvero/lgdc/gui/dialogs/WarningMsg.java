package edu.zenvero.lgdc.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Shows a warning in a window that does not block and closes itself after the given number of
 * seconds (the meaning of the number is read from its one caller's use, a short-lived notice).
 */
public class WarningMsg {

  public WarningMsg(String msg, int seconds) {
    final JDialog dialog = new JOptionPane(msg, JOptionPane.WARNING_MESSAGE).createDialog("WARNING");
    // createDialog returns a modal dialog; clearing that makes setVisible(true) return at once.
    dialog.setModal(false);
    // The delay is in milliseconds, so 5 seconds gives 5000.
    Timer timer = new Timer(seconds * 1000, new ActionListener() {
      public void actionPerformed(ActionEvent e) { dialog.dispose(); }
    });
    // The timer fires once and closes the window only once.
    timer.setRepeats(false);
    timer.start();
    dialog.setVisible(true);
  }
}
