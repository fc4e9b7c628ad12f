/*
 * Forwards Cancel button clicks to the owning options dialog, which clears ok and hides itself.
 */
package edu.zenvero.lgdc.step;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class btnCancel_actionAdapter implements ActionListener {
  RecognitionStepOptions adaptee;

  btnCancel_actionAdapter(RecognitionStepOptions adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btnCancel_actionPerformed(e);
  }
}
