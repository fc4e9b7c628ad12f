package edu.zenvero.lgdc.gui.listeners;

import java.util.EventObject;

/**
 * ProgramsChangedEvent class.
 */
public class ProgramsChangedEvent extends EventObject {
	/**
	 * Create an event. Used by those who fire it.
	 * @param source the entity which is the source of this event.
	 */
	public ProgramsChangedEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException, so firers must pass a
		// non-null sender.
		super(source);
	}
}

//  end of class ProgramsChangedEvent
