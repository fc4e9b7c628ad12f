package edu.zenvero.lgdc.gui.listeners;

import java.util.EventListener;

/**
 * PresentationChangedListener interface.
 */
public interface PresentationChangedListener extends EventListener {
	/**
	 * Perform an action upon change of presentation state.
	 * @param event the event.
	 */
	public void presentationChanged(PresentationChangedEvent event);
}

//  end of interface PresentationChangedListener
