/*
 * Groups the control-side configuration: hardware control, mission planning, file channel, and
 * three pairs of connection and communication settings for the instrument, the dashboard and the
 * console.
 */
package edu.zenvero.lgdc.instrument;

public interface InstrumentCntlConfiguration_Ix
{
    public HardwareControl_Ix getHardwareControl();

    public MissionPlanning_Ix getMissionPlanning();
    
    public ConnectionSettings_Ix getConnectionSettings();
    public CommunicationSettings_Ix getCommunicationSettings();
    public ConnectionSettings_Ix getDashboardConnectionSettings();
    public CommunicationSettings_Ix getDashboardCommunicationSettings();
    public ConnectionSettings_Ix getConsoleConnectionSettings();
    public CommunicationSettings_Ix getConsoleCommunicationSettings();

    public FileChannelSettings_Ix getFileChannelSettings();

    
    public Object clone();    
}
