/*
 * Gives the FPGA's maximum number of interference mitigation iterations.
 */
package edu.zenvero.lgdc.instrument;

public interface HardwareControl_Ix 
{
    public String getName();
    public int getMaxRFIMiterationsFPGA();

    public void set(HardwareControl_Ix hardwareControl);
}
