package edu.zenvero.lgdc.gui.navigation;

import java.util.EventObject;

/**
 * Fired by a Navigatable when navigation in it begins (true) or ends (false).
 */
public class NavigatableStateChangeEvent extends EventObject {
	/**
	 * True when navigation has begun and false when it has ended; set only at construction.
	 */
	private boolean navigating;

	public NavigatableStateChangeEvent(Navigatable source, boolean navigating) {
		super(source);
		this.navigating = navigating;
	}

	public boolean isNavigating() {
		return navigating;
	}
}
