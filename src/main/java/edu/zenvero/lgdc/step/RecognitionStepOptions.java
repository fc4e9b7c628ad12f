/*
 * Provides a modal "Options" dialog as a base for step settings. Subclasses fill pnlOptions, which
 * uses gridLayoutOptions. The constructor builds the layout through jbInit, packs it, and
 * positions it with Draw.centerPosition against the owner. Both buttons hide the dialog and record
 * in ok whether it was confirmed.
 */
package edu.zenvero.lgdc.step;

import edu.zenvero.lgdc.graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Base options dialog of a recognition step, with "Set options" and "Cancel" buttons.
 *
 */
public abstract class RecognitionStepOptions extends JDialog
{
  /**
   * Stays false until Set options is pressed; Cancel sets it back to false.
   */
  public boolean ok = false;
  private JPanel pnlMain = new JPanel();
  private JPanel pnlButtons = new JPanel();
  private JButton btnSetOptions = new JButton();
  private JButton btnCancel = new JButton();
  private Border insetBorder =
    BorderFactory.createLineBorder(new Color(204, 204, 204), 4);
  private BorderLayout borderLayout1 = new BorderLayout();
  protected GridLayout gridLayoutOptions = new GridLayout();
  protected JPanel pnlOptions = new JPanel();

  public RecognitionStepOptions(   Frame owner ) {
    super ( owner, "Options", true);

    // Any exception from layout, packing or positioning is printed and swallowed, so the dialog
    // object is still created.
    try {
      jbInit();
      pack();
      Draw.centerPosition(this, owner);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public RecognitionStepOptions() {
    this(null);
  }

  /**
   * pnlOptions is placed at the top of pnlMain, and the button panel goes to the south of the
   * content pane.
   */
  protected void jbInit() {
    pnlOptions.setLayout(gridLayoutOptions);
    pnlOptions.setBorder(insetBorder);
    btnSetOptions.setText("Set options");
    btnSetOptions.addActionListener(new btnSetOptions_actionAdapter(this));
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new btnCancel_actionAdapter(this));
    pnlMain.setLayout(borderLayout1);
    pnlMain.add(pnlOptions, BorderLayout.NORTH);
    getContentPane().add(pnlMain,null);
    getContentPane().add(pnlButtons, BorderLayout.SOUTH);
    pnlButtons.add(btnSetOptions, null);
    pnlButtons.add(btnCancel, null);
  }

  protected void setupComboBox( final JComboBox cb, String[] items )
  {
    // The existing entries are cleared first, so each call leaves exactly the given items in
    // order.
    cb.removeAllItems();
    for ( int i = 0; i < items.length; i++ )
      cb.addItem( items[i] );
  }

  void btnCancel_actionPerformed(ActionEvent e) {
    ok = false;
    this.setVisible(false);
  }

  void btnSetOptions_actionPerformed(ActionEvent e) {
    ok = true;
    this.setVisible(false);
  }
}
