/*
 * Callback for a NavigationOwner's events reporting a start, step or stop.
 */
package edu.zenvero.lgdc.gui.navigation;

import java.util.EventListener;

public interface NavigationStateChangeListener extends EventListener {
	void stateChanged(NavigationStateChangeEvent event);
}
