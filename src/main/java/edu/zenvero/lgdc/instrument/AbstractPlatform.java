package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.time.TimeScale;
import edu.zenvero.lgdc.time.TimeType;

import java.io.IOException;

/**
 * Common interface for instrument platforms
 */
public interface AbstractPlatform extends Comparable<AbstractPlatform> {

    /**
     * @return Instrument Name
     */
    public String getName();

    /**
     * @return Instrument URSI code
     */
    public String getUrsi();

    /**
     * @return True - if instrument is mobile
     */
    public boolean isMobile();

    /**
     * @return Instrument GEO Position within specified TimeScale
     */
    public double[] getGEOPosition(TimeScale time);

    /**
     * @return Instrument GEI Position within specified TimeScale
     */
    public double[] getGEIPosition(TimeScale time);

    /**
     * @return Instrument Latitude
     */
    public double getLatitude();

    /**
     * @return Instrument Latitude within specified TimeScale
     */
    public double getLatitude(TimeScale time);

    /**
     * @return Instrument Longitude
     */
    public double getLongitude();

    /**
     * @return Instrument Longitude within specified TimeScale
     */
    public double getLongitude(TimeScale time);

    /**
     * Compares this platform with the given one for ordering
     */
    public int compareTo(AbstractPlatform platform);

    /**
     * @return  Local time shift in minutes from UTC
     */
    public double getLocalTimeShiftInMin(TimeType time);

    /**
     * @return Instrument Unique Name
     */
    public String getUniqueName();

    /**
     * @return Instrument Unique Code
     */
    public int getUniqueCode();

    /**
     * @return Number of Antennas within specified TimeScale
     */
    public int getNumberOfAntennas(TimeScale time);

    /**
     * @param uniqueCode The Runtime 4-byte Unique Code (used for instrument identification)
     */
    public void setUniqueCode(int uniqueCode);

    /**
     * Change instrument Platform
     *
     * @param platform Platform corresponding to Instrument
     *
     * @throws IOException Thrown when the instrument platform cannot be changed
     *
     */
    public void setPlatform(int platform) throws IOException;

}
