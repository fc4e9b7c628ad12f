package edu.zenvero.lgdc.graph;

import java.awt.Color;

/**
 * The shared table of 16 colours, looked up by colour code 0..15. A change made with put shows
 * everywhere the code is used. The defaults are the 16 standard EGA/VGA colours (the original
 * palette is not known).
 */
public final class C16
{
    /**
     * The array index is the colour code. Codes outside 0..15 throw ArrayIndexOutOfBoundsException
     * in get and put.
     */
    private static final Color[] colors = {
        new Color(0, 0, 0), new Color(0, 0, 170), new Color(0, 170, 0), new Color(0, 170, 170),
        new Color(170, 0, 0), new Color(170, 0, 170), new Color(170, 85, 0), new Color(170, 170, 170),
        new Color(85, 85, 85), new Color(85, 85, 255), new Color(85, 255, 85), new Color(85, 255, 255),
        new Color(255, 85, 85), new Color(255, 85, 255), new Color(255, 255, 85), new Color(255, 255, 255)
    };

    /**
     * get and put lock on the class, so reads and writes of the shared array do not interleave.
     */
    public static synchronized Color get(int code)
    {
        return colors[code];
    }

    public static synchronized void put(int code, Color color)
    {
        // A null colour is stored as is and is later returned by get.
        colors[code] = color;
    }
}
