package edu.zenvero.lgdc.gui.listeners;

import java.util.EventListener;

/**
 * RuleListChangedListener interface.
 */
public interface RuleListChangedListener extends EventListener {
	/**
	 * Perform an action upon change of rule list state.
	 * @param event the event.
	 */
	public void stateChanged(RuleListChangedEvent event);
}

//  end of interface RuleListChangedListener
