package edu.zenvero.lgdc.radio;

/**
 * Holds a 2-bit mask used for selecting polarization channel.
 * Also knows how to transform itself into readable label.
 *
 */
public class PolarizationFilter {

    /**
     * These values double as the channel field and as the argument of getFilterByIndex, so they
     * must stay in step with both.
     */
    public static final int CHANNEL_BOTH = 0; //no restrictions, i.e. do not use polarization filtering
    public static final int CHANNEL_O = 1; //allow only O mode (1) - exclude all X signal sources
    public static final int CHANNEL_X = 2; //allow only X mode (2) - exclude all O signal sources

    //The bit mask (2-bit) for selecting channels:
    //00 - O channel & X channel
    //01 - O channel only
    //10 - X channel only
    //11 - incorrect
    private int channel = 0;

    public boolean isOChannel() {
        if (channel == CHANNEL_O)
            return true;
        else
            return false;
    }

    public boolean isXChannel() {
        if (channel == CHANNEL_X)
            return true;
        else
            return false;
    }

    public boolean isOXChannel() {
        if (channel == CHANNEL_BOTH)
            return true;
        else
            return false;
    }

    public void setOChannel() {
        channel = CHANNEL_O;
    }

    public void setXChannel() {
        channel = CHANNEL_X;
    }

    public void setOXChannel() {
        channel = CHANNEL_BOTH;
    }

    /**
     * Any channel value outside 0..2 gives "U"; the setters only ever store 0, 1 or 2.
     */
    public String toString() {
        switch (channel) {
            case CHANNEL_O:
                return "O";
            case CHANNEL_X:
                return "X";
            case CHANNEL_BOTH:
                return "OX";
            default:
                return "U";
        }
    }

    /**
     * Takes a raw channel value, not a Polarization index: 1 means O here, while Polarization
     * index 0 means O.
     */
    public static String getFilterByIndex(final int channelIndex) {
        switch (channelIndex) {
            case CHANNEL_O: return "Only O-polarization";
            case CHANNEL_X: return "Only X-polarization";
            case CHANNEL_BOTH: return "Both polarizations";
            // Echoes the bad value so the caller can see what was passed.
            default: return "Unknown polarization channel selection " + channelIndex;
        }
    }
}
