package edu.zenvero.lgdc.gui.listeners;

import java.util.EventListener;

/**
 * ProgramsChangedListener interface.
 */
public interface ProgramsChangedListener extends EventListener {
	/**
	 * Perform an action upon change of program list state.
	 * @param event the event.
	 */
	public void stateChanged(ProgramsChangedEvent event);
}

//  end of interface ProgramsChangedListener
