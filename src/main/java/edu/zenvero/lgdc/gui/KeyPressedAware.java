package edu.zenvero.lgdc.gui;

import java.awt.event.KeyEvent;

/**
 * An object that takes key events passed on to it by its owner (a dialog forwards them to its
 * panel).
 */
public interface KeyPressedAware {
  /**
   * Same signatures as KeyListener, so a KeyListener can pass its events straight on.
   */
  public void keyTyped(KeyEvent e);
  public void keyPressed(KeyEvent e);
  public void keyReleased(KeyEvent e);
}
