package edu.zenvero.lgdc.gui.panels;

import edu.zenvero.lgdc.gui.settings.FileCacheSettings;
import edu.zenvero.lgdc.gui.settings.FileCacheSettings_Ix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Editor for a FileCacheSettings_Ix object: accept() writes the field into it, reset() reads it
 * back. Enter in the field fires an action to the panel's listeners.
 */
public class FileCacheSettingsPanel extends EventEnabledPanel {
  private FileCacheSettings_Ix options = new FileCacheSettings();
  /**
   * The spinner starts at 10 GB, allows values from 0 to Integer.MAX_VALUE, and steps by 1.
   */
  private JSpinner spnMaxSize = new JSpinner(new SpinnerNumberModel(10, 0, Integer.MAX_VALUE, 1));

  public FileCacheSettingsPanel() {
    ((JSpinner.DefaultEditor)spnMaxSize.getEditor()).getTextField().setColumns(6);
    ((JSpinner.DefaultEditor)spnMaxSize.getEditor()).getTextField().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { generateExternal_actionPerformed(e); }
    });
    add(new JLabel("Maximum size of the file cache, GB:"));
    add(spnMaxSize);
    // Loads the spinner from the default FileCacheSettings until setFields supplies another
    // object.
    reset();
  }

  public void setFields(FileCacheSettings_Ix options) {
    // The object passed in is kept itself, and accept() writes straight into it.
    this.options = options;
    reset();
  }

  public FileCacheSettings_Ix getOptions() { return options; }

  public void accept() {
    try {
      spnMaxSize.commitEdit();
    } catch (java.text.ParseException e) {
      // a value that does not parse is dropped: the spinner keeps its last valid one
    }
    // The value is an Integer because the model was built from int arguments.
    options.setMaxSize_Gb((Integer)spnMaxSize.getValue());
  }

  public void reset() { spnMaxSize.setValue(options.getMaxSize_Gb()); }

  public void requestFocus() { ((JSpinner.DefaultEditor)spnMaxSize.getEditor()).getTextField().requestFocus(); }
}
