/*
 * Abstract base for dialogs that route keyboard input to a content panel and remember their own
 * bounds. The constructor registers a KeyboardEventDispatcher with the global focus manager. The
 * dialog's own key events go to the panel a subclass supplies through setPanel, except Alt-F4, and
 * Esc when redispatchEscape is set, which close the panel and hide the dialog. A subclass hands
 * over a shared Rectangle through setRectangle, applies it with setSizeAndPos, and writes the
 * current bounds back with saveSizeAndPos or cleanup. cleanup saves the bounds, unregisters the
 * dispatcher and closes the panel.
 */
package edu.zenvero.lgdc.gui.dialogs;

import edu.zenvero.lgdc.format.C;
import edu.zenvero.lgdc.graph.Draw;
import edu.zenvero.lgdc.gui.KeyPressedAware;
import edu.zenvero.lgdc.gui.KeyboardEventDispatcher;
import edu.zenvero.lgdc.gui.panels.EventEnabledPanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.Closeable;

import javax.swing.JDialog;

abstract public class SimpleDialog extends JDialog implements Closeable, KeyPressedAware {
  private static final int MIN_FRAME_WIDTH = 100;
  private static final int MIN_FRAME_HEIGHT = 100;
  /**
   * Saved bounds shared with the caller and written in place; a negative width means no bounds
   * have been saved yet.
   */
  protected Rectangle rectangle;
  protected BorderLayout borderLayout1 = new BorderLayout();
  private EventEnabledPanel panel;
  private KeyEventDispatcher keyEventDispatcher;
  /**
   * Decides both whether Esc closes the dialog here and what the dispatcher is told about Escape.
   */
  private boolean redispatchEscape;
  
  
  public SimpleDialog(Frame frame, boolean modal) {
    this(frame, modal, false);
  }
  
  /**
   * @param redispatchEscape - whether Escape is passed to the keyboard event dispatcher and, with no
   * modifiers, closes this dialog
   */
  public SimpleDialog(Frame frame, boolean modal, boolean redispatchEscape) {
    super(frame, modal);
    this.redispatchEscape = redispatchEscape; 
    // Lets window events reach processWindowEvent even when no WindowListener is added, for
    // subclasses that override it.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    jbInit();
    // The dispatcher is registered during construction and stays until cleanup removes it.
    init();
  }
  
  
  protected void setRectangle(Rectangle rectangle) {
    this.rectangle = rectangle;
  }
  
  
  protected void setPanel(EventEnabledPanel panel) {
    this.panel = panel;
  }
  
  
  private void jbInit() {
    addKeyListener( new KeyAdapter() {
      public void keyTyped(KeyEvent e) { SimpleDialog.this.keyTyped(e); }
      public void keyPressed(KeyEvent e) { SimpleDialog.this.keyPressed(e); }
      public void keyReleased(KeyEvent e) { SimpleDialog.this.keyReleased(e); }
    } );
  } // jbInit()
  
  
  public void saveSizeAndPos() {
    if (rectangle != null) {
      // Overwrites the shared rectangle in place, so whoever holds that object sees the new
      // bounds.
      rectangle.setRect(getLocation().x, getLocation().y, getSize().width, getSize().height);
    }
  }
  
  
  public void close() {
    if (panel != null) panel.close();
  }
  
  
  public void keyTyped(KeyEvent e) {
    // Key events that arrive before setPanel has been called are dropped.
    if (panel != null) panel.keyTyped(e);
  }
  
  
  public void keyPressed(KeyEvent e) {
    int keyCode = e.getKeyCode();
    int modifiers = e.getModifiersEx();
    // Listen for Alt-F4 or, if required, Esc
    if (
        redispatchEscape && keyCode == KeyEvent.VK_ESCAPE && modifiers == 0 ||
        keyCode == KeyEvent.VK_F4 && modifiers == InputEvent.ALT_DOWN_MASK
    ) {
      // The event is marked consumed, then the panel is closed before the dialog hides.
      e.consume();
      close();
      setVisible(false);
    } else if (panel != null) { 
      panel.keyPressed(e);
    }
  }
    
  
  public void keyReleased(KeyEvent e) {
    if (panel != null) panel.keyReleased(e);
  }
  
  
  public boolean cleanup() {
    saveSizeAndPos();
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    close();
    return true;
  }

  
  protected void setSizeAndPos() { setSizeAndPos(null); }
  
  protected void setSizeAndPos(Dimension size) {
    if (rectangle == null) return;
    // Example: with no saved bounds and a size of 800x600 on a 1920x1080 main screen, the dialog
    // is centred; at 2000x600 it does not fit, so it goes to the top-left corner.
    if (rectangle.width < 0) {        // Simple init
      if (size == null) {
        pack(); size = getSize();
      } else {
        setSize(size);
      }
      Dimension mainMonitorScrSize = Toolkit.getDefaultToolkit().getScreenSize();
      if (size.width < mainMonitorScrSize.width && size.height < mainMonitorScrSize.height)
        Draw.centerPosition(this);  // Center position
      else
        setLocation(0, 0);
    } else {
      // Saved bounds are clamped to the virtual screen first, so bounds stored partly off-screen
      // are pulled back onto it.
      correctWinSize(rectangle);
      setSize(rectangle.width, rectangle.height);
      setLocation(rectangle.x, rectangle.y);
    }
  } // setSizeAndPos(Dimension size)
  
  
  private void init() {
    // Register keyboard event dispatcher
    keyEventDispatcher = new KeyboardEventDispatcher(this, redispatchEscape);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
  }

  
  // Keeps the window size above the minimum and the window within the virtual screen
  protected void correctWinSize(Rectangle rectangle) {
    // Example on a virtual screen at 0,0 sized 1920x1080: bounds 1900,10,50,60 get width 100, then
    // x 1820 because 1900 exceeds 1920-100, then height 100, while y stays 10. The result is
    // 1820,10,100,100.
    Rectangle scr = C.getVirtScrSize();
    // Frame width
    if (rectangle.width < MIN_FRAME_WIDTH) rectangle.width = MIN_FRAME_WIDTH;
    else if (rectangle.width > scr.width) rectangle.width = scr.width;
    // X coord
    if (rectangle.x + rectangle.width < scr.x + MIN_FRAME_WIDTH) rectangle.x = scr.x;
    else if (rectangle.x > scr.x + scr.width - MIN_FRAME_WIDTH) rectangle.x = scr.x + scr.width - rectangle.width;
    // Frame height
    if (rectangle.height < MIN_FRAME_HEIGHT) rectangle.height = MIN_FRAME_HEIGHT;
    else if (rectangle.height > scr.height) rectangle.height = scr.height;
    // Y coord
    if (rectangle.y + rectangle.height < scr.y + MIN_FRAME_HEIGHT) rectangle.y = scr.y;
    else if (rectangle.y > scr.y + scr.height - MIN_FRAME_HEIGHT) rectangle.y = scr.y + scr.height - rectangle.height;
  } // correctWinSize()

} // class SimpleDialog
