/*
 * Builds a warning dialog with a message label and three buttons, each of which stores its
 * JOptionPane code in the shared exitCode field and then disposes the window. Closing the window
 * any other way leaves exitCode at CLOSED_OPTION, which setVisible(true) restores before each
 * showing. With a modal dialog, the caller reads getExitCode after setVisible returns.
 */
package edu.zenvero.lgdc.gui.dialogs;

import edu.zenvero.lgdc.graph.Draw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Message window with three buttons (Yes, No, Cancel by default). getExitCode() gives the
 * button pushed as JOptionPane.YES_OPTION, NO_OPTION or CANCEL_OPTION, or CLOSED_OPTION when the
 * window was closed.
 */
public class ThreeBtnMsgWin extends JDialog {
  /**
   * Only a button's listener overwrites this, so closing from the title bar reports CLOSED_OPTION.
   */
  private int exitCode = JOptionPane.CLOSED_OPTION;
  private JButton btnYes = new JButton("Yes");
  private JButton btnNo = new JButton("No");
  private JButton btnCancel = new JButton("Cancel");

  public ThreeBtnMsgWin(Frame frame, String title, boolean modal, String msg) {
    super(frame, title, modal);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    JLabel lblMsg = new JLabel(msg, UIManager.getIcon("OptionPane.warningIcon"), JLabel.LEFT);
    lblMsg.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JPanel pnlButtons = new JPanel();
    addButton(pnlButtons, btnYes, JOptionPane.YES_OPTION);
    addButton(pnlButtons, btnNo, JOptionPane.NO_OPTION);
    addButton(pnlButtons, btnCancel, JOptionPane.CANCEL_OPTION);
    getContentPane().add(lblMsg, BorderLayout.CENTER);
    getContentPane().add(pnlButtons, BorderLayout.SOUTH);
    pack();
    Draw.centerPosition(this);
  }

  private void addButton(JPanel panel, JButton button, final int code) {
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Each listener captures its own code, so one anonymous class serves all three buttons;
        // the code is stored before dispose so it is set once a modal setVisible returns.
        exitCode = code;
        dispose();
      }
    });
    panel.add(button);
  }

  @Override
  public void setVisible(boolean visible) {
    // Reset so a reused dialog does not report the button pushed in its previous showing.
    if (visible) exitCode = JOptionPane.CLOSED_OPTION;
    super.setVisible(visible);
  }

  public void setYesButtonText(String text) { btnYes.setText(text); pack(); }
  public void setNoButtonText(String text) { btnNo.setText(text); pack(); }
  public void setCancelButtonText(String text) { btnCancel.setText(text); pack(); }

  public int getExitCode() { return exitCode; }
}
