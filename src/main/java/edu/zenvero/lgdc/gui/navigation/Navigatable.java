package edu.zenvero.lgdc.gui.navigation;

/**
 * Something the navigation GUIs (its owners) move through. It hears their navigation state
 * changes and tells its own listeners whether any navigation is in progress.
 */
public interface Navigatable {
	/**
	 * Registers an owner whose navigation start and stop this object follows.
	 */
	void addNavigationOwner(NavigationOwner navigationOwner);
	void addNavigatableStateChangeListener(NavigatableStateChangeListener listener);
	void removeNavigatableStateChangeListener(NavigatableStateChangeListener listener);
}
