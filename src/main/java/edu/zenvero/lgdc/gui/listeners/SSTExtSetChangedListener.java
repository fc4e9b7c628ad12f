package edu.zenvero.lgdc.gui.listeners;

import java.util.EventListener;

/**
 * SSTExtSetChangedListener interface.
 */
public interface SSTExtSetChangedListener extends EventListener {
	/**
	 * Perform an action upon change of SST extension set state.
	 * @param event the event.
	 */
	public void stateChanged(SSTExtSetChangedEvent event);
}

//  end of interface SSTExtSetChangedListener
