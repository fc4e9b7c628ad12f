/*
 * Turns core data into what the display needs: a snapshot of all sites at one time with circle
 * metrics set, static World Wind arrays of station names, positions and indices, and chart curves
 * for one site taken from the chart settings' selections. Apart from harmonicToDisplay, all state
 * is static, and each fillSiteAttributes call replaces the three shared station arrays whole.
 */
package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.LocalDataAllSitesOneTime;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.instrument.StationLocation;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.geom.Position;

public class DisplayDataBuilder{
	  
  static EarthGrid earthGrid = null;  
  static TimeGrid timeGrid = null;  
  
  public static String[] wwStationNames = null;  
  public static Position[] wwStationPositions = null;  
  public static int[] wwStationIndices = null;  
  private int harmonicToDisplay = 0;
  
  /**
   * Uses the local data for the current sites choice, looked up by its getCC value.
   */
  public static LocalDataAllSitesOneTime buildCircles(Core core, TimeScale buildToDate){
		  return buildCircles(core, core.getLocalData(
				  core.getCurrentSitesChoice().getCC()), buildToDate);
  }
  
  public static LocalDataAllSitesOneTime buildCircles(Core core, LocalData localData, 
		  TimeScale buildToDate){
	  LocalDataAllSitesOneTime sites = new LocalDataAllSitesOneTime(localData, buildToDate);
	  // Circle metrics come from the current map and sites choices and are set before the snapshot
	  // is returned.
	  MinMaxForDisplay.setCirclesMetrics(sites, core.getCurrentMapChoice(),
			  core.getCurrentSitesChoice());
	  return sites;
  }
  
  //this method separately fills static W.W. various lists of site-specific data
  public static void fillSiteAttributes(LocalData obs){
	  // The three arrays share the index iSite, so wwStationIndices[i] equals i.
	  wwStationNames = new String[obs.totalLocations]; 
	  wwStationPositions = new Position[obs.totalLocations]; 
	  wwStationIndices = new int[obs.totalLocations]; 
	  for (int iSite = 0; iSite < obs.totalLocations; iSite++){
		StationLocation loc = obs.sites[iSite].getLocation();
	    wwStationNames[iSite] = loc.getName() + " " + loc.getUrsi(); 
	    // Longitudes of 180 or more are shifted down by 360, so 290 becomes -70. Inputs in 0..360
	    // therefore end up in -180..180.
	    wwStationPositions[iSite] = Position.fromDegrees(loc.getLat(), 
	    		loc.getLon() < 180? loc.getLon() : loc.getLon() - 360);
	    wwStationIndices[iSite] = iSite;
	  }
  }
  
  /*
   * Packs list of ChartAttributes into array of data curves
   */
  public static ChartCurves prepareChartCurves(LocalDataOneSiteAllTimes site, 
		  			GambitChartSettings chartSettings){
	  ChartCurves curves = new ChartCurves();
	  for (ChartAttributes entry : chartSettings.getSelections()){
		  // Adds one curve per selection, in list order, with the selection's data type choosing
		  // which of the site's arrays is used.
		  curves.add(entry, site.getDoubleArray(entry.getDataType()));
	  }
	  return curves;
  }

/**
 * @return the harmonicToDisplay
 */
public int getHarmonicToDisplay() {
	return harmonicToDisplay;
}

/**
 * @param harmonicToDisplay the harmonicToDisplay to set
 */
public void setHarmonicToDisplay(int harmonicToDisplay) {
	this.harmonicToDisplay = harmonicToDisplay;
}
  
}
