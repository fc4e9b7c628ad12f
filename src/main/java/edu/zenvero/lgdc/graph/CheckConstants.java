package edu.zenvero.lgdc.graph;

/**
 * Checks of the GraphConstants codes passed to the drawing utilities.
 */
public final class CheckConstants
{
    /** A direction is DIR_RIGHT, DIR_UP, DIR_LEFT or DIR_DOWN. */
    public static void validDirection(int direction)
    {
        // Every value from DIR_RIGHT to DIR_DOWN inclusive is accepted, so the four directions
        // must be consecutive codes.
        if(direction < GraphConstants.DIR_RIGHT || direction > GraphConstants.DIR_DOWN)
            throw new IllegalArgumentException("illegal *direction*, " + direction);
    }

    /** A side is SIDE_RIGHT or SIDE_LEFT. */
    public static void validSide(int side)
    {
        // Only the two side codes pass. Everything else throws.
        if(side != GraphConstants.SIDE_RIGHT && side != GraphConstants.SIDE_LEFT)
            throw new IllegalArgumentException("illegal *side*, " + side);
    }
}
