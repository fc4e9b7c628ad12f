/*
 * Groups the core instrument configuration: component versions, receive antenna system, processing
 * parameters and output and read settings.
 */
package edu.zenvero.lgdc.instrument;

public interface InstrumentCoreConfiguration_Ix
{
    public ComponentVersions_Ix getComponentVersions();
   
    public RxAntennaSystem_Ix getRxAntennaSystem();
    
    public DataProcessorParameters_Ix getDataProcessorParameters();
    
    public OutputSettings_Ix getOutputSettings();
    public ReadSettings_Ix getReadSettings();
    
    public Object clone();
}
