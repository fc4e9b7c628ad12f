package edu.zenvero.lgdc.gui.listeners;

import java.util.EventObject;

/**
 * SSTExtSetChangedEvent class.
 */
public class SSTExtSetChangedEvent extends EventObject {
	/**
	 * Create an event. Used by those who fire it.
	 * @param source the entity which is the source of this event.
	 */
	public SSTExtSetChangedEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException, so firers must pass a
		// non-null sender.
		super(source);
	}
}

//  end of class SSTExtSetChangedEvent
