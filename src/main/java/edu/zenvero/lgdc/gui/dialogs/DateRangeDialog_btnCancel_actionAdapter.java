/*
 * Forwards Cancel button clicks of a DateRangeDialog to its btnCancel_actionPerformed, which
 * clears acceptance and hides the dialog.
 */
package edu.zenvero.lgdc.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DateRangeDialog_btnCancel_actionAdapter
    implements ActionListener {
  DateRangeDialog adaptee;

  DateRangeDialog_btnCancel_actionAdapter(DateRangeDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btnCancel_actionPerformed(e);
  }
}
