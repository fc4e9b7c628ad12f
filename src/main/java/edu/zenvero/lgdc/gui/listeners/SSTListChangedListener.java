package edu.zenvero.lgdc.gui.listeners;

import java.util.EventListener;

/**
 * SSTListChangedListener interface.
 */
public interface SSTListChangedListener extends EventListener {
	/**
	 * Perform an action upon change of SST list state.
	 * @param event the event.
	 */
	public void stateChanged(SSTListChangedEvent event);
}

//  end of interface SSTListChangedListener
