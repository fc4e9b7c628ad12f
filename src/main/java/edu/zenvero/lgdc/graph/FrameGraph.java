package edu.zenvero.lgdc.graph;

import java.awt.Graphics;

/**
 * A plot frame as Optifont reads it: the Graphics to draw on, the origin type
 * (GraphConstants.ORIGIN_*), the orientation (GraphConstants.ORIENTATION_RIGHT_HANDED or
 * LEFT_HANDED) and the X axis, which gives the pixel position of the axes origin.
 */
public class FrameGraph
{
    private Graphics graphics;
    private int originType;
    private int orientation;
    private Axis xAxis;

    /**
     * The values are stored unchecked, so originType and orientation must already be
     * GraphConstants values.
     */
    public FrameGraph(Graphics graphics, int originType, int orientation, Axis xAxis)
    {
        this.graphics = graphics;
        this.originType = originType;
        this.orientation = orientation;
        this.xAxis = xAxis;
    }

    public Graphics getGraphics() { return graphics; }
    public int getOriginType() { return originType; }
    public int getOrientation() { return orientation; }
    public Axis getXAxis() { return xAxis; }

    /** An axis placed at the pixel position of the axes origin. */
    public static class Axis
    {
        /**
         * Pixel coordinates of the axes origin on the frame's Graphics.
         */
        private int xOrigin;
        private int yOrigin;

        public Axis(int xOrigin, int yOrigin)
        {
            this.xOrigin = xOrigin;
            this.yOrigin = yOrigin;
        }

        public int getXOrigin() { return xOrigin; }
        public int getYOrigin() { return yOrigin; }
    }
}
