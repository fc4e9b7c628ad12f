package edu.zenvero.lgdc.format;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/**
 * Common constants of the screen layer.
 */
public class C {

	/** colour of the hot-key letters on buttons */
	public static final Color COLOR_HOT_KEY = new Color(0, 0, 160);

	/** bounds of the virtual desktop: the union of the bounds of all screens */
	public static Rectangle getVirtScrSize() {
		// Starts as an empty rectangle at 0,0, so the result always includes the origin even if no
		// screen covers it.
		Rectangle virtualBounds = new Rectangle();
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		for (GraphicsDevice gd : ge.getScreenDevices()) {
			// A device can have several configurations, and the bounds of every one are added.
			for (GraphicsConfiguration gc : gd.getConfigurations()) {
				virtualBounds = virtualBounds.union(gc.getBounds());
			}
		}
		return virtualBounds;
	}
}
