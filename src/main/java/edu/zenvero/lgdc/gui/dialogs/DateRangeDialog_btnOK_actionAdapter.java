/*
 * Forwards OK button clicks of a DateRangeDialog to its btnOK_actionPerformed, which validates the
 * range and hides the dialog.
 */
package edu.zenvero.lgdc.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DateRangeDialog_btnOK_actionAdapter
    implements ActionListener {
  DateRangeDialog adaptee;

  DateRangeDialog_btnOK_actionAdapter(DateRangeDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btnOK_actionPerformed(e);
  }
}
