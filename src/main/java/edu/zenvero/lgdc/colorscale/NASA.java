package edu.zenvero.lgdc.colorscale;

import java.awt.Color;

/**
 * The "NASA" rainbow: 0 is blue, then cyan, green, yellow, and 1 is red. Values outside 0..1 take
 * the end colours.
 */
public class NASA implements ColorScale {
	public Color getColor(double q) {
		q = Math.max(0.0, Math.min(1.0, q));
		// Hue is (1-q)*2/3, so q=0 gives 2/3, q=0.5 gives 1/3 and q=1 gives 0.
		return Color.getHSBColor((float)((1.0 - q) * 2.0 / 3.0), 1f, 1f);
	}
}
