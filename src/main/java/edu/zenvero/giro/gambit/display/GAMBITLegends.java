package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.SitesChoice;
import edu.zenvero.lgdc.geospace.MapChoice;

import gov.nasa.worldwind.WorldWindow;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwindx.examples.analytics.AnalyticSurfaceLegend;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.text.DecimalFormat;
import java.text.Format;

/**
 * Builds and places the map, sites, date and text legends shown in the WorldWind window
 */

public class GAMBITLegends {
  
  public AnalyticSurfaceLegend dataSurfaceLegend = null;
  public AnalyticSurfaceLegend sitesLegend = null;
  public java.awt.Point legendPosition = new Point(0, 0);
  private RenderableLayer surfaceLayer = null;
  private RenderableLayer sitesLayer = null;
  private RenderableLayer externalSurfaceLayer = null;
  
  public GAMBITLegends(RenderableLayer surfaceLayer, RenderableLayer sitesLayer, RenderableLayer externalSurfaceLayer) {
    this.surfaceLayer = surfaceLayer;
    this.sitesLayer = sitesLayer;
    this.externalSurfaceLayer = externalSurfaceLayer;
  }
  
  /****
   * Build a world legend to display on the current world wind window
   * 
   * @param wwd -- window to display legend on
   * @param layer -- the surface or external surface layer to remove a previous legend from and to add the new legend to
   * @param labels -- an array of two strings with legend label + format; if not provided - calculated
   * @param regimeRecurrentProcessing == true if regime recurrence is on
   * @param yOffset -- vertical offset of the legend from its default location
   * @param overlayColor -- the color of the overlay/the legend text color
   * @param mapChoice -- GAMBIT model map choice
   * @param totalLegendsNumber -- total number of legends along with circle/site legend
   */
  public void buildSurfaceLegend(WorldWindow wwd, RenderableLayer layer, double minValue, double maxValue, String[] labels, boolean regimeRecurrentProcessing, 
      int yOffset, Color overlayColor, MapChoice mapChoice, int totalLegendsNumber) {
    
    // Only the surface layer or the external surface layer is accepted. Any other layer, including
    // null when both fields are null, throws before the old legend is removed.
    if (layer != surfaceLayer && layer != externalSurfaceLayer)
      throw new RuntimeException();
    
    // A caller-supplied labels array is used as given and must follow the same two-entry layout as
    // getMapLegendLabels.
    String[] lbls = (labels == null)? getMapLegendLabels(mapChoice) : labels;
    
    // Move legend right/left depending on the total legends number
    int xOffset = 0;
    // Offsets are mirrored: the surface legend moves opposite to the sites legend so the two do
    // not overlap. With two legends on a non-external map, this legend sits at -120 and the sites
    // legend at +120. Counts other than 2 or 3 leave it centred.
    if(totalLegendsNumber == 2) 
      xOffset = mapChoice.isExternalMap() ? 120 : -120;
    if(totalLegendsNumber == 3)
      xOffset = mapChoice.isExternalMap() ? 210 : -210;
    // Move the legend slightly to the right
    if(regimeRecurrentProcessing)
      xOffset += 5;
    
    // Remove the previous surface legend if any
    WWindowManager.removeLegend(dataSurfaceLegend, layer);
    
    // Build the new data surface legend
    dataSurfaceLegend = createColorLegend(minValue, maxValue, lbls, layer, overlayColor);
    
    // Place the legend near the bottom center of the screen, shifted by the offsets
    legendPosition = placeLegend(wwd, dataSurfaceLegend, xOffset, yOffset);
    
    // And add it to the layer
    layer.addRenderable(dataSurfaceLegend);
  }
  
  /**
   * Place the legend according to the parameters as described below
   * 
   * @param wwd
   * @param legend
   * @param xOffset: the offset along X from the horizontal center of the WW Window
   * @param yOffset: the offset along Y of the legend. If 0 -- the default location 50 pixels above the bottom of the WW Window
   *                 In all other cases - just adds diff to the default location
   * @return the legend position in the window
   */
  public Point placeLegend(WorldWindow wwd, AnalyticSurfaceLegend legend, int xOffset, int yOffset) {
    // The window must be an AWT Component, or the cast throws ClassCastException.
    int wwdHeight = ((Component)wwd).getHeight();
    int wwdWidth = ((Component)wwd).getWidth();
    Point position = new Point(0, 0);
    // Example: an 800-pixel-wide window with xOffset -120 gives x = 280.
    position.x = wwdWidth/2 + xOffset;  // move horizontally if needed
    
    // Example: a 600-pixel-high window with yOffset 0 gives y = 550, which is 50 pixels above the
    // bottom. A nonzero yOffset adds to that value.
    position.y = wwdHeight - 50 + yOffset;  // move vertically if needed
    legend.setScreenLocation(position);
    
    return position;
    
  }
  
  /****
   * Build a world legend to display on the current world wind window
   * 
   * @param wwd -- window to display legend on
   * @param layer -- the sites layer to remove a previous legend from and to add the new legend to
   * @param minValue, maxValue -- min and max size values
   * @param regimeRecurrentProcessing == true if regime recurrence is on
   * @param overlayColor -- the color of the overlay/the legend text color
   * @param sitesChoice -- what is the choice of sites display?
   * @param mapChoice -- current map view choice
   * @param isExternalMap
   * @param totalLegendsNumber -- total number of legends along with circle/site legend
   */
  public void buildCirclesLegend(WorldWindow wwd, RenderableLayer layer, double minValue, double maxValue, boolean regimeRecurrentProcessing,
      Color overlayColor, SitesChoice sitesChoice, MapChoice mapChoice, boolean isExternalMap, int totalLegendsNumber) {
    
    // The circles legend may only go to the sites layer. Any other layer throws before any state
    // changes.
    if (layer != sitesLayer)
      throw new RuntimeException();

    // Move legend right/left when there are two legends
    int xOffset = 0;
    // Only a count of 2 shifts this legend. With 3 legends it stays at the centre, and the surface
    // legend then moves ±210 around it.
    if(totalLegendsNumber == 2) 
      xOffset =  isExternalMap ? -120 : 120;
    // Move the legend slightly to the right
    if(regimeRecurrentProcessing)
      xOffset += 5;
    
    // Remove the previous sites surface legend if any
    WWindowManager.removeLegend(sitesLegend, layer);
   
    // Build the new circles legend
    sitesLegend = createColorLegend(minValue, maxValue, getSitesLegendLabels(sitesChoice, mapChoice.isPercentDeltaMap()), layer, overlayColor);
    
    // Place the legend
    legendPosition = placeLegend(wwd, sitesLegend, xOffset, 0);
    
    // Finally, add the new sites legend to the sites layer
    layer.addRenderable(sitesLegend);
    
  }
  
  /******
   * Get the title and number format of the color legend for the given map choice;
   * the title is prefixed with "Map: "

   * @param mapChoice
   * @return the colour legend title + precision format
   */
  public static String[] getMapLegendLabels(MapChoice mapChoice) {
    // return title + precision Format
    String[] legendLabelAttr = new String[2];
    // A MapChoice without a case keeps the empty title, so the result is just "Map: " with the
    // "#.#" format.
    String legendLabel = "";
    
    // Default precision for a legend numbers
    String legendLabelFormat = "#.#";
    // A null mapChoice makes the switch throw NullPointerException.
    switch(mapChoice) {
    case FOF2_CLIMATE:
      legendLabel = "foF2 (IRI) MHz";
      legendLabelFormat = "#.#";
      break;
    case FOF2_MEDIAN_30DAY:
      legendLabel = "foF2 (30-day) MHz";
      legendLabelFormat = "#.#";
      break;
    case FOF2_WEATHER:
        legendLabel = "foF2 (IRTAM) MHz";
        legendLabelFormat = "#.#";
        break;
    case FOF2_DELTA:
      legendLabel = "foF2 (IRTAM-IRI) MHz";
      legendLabelFormat = "#.#";
      break;
    case FOF2_DELTA_PERCENT:
      // Percent maps use the "#" format, so values show as whole numbers.
      legendLabel = "Delta-foF2 " + "%";
      legendLabelFormat = "#";
      break;
      
    case NMF2_CLIMATE:
      legendLabel = "NmF2, cm-3";
      legendLabelFormat = "#.#";
      break;
    case NMF2_MEDIAN_30DAY:
        legendLabel = "NmF2 (30-day) cm-3";
        legendLabelFormat = "#.#";
        break;
    case NMF2_WEATHER:
      legendLabel = "NmF2 (IRTAM) cm-3";
      legendLabelFormat = "#.#";
      break;
    case NMF2_DELTA:
      legendLabel = "Delta-NmF2 " + "cm-3";
      legendLabelFormat = "#.#";
      break;
    case NMF2_DELTA_PERCENT:
      legendLabel = "Delta-NmF2 " + "%";
      legendLabelFormat = "#";
      break;
      
    case HMF2_CLIMATE:
      legendLabel = "hmF2 (Brunini) km";
      legendLabelFormat = "#.#";
      break;
    case HMF2_MEDIAN_30DAY:
        legendLabel = "hmF2 (30-day) km";
        legendLabelFormat = "#.#";
        break;
    case HMF2_WEATHER:
      legendLabel = "hmF2 (IRTAM) km";
      legendLabelFormat = "#.#";
      break;
    case HMF2_DELTA:
      legendLabel = "Delta-hmF2 " + "km" ;
      legendLabelFormat = "#.#";
      break;
    case HMF2_DELTA_PERCENT:
      legendLabel = "Delta-hmF2 " + "%";
      legendLabelFormat = "#";
      break;
      
    case MUF3000_CLIMATE:
      legendLabel = "MUF3000 (IRI) MHz";
      legendLabelFormat = "#.#";
      break;
    case MUF3000_MEDIAN_30DAY:
        legendLabel = "MUF3000 30-day, MHz";
        legendLabelFormat = "#.#";
        break;
    case MUF3000_WEATHER:
      legendLabel = "MUF3000 (IRTAM) MHz";
      legendLabelFormat = "#.#";
      break;
    case MUF3000_DELTA:
      legendLabel = "Delta-MUF3000 " + "MHz";
      legendLabelFormat = "#.#";
      break;
    case MUF3000_DELTA_PERCENT:
      legendLabel = "Delta-MUF3000 " + "%";
      legendLabelFormat = "#";
      break;
      
    case B0_CLIMATE:
      legendLabel = "B0 (IRI), km";
      legendLabelFormat = "#.#";
      break;
    case B0_MEDIAN_30DAY:
        legendLabel = "B0 (30-day), km";
        legendLabelFormat = "#.#";
        break;
    case B0_WEATHER:
      legendLabel = "B0 (IRTAM) km";
      legendLabelFormat = "#.#";
      break;
    case B0_DELTA:
      legendLabel = "Delta-B0 " + "km" ;
      legendLabelFormat = "#.#";
      break;
    case B0_DELTA_PERCENT:
      legendLabel = "Delta-B0 " + "%";
      legendLabelFormat = "#";
      break;
      
    case B1_CLIMATE:
      legendLabel = "B1 (IRI), km";
      legendLabelFormat = "#.#";
      break;
    case B1_MEDIAN_30DAY:
        legendLabel = "B1 (30-day), km";
        legendLabelFormat = "#.#";
        break;
    case B1_WEATHER:
      legendLabel = "B1 (IRTAM) km";
      legendLabelFormat = "#.#";
      break;
    case B1_DELTA:
      legendLabel = "Delta-B1 " + "km" ;
      legendLabelFormat = "#.#";
      break;
    case B1_DELTA_PERCENT:
      legendLabel = "Delta-B1 " + "%";
      legendLabelFormat = "#";
      break;
      
      
    // Climate and 30-day VTEC share one title.
    case VTEC_CLIMATE:
    case VTEC_MEDIAN_30DAY:
      legendLabel = "VTEC-average TECU";
      legendLabelFormat = "#.#";
      break;
    case VTEC_WEATHER:
      legendLabel = "VTEC (IGS) TECU" ;
      legendLabelFormat = "#.#";
      break;
    case VTEC_DELTA:
      legendLabel = "Delta-VTEC TECU";
      // Unlike the other absolute deltas, this one is shown without decimals.
      legendLabelFormat = "#";
      break;
    case VTEC_DELTA_PERCENT:
      legendLabel = "Delta-VTEC " + "%";
      legendLabelFormat = "#";
      break;
      
      // TAU
    case TAU_CLIMATE:
    // Climate and 30-day TAU share one title. All TAU variants use whole numbers.
    case TAU_MEDIAN_30DAY:
      legendLabel = "TAU-average km";
      legendLabelFormat = "#";
      break;
    case TAU_WEATHER:
      legendLabel = "TAU (GIRO&GNSS) km" ;
      legendLabelFormat = "#";
      break;
    case TAU_DELTA:
      legendLabel = "Delta-TAU km";
      legendLabelFormat = "#";
      break;
    case TAU_DELTA_PERCENT:
      legendLabel = "Delta-TAU " + "%";
      legendLabelFormat = "#";
      break;
      
    case GK:
      legendLabel = "GK";
      legendLabelFormat = "#.#";
      break;
    case EVTEC_GPS:
      legendLabel = "VTEC, TECU";
      legendLabelFormat = "#.#";
      break;
    case EVTEC_GPS_DELTA:
      legendLabel = "Delta-VTEC, TECU";
      legendLabelFormat = "#.#";
      break;
    case EVTEC_GPS_DELTA_PERCENT:
      legendLabel = "Delta-VTEC, " + "%";
      legendLabelFormat = "#";
      break;
    case ESLAB_THICKNESS:
      legendLabel = "Slab thickness, km";
      legendLabelFormat = "#";
      break;
    case ESLAB_THICKNESS_DELTA:
      legendLabel = "Slab thickness delta, km";
      legendLabelFormat = "#";
      break;
    case ESLAB_THICKNESS_DELTA_PERCENT:
      legendLabel = "Slab thickness delta, " + "%";
      legendLabelFormat = "#";
      break;
   }
    
    // The "Map: " prefix is added here even when no case matched.
    legendLabelAttr[0]  ="Map: " + legendLabel;
    legendLabelAttr[1] = legendLabelFormat;

    return legendLabelAttr;
  }
  
  /*****
   * Get site legend labels; the label changes for a percent delta view
   * @param sitesChoice
   * @param isPercentDelta -- is this a percent delta site view, the label must change accordingly
   * @return the colour legend title + precision format
   */
  public static String[] getSitesLegendLabels(SitesChoice sitesChoice, boolean isPercentDelta) {
    // For a choice without a case, both entries stay null. createColorLegend then fails on the
    // null format pattern.
    String[] legendLabelAttrs = new String[2];
    
    // A null sitesChoice makes the switch throw NullPointerException.
    switch(sitesChoice) {
    
    // foF2 sites, circles for display
    case FOF2_OBSERVATIONS:
      // Observation cases ignore isPercentDelta.
      legendLabelAttrs[0] = "Sites: foF2 (GIRO) MHz";
      legendLabelAttrs[1] = "#.#";
      break;
      
    // The percent flag changes only the title. The format stays "#.#" for all site labels.
    case FOF2_DEVIATIONS_CLIMATE:
      legendLabelAttrs[0] = "Sites: foF2 (GIRO-IRI) MHz";
      if(isPercentDelta)
        legendLabelAttrs[0] = "Sites: foF2 (GIRO-IRI)/IRI " + "%";
      legendLabelAttrs[1] = "#.#";
      break;
      
    case FOF2_DEVIATIONS_WEATHER:
      legendLabelAttrs[0] = "Sites: foF2 (GIRO-IRTAM) MHz";
      if(isPercentDelta)
        legendLabelAttrs[0] = "Sites: foF2 (GIRO-IRTAM)/IRTAM " + "%";
      legendLabelAttrs[1] = "#.#";
      break;
  
  // NmF2 sites
    case NMF2_OBSERVATIONS:
      legendLabelAttrs[0] = "Sites: NmF2 (GIRO) cm-3";
      legendLabelAttrs[1] = "#.#";
      break;
      
    case NMF2_DEVIATIONS_CLIMATE:
      legendLabelAttrs[0] = "Sites: NmF2 (GIRO-IRI) cm-3" ;
      if(isPercentDelta)
        legendLabelAttrs[0] = "Sites: NmF2 (GIRO-IRI)/IRI " + "%";
      legendLabelAttrs[1] = "#.#";
      break;
      
    case NMF2_DEVIATIONS_WEATHER:
      legendLabelAttrs[0] = "Sites: NmF2 (GIRO-IRTAM) cm-3" ;
      if(isPercentDelta)
        legendLabelAttrs[0] = "Sites: NmF2 (GIRO-IRTAM)/IRTAM " + "%";
      legendLabelAttrs[1] = "#.#";
      break;
 
  // hmF2 sites
    case HMF2_OBSERVATIONS:
      legendLabelAttrs[0] = "Sites: hmF2 (GIRO) km";
      legendLabelAttrs[1] = "#.#";
      break;
      
    case HMF2_DEVIATIONS_CLIMATE:
      legendLabelAttrs[0] = "Sites: hmF2 (GIRO-Brunini) km";
      if(isPercentDelta)
        legendLabelAttrs[0] = "Sites: hmF2 (GIRO-Brunini)/Brunini " + "%";
      legendLabelAttrs[1] = "#.#";
      break;
      
    case HMF2_DEVIATIONS_WEATHER:
      legendLabelAttrs[0] = "Sites: hmF2 (GIRO-IRTAM) km";
      if(isPercentDelta)
        legendLabelAttrs[0] = "Sites: hmF2 (GIRO-IRTAM)/IRTAM " + "%";
      legendLabelAttrs[1] = "#.#";
      break;
    
  // MUF3000 sites
    case MUF3000_OBSERVATIONS:
      legendLabelAttrs[0] = "MUF3000: foF2 (GIRO) MHz";
      legendLabelAttrs[1] = "#.#";
      break;
      
    case MUF3000_DEVIATIONS_CLIMATE:
      legendLabelAttrs[0] = "Sites: MUF3000 (GIRO-IRI) MHz";
      if(isPercentDelta)
        legendLabelAttrs[0] = "Sites: MUF3000 (GIRO-IRI)/IRI " + "%";
      legendLabelAttrs[1] = "#.#";
      break;
      
    case MUF3000_DEVIATIONS_WEATHER:
      legendLabelAttrs[0] = "Sites: MUF3000 (GIRO-IRTAM) MHz";
      if(isPercentDelta)
        legendLabelAttrs[0] = "Sites: MUF3000 (GIRO-IRTAM)/IRTAM " + "%";
      legendLabelAttrs[1] = "#.#";
      break;
   
   // B0 sites
     case B0_OBSERVATIONS:
       legendLabelAttrs[0] = "Sites: B0 (GIRO) km"; 
       legendLabelAttrs[1] = "#.#";
       break;
       
     case B0_DEVIATIONS_CLIMATE:
       legendLabelAttrs[0] = "Sites: B0 (GIRO-IRI) km";
       if(isPercentDelta)
         legendLabelAttrs[0] = "Sites: B0 (GIRO-IRI)/IRI " + "%";
       legendLabelAttrs[1] = "#.#";
       break;
       
     case B0_DEVIATIONS_WEATHER:
       legendLabelAttrs[0] = "Sites: B0 (GIRO-IRTAM) km";
       if(isPercentDelta)
         legendLabelAttrs[0] = "Sites: B0 (GIRO-IRTAM)/IRTAM " + "%";
       legendLabelAttrs[1] = "#.#";
       break;
       
// B1 sites
    case B1_OBSERVATIONS:
      legendLabelAttrs[0] = "Sites: B1 (GIRO)"; 
      legendLabelAttrs[1] = "#.#";
      break;
      
    case B1_DEVIATIONS_CLIMATE:
      legendLabelAttrs[0] = "Sites: B1 (GIRO-IRI)"; 
      if(isPercentDelta)
        legendLabelAttrs[0] = "Sites: B1 (GIRO-IRI)/IRI " + "%";
      legendLabelAttrs[1] = "#.#";
      break;
      
    case B1_DEVIATIONS_WEATHER:
      legendLabelAttrs[0] = "Sites: B1 (GIRO-IRTAM) km";
      if(isPercentDelta)
        legendLabelAttrs[0] = "Sites: B1d (GIRO-IRTAM)/IRTAM " + "%";
      legendLabelAttrs[1] = "#.#";
      break;
    }
    
    
    
    return legendLabelAttrs;
  }
  
  /***********
   * Creates a color legend to display on the world wind window
   * 
   * @param minValue -- minimum data value
   * @param maxValue -- maximum data value
   * @param legendLabelAttr -- the legend title and the number format
   * @param layer -- not used
   * @param overlayColor -- the legend text color
   * @return the generated color legend
   */
  public static AnalyticSurfaceLegend createColorLegend(double minValue, double maxValue, String[] legendLabelAttr, RenderableLayer layer, Color overlayColor) {

    // legendLabelAttr must hold at least two entries. Index 0 is the title and index 1 is a
    // DecimalFormat pattern. A shorter array throws ArrayIndexOutOfBoundsException.
    String legendLabel = legendLabelAttr[0];

    int exponent = 0;
    // A zero or negative range keeps the exponent at 0, because Math.log10 of zero or of a
    // negative number would not give a usable value.
    double range = (maxValue - minValue);
    if (range > 0)
      exponent = (int) Math.log10(range);
    // The exponent is kept only when the range spans at least three decades and a bound reaches
    // past ±3000. Example: min 0 and max 250000 give range 250000, log10 about 5.4, so exponent 5.
    // Min 0 and max 2500 stay at exponent 0 because max is below 3000.
    if (((exponent > -3) && (exponent < 3)) || ((maxValue < 3000.) && (minValue > -3000.)))
      exponent = 0;
    // Only a positive exponent gets a title suffix. A negative exponent still goes to the gradient
    // labels, but the title shows no ", x10" part for it. The inner "+" test is always true here.
    if (exponent != 0) 
      if (exponent > 0)
        legendLabel += ", x10" + (exponent > 0 ? "+" : "") + exponent;

    // An invalid pattern in legendLabelAttr[1] makes the DecimalFormat constructor throw
    // IllegalArgumentException.
    Format legendLabelFormat = new DecimalFormat(legendLabelAttr[1]);
    // The cast assumes ColorLegend.fromColorGradient returns a ColorLegend instance. The
    // 0.6666666666666666 and 0. arguments are passed the same way in every legend built in this
    // class.
    ColorLegend legend = (ColorLegend) ColorLegend.fromColorGradient(
        170, //width in pixels
        50, //height in pixels;
        minValue,
        maxValue,
        0.6666666666666666,
        0.,
        Color.black,  
        ColorLegend.createDefaultColorGradientLabels(minValue, maxValue, legendLabelFormat, GambitConstants.COLOR_LEGEND_DEFAULT_FONT, overlayColor, exponent),
        ColorLegend.createLegendLabelAttributes(0.0, legendLabel, GambitConstants.COLOR_LEGEND_DEFAULT_FONT, overlayColor, 0, -20));
    
    legend.setOpacity(0.8);
    return legend;
  }
  
  
  /********
   * Create an analytic legend for date display
   * 
   * @param text
   * @param currentViewType
   * @param overlayColor
   */
  public static AnalyticSurfaceLegend createDateLegend(WorldWindow wwd, String text, int currentViewType, Color overlayColor) {
    // The cast requires the window to be an AWT Component. Only the width is read, because y is a
    // fixed offset from the top.
    int wwdWidth = ((Component)wwd).getWidth();
    
    // A 1x1 gradient over a 0 to 0 range with no value labels leaves only the title text visible.
    ColorLegend legend = (ColorLegend) ColorLegend.fromColorGradient(
        1, //width in pixels
        1, //height in pixels;
        0,
        0,
        0.6666666666666666,
        0.,
        Color.black,  
        null,
        AnalyticSurfaceLegend.createLegendLabelAttributes(0.0, text, GambitConstants.LEGEND_DEFAULT_FONT, overlayColor, 0, -20));
    
    legend.setOpacity(0.8);
    
    // The legend starts 360 pixels left of the right edge, so narrower windows get a negative x.
    int legendXLength = 360;
    int legendYOffset = 30;
    
    // Only view types 0 and 2 get a screen location; type 2 is placed 75 pixels lower
    if(currentViewType == 0)
      legend.setScreenLocation(new Point(wwdWidth-legendXLength, legendYOffset));
    if(currentViewType == 2)
      legend.setScreenLocation(new Point(wwdWidth-legendXLength, legendYOffset + 75));
    
    return legend;
  }
  

     
      /*********
       * Create an analytic legend for string display
       * 
       * @param wwd -- to know size
       * @param text -- draw text
       * @param xOffset, yOffset -- offset from the left/top (if aligned so) or from the right/bottom
       * @param isLeftAligned, isTopAligned -- left or right align, top or bottom
       * @param currentViewType -- the current view type
       * @param overlayColor
       */
      public static AnalyticSurfaceLegend createStringLegend(WorldWindow wwd, String text, int xOffset, boolean isLeftAligned, int yOffset,
          boolean isTopAligned, int currentViewType, Color overlayColor){
        // Default alignment = left top
        
        // For map default start at 0,0
        int realXPosition = 0;
        int realYPosition = 0;                
        int realWidth =  ((Component)wwd).getWidth();
        int realHeight = ((Component)wwd).getHeight();
        
        // For view type 2 use a fixed 500x360 area starting at (92, 75)
        if(currentViewType == 2){
          realXPosition = 92;
          realYPosition = 75;
          realWidth = 500;
          realHeight = 360;
        }
        
        java.awt.Point position = new Point(realXPosition + xOffset, realYPosition + yOffset);
        
        // For the right align: from top down/__> left | right <__
        if(!isLeftAligned) {
          // Right alignment measures xOffset inward from the right edge. Example: a
          // 1000-pixel-wide window with xOffset 200 gives x = 800.
          position.setLocation(realXPosition + realWidth - xOffset, position.y);
        }
        
        // For the bottom align: from bottom up/__> top | bottom <__
        if(!isTopAligned) {
          // Bottom alignment measures yOffset upward from the bottom edge of the area.
          position.setLocation(position.x, realYPosition + realHeight - yOffset);
        }
        
        // This uses the same zero-range, label-less gradient as the date legend, so only the text
        // is drawn.
        ColorLegend legend = (ColorLegend) ColorLegend.fromColorGradient(
            1, //width in pixels
            1, //height in pixels;
            0,
            0,
            0.6666666666666666,
            0.,
            Color.black,  
            null,
            AnalyticSurfaceLegend.createLegendLabelAttributes(0.0, text, GambitConstants.LEGEND_DEFAULT_FONT, overlayColor, 0, -20));
        
        legend.setOpacity(0.8);
        
        legend.setScreenLocation(position);
        return legend;
      }
      
  }
