/*
 * Data processing settings: parameter tables, counts of zero-filled samples at the start and end,
 * interference mitigation limits and window length, Doppler options and an antenna difference
 * threshold in dB.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.quantities.Units;

public interface DataProcessorParameters_Ix 
{
    public String getName();
    public String[][] getParameterArray();
    public String[][] getParameterArray (int precision);
    public String[][] getPreprocessingParameters();

    public void set(DataProcessorParameters_Ix dataProcessorParameters);
    
    public Object clone();
    
    public int getNumberOfFirstZeroFilledSamples();
    public int getNumberOfLastZeroFilledSamples();
    
    public int getMaxNumberOfRFIMIterations();
    public int getRefAntennaForRFIM();
    public int getThresholdInterferenceForRFIM();
    /**
     * The window length comes in three forms: fixed in Hz, a unitless getter and one that converts
     * to the given unit. Only the unitless value can be set.
     */
    public double getWindowLengthForRFIM_Hz();
    public double getWindowLengthForRFIM();
    public double getWindowLengthForRFIM (Units unit);
    public void setWindowLengthForRFIM (double newValue);
    
    public boolean getApplyDopplerShiftEnabled();
    public boolean getApplyDopplerConvolutionEnabled();
    
    public int getThresholdAntDifferenceForDopplerData_dB();
}
