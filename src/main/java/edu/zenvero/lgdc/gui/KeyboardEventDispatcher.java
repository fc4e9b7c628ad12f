package edu.zenvero.lgdc.gui;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingUtilities;

/**
 * Passes key events that happen on a component inside the window (a button or a text field has
 * the focus) to the window's own key listeners, so that the window's hot keys (Alt-F4,
 * Ctrl-Enter, and Escape if redispatchEscape) work wherever the focus is. Register it with
 * KeyboardFocusManager.addKeyEventDispatcher and remove it when the window is discarded.
 */
public class KeyboardEventDispatcher implements KeyEventDispatcher {
  private final Window window;
  private final boolean redispatchEscape;

  public KeyboardEventDispatcher(Window window, boolean redispatchEscape) {
    this.window = window;
    this.redispatchEscape = redispatchEscape;
  }

  public boolean dispatchKeyEvent(KeyEvent e) {
    Component c = e.getComponent();
    // Events on the window itself already reach its listeners, and events from other windows are
    // not handled here. Returning false lets normal dispatch continue.
    if (c == null || c == window || SwingUtilities.getWindowAncestor(c) != window) return false;
    // With redispatchEscape false, Escape reaches only the focused component.
    if (!redispatchEscape && e.getKeyCode() == KeyEvent.VK_ESCAPE) return false;
    for (KeyListener l : window.getKeyListeners()) {
      switch (e.getID()) {
        case KeyEvent.KEY_TYPED:    l.keyTyped(e); break;
        case KeyEvent.KEY_PRESSED:  l.keyPressed(e); break;
        case KeyEvent.KEY_RELEASED: l.keyReleased(e); break;
      }
    }
    // Returning true, once a listener has consumed the event, stops dispatch to the focused
    // component. An unconsumed event still reaches it.
    return e.isConsumed();
  }
}
