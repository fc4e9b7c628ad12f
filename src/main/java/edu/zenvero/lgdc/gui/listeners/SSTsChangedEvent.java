package edu.zenvero.lgdc.gui.listeners;

import java.util.EventObject;

/**
 * SSTsChangedEvent class.
 */
public class SSTsChangedEvent extends EventObject {
	/**
	 * Create an event. Used by those who fire it.
	 * @param source the entity which is the source of this event.
	 */
	public SSTsChangedEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException, so firers must pass
		// non-null.
		super(source);
	}
}

//  end of class SSTsChangedEvent
