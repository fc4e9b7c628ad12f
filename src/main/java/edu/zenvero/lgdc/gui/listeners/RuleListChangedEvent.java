package edu.zenvero.lgdc.gui.listeners;

import java.util.EventObject;

/**
 * RuleListChangedEvent class.
 */
public class RuleListChangedEvent extends EventObject {
	/**
	 * Create an event. Used by those who fire it.
	 * @param source the entity which is the source of this event.
	 */
	public RuleListChangedEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException, so firers must pass a
		// non-null sender.
		super(source);
	}
}

//  end of class RuleListChangedEvent
