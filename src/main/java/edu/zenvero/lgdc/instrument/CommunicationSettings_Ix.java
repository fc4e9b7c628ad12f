/*
 * Read-only view of communication settings: queue size and waits, time and periodic messages with
 * their intervals, an upload timeout in milliseconds, local time, keep-alive interval and
 * unattended mode. Only the periodic-message flag and the unattended flag can be changed here,
 * apart from set.
 */
package edu.zenvero.lgdc.instrument;

public interface CommunicationSettings_Ix 
{
    public String getName();
    public boolean getBasicParserEnable();
    public int getQueueSize();
    public int getPostQueueWait();
    public boolean getSendTimeMessageEnable();
    public int getTimeMessageInterval();
    public int getUploadSSTimeout_ms();
    public boolean getSendPeriodicMessageEnable();
    public void setSendPeriodicMessageEnable(boolean enable);
    public int getSendPeriodicMessageInterval();
    public boolean getUseLocalTimeEnable();
    public int getIAmAliveInterval();
    public boolean getUnattendedModeEnabled();
    public void setUnattendedModeEnabled(boolean enabled);
    
    public void set(CommunicationSettings_Ix communicationSettings);
}
