package edu.zenvero.lgdc.gui;

import java.util.EventListener;

/**
 * Registered with LookAndFeelMgr.addListener to hear of each Look&Feel installed.
 */
public interface LookAndFeelEventListener extends EventListener {
	/**
	 * Called after the new Look&Feel is installed, with the previous one in the event.
	 */
	void installed(LookAndFeelEvent e);
}
