package edu.zenvero.lgdc.colorscale;

import java.awt.Color;

/**
 * Maps a value normalised to 0..1 to a colour.
 */
public interface ColorScale {
	/**
	 * NASA clamps q into 0..1 first; other implementations decide for themselves.
	 */
	Color getColor(double q);
}
