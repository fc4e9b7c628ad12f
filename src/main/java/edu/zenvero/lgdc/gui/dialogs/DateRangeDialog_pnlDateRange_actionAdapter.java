/*
 * Forwards action events from the DateRangePanel to the dialog, where they are treated the same as
 * pressing OK.
 */
package edu.zenvero.lgdc.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DateRangeDialog_pnlDateRange_actionAdapter
    implements ActionListener {
  DateRangeDialog adaptee;

  DateRangeDialog_pnlDateRange_actionAdapter(DateRangeDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.pnlDateRange_actionPerformed(e);
  }
}
