package edu.zenvero.lgdc.gui.panels;

import edu.zenvero.lgdc.project.options.SavePictureOptions;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Editor for a SavePictureOptions object (image format, width and height in pixels): accept()
 * writes the fields into it, reset() reads it back. Enter in a size field fires an action to the
 * panel's listeners.
 */
public class SavePicturePanel extends EventEnabledPanel {
  private SavePictureOptions options = new SavePictureOptions();
  private JComboBox<String> cbImageFormat = new JComboBox<String>(new String[] { "png", "jpg", "gif", "bmp" });
  /**
   * The minimum of 1 keeps zero and negative sizes out. 800 and 600 are only the values before
   * reset() loads them from options.
   */
  private JSpinner spnWidth = new JSpinner(new SpinnerNumberModel(800, 1, Integer.MAX_VALUE, 1));
  private JSpinner spnHeight = new JSpinner(new SpinnerNumberModel(600, 1, Integer.MAX_VALUE, 1));

  public SavePicturePanel() {
    // Enter in either size field is passed on through generateExternal_actionPerformed, the same
    // path as the panel's other actions.
    ActionListener enter = new ActionListener() {
      public void actionPerformed(ActionEvent e) { generateExternal_actionPerformed(e); }
    };
    ((JSpinner.DefaultEditor)spnWidth.getEditor()).getTextField().addActionListener(enter);
    ((JSpinner.DefaultEditor)spnHeight.getEditor()).getTextField().addActionListener(enter);
    setLayout(new GridLayout(3, 2, 5, 5));
    add(new JLabel("Image format:"));
    add(cbImageFormat);
    add(new JLabel("Width, pixels:"));
    add(spnWidth);
    add(new JLabel("Height, pixels:"));
    add(spnHeight);
    reset();
  }

  public void setFields(SavePictureOptions options) {
    // The given object is kept, not copied, so accept() later writes into the caller's instance.
    this.options = options;
    reset();
  }

  public SavePictureOptions getOptions() { return options; }

  public void accept() {
    try {
      // Text typed but not yet committed is taken here. Both commits share one try, so if the
      // width fails to parse, the height commit is skipped as well.
      spnWidth.commitEdit();
      spnHeight.commitEdit();
    } catch (java.text.ParseException e) {
      // a value that does not parse is dropped: the spinner keeps its last valid one
    }
    options.setImageFormat((String)cbImageFormat.getSelectedItem());
    options.setWidth((Integer)spnWidth.getValue());
    options.setHeight((Integer)spnHeight.getValue());
  }

  public void reset() {
    // A format that is not one of the four entries leaves the current selection unchanged.
    cbImageFormat.setSelectedItem(options.getImageFormat());
    spnWidth.setValue(options.getWidth());
    spnHeight.setValue(options.getHeight());
  }

  public void requestFocus() { cbImageFormat.requestFocus(); }
}
