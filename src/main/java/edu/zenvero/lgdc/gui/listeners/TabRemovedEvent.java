package edu.zenvero.lgdc.gui.listeners;

import java.util.EventObject;

/**
 * TabRemovedEvent class.
 */
public class TabRemovedEvent extends EventObject {
	/**
	 * Create an event. Used by those who fire it.
	 * @param source the entity which is the source of this event.
	 */
	public TabRemovedEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
	}
}
