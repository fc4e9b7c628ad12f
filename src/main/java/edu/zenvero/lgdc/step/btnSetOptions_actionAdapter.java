package edu.zenvero.lgdc.step;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Adapter that delegates the button's action event to the RecognitionStepOptions object.
class btnSetOptions_actionAdapter implements ActionListener {
	RecognitionStepOptions adaptee;
	/**
	 * Holds the options object so each button click is forwarded to it.
	 */
	btnSetOptions_actionAdapter(RecognitionStepOptions adaptee){ this.adaptee = adaptee; }
	/**
	 * Passes the event unchanged; the adaptee decides what setting options means.
	 */
	public void actionPerformed(ActionEvent e){ adaptee.btnSetOptions_actionPerformed(e); }

}
