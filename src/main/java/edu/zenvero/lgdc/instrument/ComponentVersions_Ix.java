/*
 * Reports the instrument model and the software versions of two components, with compatibility
 * checks, a parameter table and the self-report used for card versions.
 */
package edu.zenvero.lgdc.instrument;

public interface ComponentVersions_Ix 
{
    public String getName();
    public int getInstrumentModel();
    public SoftwareVersion getXESC_SoftwareVersion();
    public SoftwareVersion getXCART_SoftwareVersion();
    public boolean isESCtoCARTcompatible();
    public boolean isESCtoHWcompatible();
    public String[][] getParameterArray();
    
    public void set(ComponentVersions_Ix componentVersions);
    public SelfComponentReport_Ix getSelfComponentReport();
}
