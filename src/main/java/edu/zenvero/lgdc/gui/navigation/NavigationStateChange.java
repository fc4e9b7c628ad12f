package edu.zenvero.lgdc.gui.navigation;

/**
 * A navigation starts, moves one step, or stops. Only start and stop change whether a
 * navigation is in progress.
 */
public enum NavigationStateChange {
	START, STEP, STOP;

	/**
	 * STEP gives false for both isStart() and isStop().
	 */
	public boolean isStart() {
		return this == START;
	}

	public boolean isStop() {
		return this == STOP;
	}
}
