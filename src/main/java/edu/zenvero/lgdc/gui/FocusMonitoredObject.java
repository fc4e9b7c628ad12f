package edu.zenvero.lgdc.gui;

/**
 * A control (usually a window) whose focus is watched by a FocusMonitor: the control fires its
 * own focus events, tells whether it is still focused, and is told when the monitor exits.
 */
public interface FocusMonitoredObject {
	void fireFocusGained();
	/**
	 * Gives the monitor the control's current focus state.
	 */
	boolean isFocused();
	void fireFocusLost();
	void focusMonitorExit();
}
