package edu.zenvero.lgdc.gui.panels;

import edu.zenvero.lgdc.gui.KeyPressedAware;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

/**
 * Panel that its dialog can listen to: an action fired from inside the panel (Enter in a field)
 * reaches the listeners added with addActionListener, with this panel as the source. Key events
 * forwarded by the dialog and close() do nothing unless a subclass overrides them.
 */
public class EventEnabledPanel extends JPanel implements KeyPressedAware {

  public void addActionListener(ActionListener l) {
    // Duplicates are kept, so adding a listener twice means it is called twice per action.
    listenerList.add(ActionListener.class, l);
  }

  /**
   * Passes an action that happened inside the panel on to the panel's own listeners.
   */
  protected void generateExternal_actionPerformed(ActionEvent e) {
    ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
        e == null ? null : e.getActionCommand());
    // getListeners returns a copy, so listeners added during firing are first called on the next
    // action.
    for (ActionListener l : listenerList.getListeners(ActionListener.class))
      l.actionPerformed(event);
  }

  public void keyTyped(KeyEvent e) {}

  public void keyPressed(KeyEvent e) {}

  public void keyReleased(KeyEvent e) {}

  public void close() {}
}
