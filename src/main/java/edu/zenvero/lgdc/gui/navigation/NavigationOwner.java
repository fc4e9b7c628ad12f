package edu.zenvero.lgdc.gui.navigation;

/**
 * A navigation GUI: it tells its listeners when a navigation starts and stops.
 */
public interface NavigationOwner {
	/**
	 * Each added listener is told of this owner's navigation state changes.
	 */
	void addNavigationStateChangeListener(NavigationStateChangeListener listener);
}
