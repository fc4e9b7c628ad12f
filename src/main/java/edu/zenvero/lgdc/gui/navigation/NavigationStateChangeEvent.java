package edu.zenvero.lgdc.gui.navigation;

import java.util.EventObject;

/**
 * Fired by a NavigationOwner: how its navigation state changed.
 */
public class NavigationStateChangeEvent extends EventObject {
	private NavigationStateChange stateChange;

	/**
	 * The source may be any non-null object, unlike in NavigatableStateChangeEvent, which takes a
	 * Navigatable.
	 */
	public NavigationStateChangeEvent(Object source, NavigationStateChange stateChange) {
		super(source);
		this.stateChange = stateChange;
	}

	public NavigationStateChange getStateChange() {
		return stateChange;
	}
}
