package edu.zenvero.lgdc.graph;

import java.awt.Color;

/**
 * Colour conversions.
 */
public final class ColorUtils
{
    /** The colour as HTML writes it, "#RRGGBB". */
    public static String getHTMLColor(Color color)
    {
        // Alpha is dropped. Each channel becomes two uppercase hex digits, so (255, 128, 0) gives
        // "#FF8000".
        return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }
}
