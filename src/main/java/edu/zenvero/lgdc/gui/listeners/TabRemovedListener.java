package edu.zenvero.lgdc.gui.listeners;

import java.util.EventListener;

/**
 * TabRemovedListener interface.
 * Mimics ChangedListener interface.
 */
public interface TabRemovedListener extends EventListener {
	/**
	 * Perform an action upon tab (panel) removal.
	 * @param event the event.
	 */
	public void stateChanged(TabRemovedEvent event);
}

//  end of interface TabRemovedListener
