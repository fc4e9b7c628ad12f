package edu.zenvero.lgdc.gui.listeners;

import java.util.EventListener;

/**
 * SchedulesChangedListener interface.
 */
public interface SchedulesChangedListener extends EventListener {
	/**
	 * Perform an action upon change of schedule list state.
	 * @param event the event.
	 */
	public void stateChanged(SchedulesChangedEvent event);
}

//  end of interface SchedulesChangedListener
