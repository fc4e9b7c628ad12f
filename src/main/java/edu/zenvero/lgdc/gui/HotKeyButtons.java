package edu.zenvero.lgdc.gui;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.List;

/**
 * The hot-key buttons of one panel. The panel passes its key events here: a hot key runs its
 * button's listener and is consumed. While Ctrl, Alt or Shift is held (each if its flag is set),
 * the buttons whose hot key uses that modifier show their key letter marked in the colour set.
 */
public class HotKeyButtons {
	private List<HotKeyButton> buttons;
	private boolean markOnCtrl;
	private boolean markOnAlt;
	private boolean markOnShift;
	private Color color = Color.BLUE;

	public HotKeyButtons(List<HotKeyButton> buttons, boolean markOnCtrl, boolean markOnAlt, boolean markOnShift) {
		this.buttons = buttons;
		this.markOnCtrl = markOnCtrl;
		this.markOnAlt = markOnAlt;
		this.markOnShift = markOnShift;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/** Shows the plain button texts. */
	public void removeKeys() {
		for (HotKeyButton b : buttons) b.removeKey();
	}

	public void keyPressed(KeyEvent e) {
		for (HotKeyButton b : buttons) {
			// Only the first matching button runs. The event is consumed so the caller can tell it
			// was handled.
			if (b.matches(e)) {
				b.getListener().keyPressed(e);
				e.consume();
				return;
			}
		}
		// A button is marked only when its mask equals the full set now held. Holding Ctrl, then
		// Shift, marks only the Ctrl+Shift buttons.
		int held = e.getModifiersEx();
		if (markOnCtrl && e.getKeyCode() == KeyEvent.VK_CONTROL ||
				markOnAlt && e.getKeyCode() == KeyEvent.VK_ALT ||
				markOnShift && e.getKeyCode() == KeyEvent.VK_SHIFT) {
			for (HotKeyButton b : buttons) {
				if (b.getModifiersEx() == held) b.showKey(color);
			}
		}
	}

	public void keyReleased(KeyEvent e) {
		int code = e.getKeyCode();
		// Releasing any one of these keys clears all marks, even while another modifier is still
		// held.
		if (code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_ALT || code == KeyEvent.VK_SHIFT) removeKeys();
	}
}
