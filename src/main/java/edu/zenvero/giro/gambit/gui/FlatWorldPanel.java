package edu.zenvero.giro.gambit.gui;

import gov.nasa.worldwind.WorldWindow;

/**
 * The flat/round world switch of the GAMBIT window. It is WorldWind's own panel, under the
 * GAMBIT package, so that the window can tell it apart from the template's panel it removes.
 */
public class FlatWorldPanel extends gov.nasa.worldwindx.examples.FlatWorldPanel {
	/**
	 * Builds WorldWind's flat/round switch for the given window.
	 */
	public FlatWorldPanel(WorldWindow wwd) {
		super(wwd);
	}
}
