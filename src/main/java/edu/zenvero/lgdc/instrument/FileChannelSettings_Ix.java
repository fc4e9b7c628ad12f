/*
 * Gives the folder used by the file channel.
 */
package edu.zenvero.lgdc.instrument;

public interface FileChannelSettings_Ix 
{
    public String getName();
    public String getFileChannelFolder();
    
    public void set(FileChannelSettings_Ix fileChannelSettings);
}
