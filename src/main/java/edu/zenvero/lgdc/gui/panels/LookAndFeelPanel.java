package edu.zenvero.lgdc.gui.panels;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Chooses one of the installed Look&Feel names. accept() takes the selection as the current name,
 * reset() selects the current name again. Installing it is left to LookAndFeelMgr.
 */
public class LookAndFeelPanel extends EventEnabledPanel {
  /**
   * Starts as the name of the Look&Feel active when the panel is built, so the reset() in the
   * constructor selects it in the list.
   */
  private String lookAndFeelName = UIManager.getLookAndFeel().getName();
  private JComboBox<String> cbLookAndFeel = new JComboBox<String>();

  public LookAndFeelPanel() {
    for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
      cbLookAndFeel.addItem(info.getName());
    add(new JLabel("Look and Feel:"));
    add(cbLookAndFeel);
    reset();
  }

  public void setLookAndFeelName(String lookAndFeelName) {
    this.lookAndFeelName = lookAndFeelName;
    reset();
  }

  public String getLookAndFeelName() { return lookAndFeelName; }

  public void accept() { lookAndFeelName = (String)cbLookAndFeel.getSelectedItem(); }

  /**
   * The combo box is not editable, so a name that is not among the installed ones leaves the
   * previous selection in place.
   */
  public void reset() { cbLookAndFeel.setSelectedItem(lookAndFeelName); }

  public void requestFocus() { cbLookAndFeel.requestFocus(); }
}
