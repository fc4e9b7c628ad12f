package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.graph.ColorUtils;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;

/**
 * A button with a hot key: the key (with the modifiers mask, as KeyEvent.getModifiersEx gives
 * it) runs the listener. The button shows its text, with the key letter marked while the marks
 * are shown.
 */
public class HotKeyButton {
	private AbstractButton button;
	private String text;
	private char key;
	private int modifiersEx;
	private KeyListener listener;

	public HotKeyButton(AbstractButton button, String text, char key, int modifiersEx, KeyListener listener) {
		this.button = button;
		this.text = text;
		this.key = key;
		this.modifiersEx = modifiersEx;
		this.listener = listener;
		button.setText(text);
	}

	/** Whether the event is this button's hot key. */
	boolean matches(KeyEvent e) {
		// The key code is compared with the upper-case char, which equals the VK_ code only for
		// letters and digits. Modifiers must match exactly, so an extra held modifier means no
		// match.
		return e.getKeyCode() == Character.toUpperCase(key) && e.getModifiersEx() == modifiersEx;
	}

	KeyListener getListener() {
		return listener;
	}

	int getModifiersEx() {
		return modifiersEx;
	}

	/** Underlines the key letter in the given colour; a disabled button keeps its plain text. */
	void showKey(Color color) {
		// The search ignores case and finds the first occurrence. The marked letter keeps its case
		// from text.
		int i = text.toUpperCase().indexOf(Character.toUpperCase(key));
		if (i < 0 || !button.isEnabled()) return;
		button.setText("<html>" + text.substring(0, i) + "<font color=" + ColorUtils.getHTMLColor(color)
				+ "><u>" + text.charAt(i) + "</u></font>" + text.substring(i + 1) + "</html>");
	}

	/**
	 * Restores the plain text from the constructor, whether or not a mark was shown.
	 */
	void removeKey() {
		button.setText(text);
	}
}
