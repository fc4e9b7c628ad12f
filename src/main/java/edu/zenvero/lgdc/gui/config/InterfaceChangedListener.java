package edu.zenvero.lgdc.gui.config;

import java.util.EventListener;

/**
 * This is used with an instance of {@link InterfaceChangedEvent} to notify
 * of an interface change.
 */
public interface InterfaceChangedListener extends EventListener {
	/**
	 * Interface changed notify.
	 * @param event Event.
	 */
	void interfaceChanged(InterfaceChangedEvent event);
}
