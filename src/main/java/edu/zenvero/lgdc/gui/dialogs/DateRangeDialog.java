/*
 * Modal dialog that wraps a DateRangePanel with OK and Cancel buttons and reports the chosen start
 * and end times. OK, or an action fired by the panel itself, asks the panel to validate and then
 * hides the dialog. The caller reads isAccepted, getStart and getEnd afterwards. Because the
 * dialog is only hidden, it can be shown again, and each showing clears the accepted flag.
 */
package edu.zenvero.lgdc.gui.dialogs;

import edu.zenvero.lgdc.graph.Draw;
import edu.zenvero.lgdc.gui.panels.DateRangePanel;
import edu.zenvero.lgdc.time.TimeScale;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DateRangeDialog
    extends JDialog {
  /**
   * True only after OK when the panel's checkOK passed; reset whenever the dialog is shown.
   */
  private boolean isOK = false;
  JPanel pnlMain = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  DateRangePanel pnlDateRange;
  JPanel pnlControl = new JPanel();
  JButton btnOK = new JButton();
  JLabel lblSpace = new JLabel();
  JButton btnCancel = new JButton();

  /**
   * Defaults: start is startOfYear of a fresh TimeScale and end is a fresh TimeScale; hours and
   * minutes stay off unless asked for.
   */
  public DateRangeDialog(JFrame frame) { this(frame, new TimeScale().startOfYear()); }
  public DateRangeDialog(JFrame frame, TimeScale startTime) {
      this(frame, startTime, new TimeScale());
  }
  public DateRangeDialog(JFrame frame, TimeScale startTime, TimeScale endTime) {
      this(frame, startTime, endTime, false);
  }
  public DateRangeDialog(JFrame frame, TimeScale startTime, TimeScale endTime, boolean useHours) {
      this (frame, startTime, endTime, useHours, false);
  }
  public DateRangeDialog(JFrame frame, TimeScale startTime, TimeScale endTime, boolean useHours, boolean useMinutes) {
    super(frame, "Enter time", true);
    // Any failure while building the panel or the layout is printed rather than thrown.
    try {
        pnlDateRange = new DateRangePanel(startTime, endTime, useHours, useMinutes);
        guiInit();
        pack();
        Draw.centerPosition(this, frame);
        pnlDateRange.requestFocus();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public DateRangeDialog() {
      this(null);
  }
  private void guiInit() throws Exception {
    pnlMain.setLayout(borderLayout1);
    pnlDateRange.addActionListener(new DateRangeDialog_pnlDateRange_actionAdapter(this));
    getContentPane().add(pnlMain);
    btnOK.setText("OK");
    btnOK.addActionListener(new DateRangeDialog_btnOK_actionAdapter(this));
    lblSpace.setText("          ");
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new DateRangeDialog_btnCancel_actionAdapter(this));
    pnlControl.add(btnOK, null);
    pnlControl.add(lblSpace, null);
    pnlControl.add(btnCancel, null);
    pnlMain.add(pnlDateRange, BorderLayout.CENTER);
    pnlMain.add(pnlControl, BorderLayout.SOUTH);

  }
  @Override
  public void setVisible(boolean visible) {
      if (visible) // reset 'OK'
          isOK = false;
      super.setVisible(visible);
  }

  public TimeScale getStart() { return pnlDateRange.getStart(); }
  public TimeScale getEnd() { return pnlDateRange.getEnd(); }
  public boolean isAccepted() { return isOK; }

  /**
   * An invalid range still hides the dialog, but isAccepted then returns false.
   */
  private void checkOK() { isOK = pnlDateRange.checkOK(); }
  private void actionOKPerformed() { checkOK(); setVisible(false); }
  void btnOK_actionPerformed(ActionEvent e) { actionOKPerformed(); }
  void btnCancel_actionPerformed(ActionEvent e) { isOK = false; setVisible(false); }
  void pnlDateRange_actionPerformed(ActionEvent e) { actionOKPerformed(); }
}
