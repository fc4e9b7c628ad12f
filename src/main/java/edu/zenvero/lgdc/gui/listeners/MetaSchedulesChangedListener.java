package edu.zenvero.lgdc.gui.listeners;

import java.util.EventListener;

/**
 * MetaSchedulesChangedListener interface.
 */
public interface MetaSchedulesChangedListener extends EventListener {
	/**
	 * Perform an action upon change of meta schedule list state.
	 * @param event the event.
	 */
	public void stateChanged(MetaSchedulesChangedEvent event);
}

//  end of interface MetaSchedulesChangedListener
