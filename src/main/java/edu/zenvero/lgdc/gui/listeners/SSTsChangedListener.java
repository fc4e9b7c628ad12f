package edu.zenvero.lgdc.gui.listeners;

import java.util.EventListener;

/**
 * SSTsChangedListener interface.
 */
public interface SSTsChangedListener extends EventListener {
	/**
	 * Perform an action upon change of SST list state.
	 * @param event the event.
	 */
	public void stateChanged(SSTsChangedEvent event);
}

//  end of interface SSTsChangedListener
