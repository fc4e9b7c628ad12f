/*
 * Callback for a Navigatable's events telling whether navigation began or ended.
 */
package edu.zenvero.lgdc.gui.navigation;

import java.util.EventListener;

public interface NavigatableStateChangeListener extends EventListener {
	void stateChanged(NavigatableStateChangeEvent event);
}
