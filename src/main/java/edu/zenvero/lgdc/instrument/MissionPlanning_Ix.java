/*
 * Settings for automatic schedule generation and time-grid snapping, with a default altitude in
 * km.
 */
package edu.zenvero.lgdc.instrument;

public interface MissionPlanning_Ix 
{
    public String getName();
    
    public boolean isSstAutomaticGeneration();
    public boolean isSstSnapToTimeGrid();
    public boolean isSstSnapCampaignsToTimeGrid();
    public int getSstSnapOffsetFromHour_ms();

    public double getDefaultAltitude_km();

    public void set(MissionPlanning_Ix missionPlanning);
}
