/*
 * Draws one station's data curves against universal time as a JCCKit chart and saves the chart as
 * a JPG report image. The constructor turns the sample times into minutes and passes them to
 * setup. setup checks that every curve matches the time array, builds a sorted index over the
 * times, lays out hourly x-axis tics and fills the shared Properties object that configures the
 * plot. plot calls composeGraph, which turns the curves, the sunrise and sunset markers and a
 * vertical line at the plot time into a DataPlot drawn with those properties. plot then writes the
 * image under the report folder, can also show the chart in a window, and logs the plotted values
 * when station data is available. setup must fill the properties, the sort order and the tic
 * fields before composeGraph runs.
 */
package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.giro.gambit.core.LocalDataType;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.GroundSolar;
import edu.zenvero.lgdc.instrument.StationLocation;
import edu.zenvero.lgdc.time.TimeScale;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

import jcckit.Graphics2DPlotCanvas;
import jcckit.data.DataCurve;
import jcckit.data.DataPlot;
import jcckit.data.DataPoint;
import jcckit.graphic.Anchor;
import jcckit.graphic.BasicGraphicAttributes;
import jcckit.graphic.FontStyle;
import jcckit.graphic.GraphPoint;
import jcckit.graphic.GraphicalComposite;
import jcckit.graphic.Text;
import jcckit.plot.Plot;
import jcckit.util.ConfigParameters;
import jcckit.util.PropertiesBasedConfigData;

/**
 * A Swing panel, so the same chart can either be drawn off-screen into an image or placed inside a
 * frame.
 */
public class Chart extends JPanel{
	
	/**
	 * Index constants into the two-element {min, max} arrays used for axis ranges; MAX picks the
	 * top of the y range for the plot-time line.
	 */
	public static final int MIN = 0;
	public static final int MAX = 1;
	/**
	 * Station index that means no single site, so no site data is looked up and plot writes no
	 * data log.
	 */
	public static final int STATION_AXIS_START = -1;
	/**
	 * Sentinel for "no curve length seen yet" in checkDataSetLengths.
	 */
	public static final int NOT_EVEN_DATA_SET = -1;
	public static final int EMPTY_DATA_SET = -2;
	public static final Color DEFAULT_BACKGROUND_COLOR = Color.white;
	public static final Color DEFAULT_FOREGROUND_COLOR = Color.black;
	public static final Color POSITIVE_BAR_COLOR = Color.green;
	public static final Color NEGATIVE_BAR_COLOR = Color.red;
	public static final int DEFAULT_IMAGE_WIDTH = 900;
	public static final int DEFAULT_IMAGE_HEIGHT = 400;
	/**
	 * Upper bound on x-axis tics; above it calculateTics widens the hour step.
	 */
	public static final int MAX_NUM_XTICS = 24;
	public static final int SUN_MARK_DIAMETER = 11;
	
	/**
	 * JCCKit configuration keyed by slash-separated paths; createProperties fills it once and
	 * composeGraph reads it each time it builds a canvas.
	 */
	private Properties props = new Properties();
	
	/**
	 * Optional user bounds for the y axis; null means the bound is derived from the data, see
	 * getMinmax.
	 */
	private Double userMin;
	private Double userMax;
	private double[] xData;
	private String dataAxisName;
	private TimeScale plotTime;
	private ChartCurves plotData;
	private StationLocation location;
	private boolean isTimeAxis = false;
	/**
	 * Tic range in minutes, starting at the top of the first hour and ending exactly on the last
	 * tic.
	 */
	private double[] minmaxTic = new double[2];
	/**
	 * Maps each tic position in minutes to the hour-of-day label shown there; it is sorted, so the
	 * label map string follows axis order.
	 */
	private TreeMap<Long, String> ticLabels = new TreeMap<Long, String>();
	/**
	 * order[k] is the index in xData of the k-th smallest time, so curves are drawn left to right
	 * even when the times arrive unsorted.
	 */
	private int[] order;
	/**
	 * Number of x tics including both ends, set by calculateTics.
	 */
	private int numXTics;
	private Core core;
	private CharChoice cc;
	private LocalDataOneSiteAllTimes siteData;
	/**
	 * Request to take the y range from the merged min/max of all sites; getMinmax ignores it
	 * unless every curve holds site data.
	 */
	private boolean useMergedMinMax = true;
	
	/**
	 * Builds a time-axis chart in which times[i] is the sample time for index i of every curve in
	 * plotData; the axis is always marked as time, so sunrise, sunset and the plot-time line are
	 * included.
	 */
	public Chart(Core core, CharChoice cc, int stationIndex, ChartCurves plotData, TimeScale[] times, TimeScale plotToTime, 
			StationLocation location, Double min, Double max, boolean useMergedMinMax, String dataAxisName) {
		super();
		this.core = core;
		this.cc = cc;
		// With STATION_AXIS_START, siteData stays null, which later makes plot skip the data log.
		if (stationIndex != STATION_AXIS_START ) {
			siteData = core.getLocalData(cc).sites[stationIndex];
		}
		// Times become minute values so the x axis and every tic work in one numeric unit; this
		// local array shadows the field until setup stores it.
		double[] xData = new double[times.length];
		//convert all times to minutes:
		for (int i=0; i < times.length; ++i) {
			xData[i] = times[i].getTimeInMinutes();
		}
		this.isTimeAxis = true;
		this.useMergedMinMax = useMergedMinMax;
		// useMergedMinMax must be set before this call, because setup reads it through getMinmax
		// when it builds the properties.
		setup(plotData, xData, plotToTime, location, min, max, dataAxisName);
	}

	
	private void setup(ChartCurves plotData, double[] xData, TimeScale plotToTime, 
			StationLocation location, Double min, Double max, String dataAxisName) {	
		
		// Mismatched or too-short data stops construction with an unchecked exception, after the
		// check has printed its reason.
		if (! checkDataSetLengths(plotData, xData)) {
			throw new RuntimeException("Check data[] in ONE_STATION_MULTICURVE_REPORT constructor");
		}
		
		//order[k] is the index of the k-th smallest x value
		order = new int[xData.length];
		// The binary search finds each value's rank in the sorted copy. Example: xData {30, 10,
		// 20} sorts to {10, 20, 30}, giving order {1, 2, 0}.
		double[] temp = Arrays.copyOf(xData, xData.length);
		Arrays.sort(temp);
		for (int i=0; i < xData.length; ++i) {
			order[Arrays.binarySearch(temp, xData[i])] = i;
		}

		// The fields are stored before calculateTics and createProperties because both read xData,
		// location and the user bounds through the fields.
		this.plotData = plotData;
		this.xData = xData;
		this.plotTime = plotToTime;
		this.location = location;
		this.userMin = min;
		this.userMax = max;
		this.dataAxisName = dataAxisName;
		
		// Tics must be computed first, because createProperties copies minmaxTic, numXTics and
		// ticLabels into the properties.
		calculateTics();
		createProperties(this.dataAxisName, MinMaxForDisplay.getMinMax(xData, null), getMinmax(), 
				true, location.getUrsi() + " " + location.getName());
	}
	
	public double[] getXData() {
		return this.xData;
	}
	
	/**
	 * Lays out x tics on whole hours, from the start of the first sample's hour to the hour
	 * boundary after the last sample, with a step wide enough to keep the count near
	 * MAX_NUM_XTICS. Example: samples from 10:20 to 23:40 give a 10:00 to 24:00 range of 840
	 * minutes, so 840/60 + 1 = 15 one-hour tics.
	 */
	private void calculateTics() {
		double[] minmaxX = MinMaxForDisplay.getMinMax(xData, null);
		
		TimeScale left = new TimeScale(minmaxX[0]);
		left = left.startOfHour();
		TimeScale right = new TimeScale(minmaxX[1]);
		// endOfHour plus one millisecond moves to the next hour boundary, so the last sample falls
		// inside the tic range.
		right = right.endOfHour();
		right.addMillis(1L);

		minmaxTic[0] = left.getTimeInMinutes();
		minmaxTic[1] = right.getTimeInMinutes();

		int hourStep = 1;
		numXTics = (int) ((minmaxTic[1]-minmaxTic[0])/(hourStep*60)) + 1;
		//if too many tics then skip an hour and recompute the number of tics
		if (numXTics > MAX_NUM_XTICS) {
			// Example: three days span 4320 minutes, giving 73 hourly tics; the step becomes
			// ceil(73/24) = 4 hours and the count 4320/240 + 1 = 19.
			hourStep = (int) Math.ceil(numXTics*1.0/MAX_NUM_XTICS);
			numXTics = (int) ((minmaxTic[1]-minmaxTic[0])/(hourStep*60)) + 1;
		}
		//ensure right end corresponds to a tic exactly
		minmaxTic[1] = new TimeScale(minmaxTic[0] + ((numXTics-1)*hourStep*60)).getTimeInMinutes();
		
		for (int i=0; i < numXTics; ++i) {
			TimeScale tic = new TimeScale(minmaxTic[0] + (i*hourStep*60));
			// The key is the tic time in whole minutes; the label is only the hour of day, so tics
			// on different days share labels.
			ticLabels.put((long) tic.getTimeInMinutes(), ""+tic.get(Calendar.HOUR_OF_DAY));
		}
	}
	
	
	/**Make sure all data sets have the same number of items and the corresponding xData[] length is equal.
	 * 
	 * @param data curves to check
	 * @param xData x values of the points
	 * @return true if all lengths agree and there are at least two points
	 */
	private boolean checkDataSetLengths(ChartCurves data, double[] xData) {

		String methodName = "checkDataSet(double[][] dataSet)";
		if (data == null) {
			System.out.println("No data set (is null). In " + methodName);
			return false;
		}
		if (xData == null) {
			System.out.println("No times. In " + methodName);
			return false;
		}
		
		// The first curve sets the expected length, and any later curve of a different length
		// fails the check.
		int previousLength = NOT_EVEN_DATA_SET;
		for (double[] values : data.curves.values()) {
			int length = values.length;
			if (previousLength != NOT_EVEN_DATA_SET && length != previousLength) {
				System.out.println("Error: not all data set have same length. In " + methodName);
				return false;
			}
			else previousLength = length;
		}
		// With no curves, previousLength stays NOT_EVEN_DATA_SET, so the time array can never
		// match and an empty set is rejected; a single point is rejected too, since the axis needs
		// a range.
		if (xData.length != previousLength) {
			System.out.println("Error: The lengths of times[] and data[] are different. In " + methodName);
			return false;
		}
		else if (xData.length < 2) {
			System.out.println("Error: Must be at least two data points. In " + methodName);
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Turns the chart layout into JCCKit property paths: the x range, fixed hourly tics and their
	 * labels, the y range and number format, one style entry per data curve plus the sunset,
	 * sunrise, plot-time and zero-line entries, and a legend sized to the number of entries. mmX
	 * is the raw time min/max and mmY the padded y range from getMinmax.
	 */
	private void createProperties(String dataAxisName, double[] mmX, double[] mmY, boolean drawLegends, String stationTitle) {

		props.put("title","");
		props.put("doubleBuffering", false);
		props.put("horizontalAnchor","left");
        props.put("plot/legendVisible", "" + drawLegends);
        props.put("plot/coordinateSystem/xAxis/minimum",""+ mmX[0]);
        props.put("plot/coordinateSystem/xAxis/maximum", ""+ mmX[1]);
        
        //axis title:
        TimeScale start = new TimeScale( xData[order[0]]);
        TimeScale end = new TimeScale( xData[order[order.length-1]]);
        String xLabel = "Universal Time, hours (" + start.toFormatUT("dd-MMM-yyyy");
        // A second date is appended only when the last sample's day-of-year is greater than the
        // first's.
        if (end.get(Calendar.DAY_OF_YEAR) > start.get(Calendar.DAY_OF_YEAR)) {
        	xLabel += ".." + end.toFormatUT("dd-MMM-yyyy");
        }
        xLabel += ")";
        props.put("plot/coordinateSystem/xAxis/axisLabel", xLabel);
        
        //x axis ticks:
        props.put("plot/coordinateSystem/xAxis/automaticTicCalculation", "false");
        props.put("plot/coordinateSystem/xAxis/minimumTic", ""+minmaxTic[0]);
        props.put("plot/coordinateSystem/xAxis/maximumTic", ""+minmaxTic[1]);
        props.put("plot/coordinateSystem/xAxis/numberOfTics", "" + numXTics);
        
        props.put("plot/coordinateSystem/xAxis/ticLabelFormat/className", "jcckit.plot.TicLabelMap");
        props.put("plot/coordinateSystem/xAxis/axisLabelAttributes/fontSize", "0.03");
        props.put("plot/coordinateSystem/xAxis/ticLabelAttributes/fontSize", "0.024");
        props.put("plot/coordinateSystem/xAxis/ticLabelPosition", "-0.002 -0.02");
        // Builds the label map as "minutes=label" pairs joined by semicolons, for example
        // "600=10;660=11;".
        String map = "";
        for (long key : ticLabels.keySet()) {
        	map += key + "=" + ticLabels.get(key) + ";";
        }
        //trim last ;
        map = map.substring(0, map.length()-1);
        props.put("plot/coordinateSystem/xAxis/ticLabelFormat/map", map);
		props.put("plot/coordinateSystem/xAxis/grid","true");
		props.put("plot/coordinateSystem/xAxis/gridAttributes/lineColor",
			color2String(Color.gray));
        

        //y axis stuff
        props.put("plot/coordinateSystem/yAxis/minimum",""+ mmY[0]);
        props.put("plot/coordinateSystem/yAxis/maximum",""+ mmY[1]);
        props.put("plot/coordinateSystem/yAxis/axisLabel", dataAxisName);
        props.put("plot/coordinateSystem/yAxis/axisLabelAttributes/fontSize", "0.03");
        props.put("plot/coordinateSystem/yAxis/ticLabelAttributes/fontSize", "0.024");
        props.put("plot/coordinateSystem/yAxis/ticLabelPosition", "-0.02 0.002");
        // Maxima of 10000 or more switch to exponent notation with a smaller font; maxima of 6 or
        // more use whole-number labels.
        if (mmY[1] >= 10000) {
        	props.put("plot/coordinateSystem/yAxis/ticLabelFormat", "%2.1e");
        	props.put("plot/coordinateSystem/yAxis/ticLabelAttributes/fontSize", "0.017");
        }
        else if (mmY[1] >= 6.0) {
        	props.put("plot/coordinateSystem/yAxis/ticLabelFormat", "%d");
        }
		// For maxima from 4 to 18 the y tics are fixed one unit apart. Example: a range of 0 to 12
		// gives tics 0 through 12, which is 13 tics.
		if (mmY[1] <= 18.0 && mmY[1] >= 4.0) {
	        int step = 1;
	        int minimumTic = (int) mmY[0];
	        int maximumTic = ((int) (mmY[1]/step))*step;
	        
	        props.put("plot/coordinateSystem/yAxis/automaticTicCalculation", "false");
	        props.put("plot/coordinateSystem/yAxis/maximumTic", ""+maximumTic);
	        props.put("plot/coordinateSystem/yAxis/minimumTic", ""+minimumTic);
	        props.put("plot/coordinateSystem/yAxis/numberOfTics", ""+((maximumTic-minimumTic)/step + 1));
		}

		props.put("plot/coordinateSystem/yAxis/grid","true");
		props.put("plot/coordinateSystem/yAxis/gridAttributes/lineColor",
			color2String(Color.gray));

        //End of y-axis stuff
        
        //curves:
        String curves = "";
        
        // Iterates plotData.curves in the same order composeGraph adds the data curves, so each
        // style entry sits at the same position as its curve. The ID is the column label with
        // spaces removed, because the definitions list is separated by spaces.
        for (Map.Entry<ChartAttributes, double[]> entry : plotData.curves.entrySet()) {
			ChartAttributes attr = entry.getKey();
        	String curveID =  attr.getDataType().getColumnLabel().replace(" ", "");
			// Element style 1 draws a line whose thickness and dash pattern come from the line
			// style; styles 2 and 3 draw unconnected circle or square symbols. Any other value
			// adds the curve ID with no style keys of its own.
			switch (attr.getElementStyle()) {
			case 1: //line
		        props.put("plot/curveFactory/" + curveID + "/withLine", "true");
		        props.put("plot/curveFactory/" + curveID + "/lineAttributes/className", "jcckit.graphic.ShapeAttributes");
		        props.put("plot/curveFactory/" + curveID + "/lineAttributes/lineColor", color2String(attr.getColor()));
		        switch (attr.getLineStyle()) {
				case 0: //thick
					props.put("plot/curveFactory/" + curveID + "/lineAttributes/lineThickness", "0.004");
					break;
				case 1: //default
					props.put("plot/curveFactory/" + curveID + "/lineAttributes/lineThickness", "0.002");
					break;
				case 2: //thin
					props.put("plot/curveFactory/" + curveID + "/lineAttributes/lineThickness", "0");
					break;
				case 3: //dashed
					props.put("plot/curveFactory/" + curveID + "/lineAttributes/lineThickness", "0.003");
					props.put("plot/curveFactory/" + curveID + "/lineAttributes/linePattern", "0.01 0.01");
					break;
				case 4: //short dashes
					props.put("plot/curveFactory/" + curveID + "/lineAttributes/lineThickness", "0.005");
					props.put("plot/curveFactory/" + curveID + "/lineAttributes/linePattern", "0.005 0.002");
					break;
				}
				break;
			case 2: //circles
				props.put("plot/curveFactory/" + curveID + "/withLine", "false");
				props.put("plot/curveFactory/" + curveID + "/symbolFactory/className", "jcckit.plot.CircleSymbolFactory");
		        props.put("plot/curveFactory/" + curveID + "/symbolFactory/attributes/className", "jcckit.graphic.ShapeAttributes");
		        props.put("plot/curveFactory/" + curveID + "/symbolFactory/size", "0.01");
		        props.put("plot/curveFactory/" + curveID + "/symbolFactory/attributes/fillColor", color2String(attr.getColor()));
		        props.put("plot/curveFactory/" + curveID + "/symbolFactory/attributes/lineColor", color2String(Color.BLACK));
		        break;
			case 3: //squares
				props.put("plot/curveFactory/" + curveID + "/withLine", "false");
		        props.put("plot/curveFactory/" + curveID + "/symbolFactory/className", "jcckit.plot.SquareSymbolFactory");
		        props.put("plot/curveFactory/" + curveID + "/symbolFactory/attributes/className", "jcckit.graphic.ShapeAttributes");
		        props.put("plot/curveFactory/" + curveID + "/symbolFactory/size", "0.01");
		        props.put("plot/curveFactory/" + curveID + "/symbolFactory/attributes/fillColor", color2String(attr.getColor()));
		        props.put("plot/curveFactory/" + curveID + "/symbolFactory/attributes/lineColor", color2String(Color.BLACK));
		        break;
			}
			curves += curveID + " ";
			
		}
		//Sunrise/set
		if (isTimeAxis && location != null) {
			String sunset = "Sunset";
			curves += sunset + " ";
			props.put("plot/curveFactory/" + sunset + "/withLine", "false");
	        props.put("plot/curveFactory/" + sunset + "/symbolFactory/className", "jcckit.plot.CircleSymbolFactory");
	        props.put("plot/curveFactory/" + sunset + "/symbolFactory/attributes/className", "jcckit.graphic.ShapeAttributes");
	        props.put("plot/curveFactory/" + sunset + "/symbolFactory/size", "0.012");
	        props.put("plot/curveFactory/" + sunset + "/symbolFactory/attributes/fillColor", color2String(Color.RED));
	        props.put("plot/curveFactory/" + sunset + "/symbolFactory/attributes/lineColor", color2String(Color.BLACK));
			String sunrise = "Sunrise";
			curves += sunrise + " ";
			props.put("plot/curveFactory/" + sunrise + "/withLine", "false");
	        props.put("plot/curveFactory/" + sunrise + "/symbolFactory/className", "jcckit.plot.CircleSymbolFactory");
	        props.put("plot/curveFactory/" + sunrise + "/symbolFactory/attributes/className", "jcckit.graphic.ShapeAttributes");
	        props.put("plot/curveFactory/" + sunrise + "/symbolFactory/size", "0.012");
	        props.put("plot/curveFactory/" + sunrise + "/symbolFactory/attributes/fillColor", color2String(Color.YELLOW));
	        props.put("plot/curveFactory/" + sunrise + "/symbolFactory/attributes/lineColor", color2String(Color.BLACK));
		}
		//A vertical dashed line at the plot time (TOV):
		String tov = "TOV";
		curves += tov + " ";
        props.put("plot/curveFactory/" + tov + "/withLine", "true");
        props.put("plot/curveFactory/" + tov + "/lineAttributes/className", "jcckit.graphic.ShapeAttributes");
        props.put("plot/curveFactory/" + tov + "/lineAttributes/lineColor", color2String(Color.BLUE));
        props.put("plot/curveFactory/" + tov + "/lineAttributes/lineThickness", "0.003");
        props.put("plot/curveFactory/" + tov + "/lineAttributes/linePattern", "0.01 0.01");
				
		//Line at 0.0:
		String zero = "zeroLine";
		curves += zero + " ";
        props.put("plot/curveFactory/" + zero + "/withLine", "true");
        props.put("plot/curveFactory/" + zero + "/lineAttributes/className", "jcckit.graphic.ShapeAttributes");
        props.put("plot/curveFactory/" + zero + "/lineAttributes/lineColor", color2String(Color.black));
        props.put("plot/curveFactory/" + zero + "/lineAttributes/lineThickness", "0");
		
		// trim drops the trailing space before the IDs are stored as the definitions list.
		props.put("plot/curveFactory/definitions", curves.trim());
		
		//legend visual stuff:
		//make space according to number of curves:
		int curvesCount = curves.length() - curves.replaceAll(" ", "").length() + 1;
        props.put("plot/legend/boxHeight", "" + (0.01 + curvesCount*.03));
        props.put("plot/legend/boxWidth", "0.48");
        props.put("plot/legend/titleAttributes/fontSize", "0.026");
        props.put("plot/legend/titleAttributes/horizontalAnchor", "center");
        props.put("plot/legend/titleAttributes/verticalAnchor", "top");
        props.put("plot/legend/titleAttributes/fontSize", "0.03");
        props.put("plot/legend/titleDistance", "0.02");
        props.put("plot/legend/topDistance", "0.07");
        props.put("plot/legend/upperRightCorner", "1.44 0.55");
        props.put("plot/legend/title", stationTitle);

        props.put("plot/initialHintForNextCurve/className","jcckit.plot.PositionHint");
        props.put("plot/initialHintForNextCurve/position","0 0.1");
        props.put("paper","0 0 1 0.6");
	}
	
	/**Get the minimum and maximum values of the y axis, either from the curves
	 * or from the merged min/max of all sites
	 * 
	 * @return {min, max}
	 */
	private double[] getMinmax() {

		// The merged min/max is used only when it is requested and every curve's data type is site
		// data; a single curve of another type falls back to the curves' own range.
		boolean merged = useMergedMinMax;
        for (ChartAttributes attr : plotData.curves.keySet()) {
        	if (! LocalDataType.isSiteData(attr.getDataType())) merged = false;
        }
        double[] minmax = merged ? MinMaxForDisplay.getMergedMinMax() : getMinMax(plotData);
		
		//Make 0.0 be minimum always to provide room for the TOV curve:
		minmax[0] = Math.min(minmax[0],  0.0);
		
		//Make the y-range 10% higher if the y-min is 0 or higher
		//and 10% higher and lower if the y-min is negative.
		double rangeDiff = minmax[1]-minmax[0];
		// The padding is truncated to a whole number, so ranges under 10 get none. Example: 0 to
		// 57 gives an upper pad of 5 and a maximum of 62; -20 to 80 gives pads of 10 and a range
		// of -30 to 90.
		double DIFFS_OFFSET_U = (int)(rangeDiff*0.1);
		double DIFFS_OFFSET_L = minmax[0]>=0 ? 0 : (int)(rangeDiff*0.10);
		// userMax never becomes the maximum itself; it only skips the padding when the padded
		// maximum would stay at or below it.
		if ((userMax == null) || (minmax[1]+DIFFS_OFFSET_U > userMax)) {
			minmax[1] += DIFFS_OFFSET_U;
		}
		//use the user's minimum if given, otherwise lower the minimum by the offset
		minmax[0] = (userMin == null) ? (minmax[0] - DIFFS_OFFSET_L) : userMin;
		// A given userMin has already replaced the lower bound outright, even when the data or
		// zero lies below it.
		return minmax;
    }

	/**
	 * Affects only later getMinmax calls, so the properties built in setup keep their range and
	 * only the height of the plot-time line in composeGraph picks up the change.
	 */
	public void setUseMergedMinMax(boolean b) {
		this.useMergedMinMax = b;
	}
	
	/**
	 * Renders the chart into a 900 by 400 RGB image and writes it as title.jpg in a folder named
	 * from the plot time under the report image folder. It then optionally shows the chart in a
	 * frame and writes a data log beside the image.
	 */
	public void plot(boolean showStandaloneWindow, String title) {
        System.getProperties().setProperty("java.awt.headless","true");
        BufferedImage bufImage = new BufferedImage(DEFAULT_IMAGE_WIDTH, DEFAULT_IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        // composeGraph fills the image by drawing the plot directly into it.
        composeGraph(bufImage, bufImage.getWidth(), bufImage.getHeight(), dataAxisName);

        paint(bufImage.getGraphics());
        
        try {
        	File graphOutDirectory = new File(GambitConstants.REPORT_IMAGE_FOLDER + plotTime.toFilenameAlternative());
        	// A directory that cannot be created stops plotting with an unchecked exception, while
        	// image write failures are only printed.
        	if (! graphOutDirectory.exists() && ! graphOutDirectory.mkdirs() ) {
				throw new RuntimeException("Can not create one or more directories in path: " 
						+ graphOutDirectory.getAbsolutePath());
		    }
			String reportFileName = graphOutDirectory.getPath() + "/" + title;
			ImageIO.write(bufImage, "JPG", new File(reportFileName + ".jpg"));

		} catch (IOException e) {
			e.printStackTrace();
		}
        
        System.getProperties().setProperty("java.awt.headless","true");
        // A second composeGraph call with no image builds a fresh canvas and adds it to this
        // panel, which the frame then displays.
        if (showStandaloneWindow) {
            composeGraph(null, DEFAULT_IMAGE_WIDTH, DEFAULT_IMAGE_HEIGHT, dataAxisName);
            JFrame plotframe = new JFrame();
            plotframe.add(this);
            if (title != null) plotframe.setTitle(title);
            plotframe.setSize(DEFAULT_IMAGE_WIDTH, DEFAULT_IMAGE_HEIGHT);
            plotframe.setLocation(200, 200);
            plotframe.setVisible(true);
        }
        // Logging needs both the core and a site's data, so it runs only when the chart was built
        // for a real station index.
        if (core != null && siteData != null) {
            try {
    			//Also log the plotted data
    			String reportFileName = GambitConstants.REPORT_IMAGE_FOLDER + plotTime.toFilenameAlternative() 
    					+ "/" + title;
				new File(reportFileName);
				
				// The log uses the same folder and title as the image for its base name.
				ChartCurves.logPlotData(reportFileName, plotData, xData, location, core.getClimate(cc),
						core.getWeather(cc), siteData.getLocalWeatherCoefs());
			} catch (IOException e) {
				e.printStackTrace();
			}        	
        }
	}

	/**
	 * Builds the JCCKit data plot and draws it: each data curve as points in time order, then the
	 * sunset and sunrise markers, then a two-point vertical line at the plot time, all drawn with
	 * the properties built in setup. With a null image the canvas is added to this panel;
	 * otherwise the plot is drawn straight into the image, with width and height sizing the
	 * canvas.
	 */
	public void composeGraph(BufferedImage grph, int width, int height, String dataAxisName) {
		DataPlot dataPlot = new DataPlot();
		
		//Data
		for (Map.Entry<ChartAttributes, double[]> entry : plotData.curves.entrySet()) {
			ChartAttributes attr = entry.getKey();
			double[] values = entry.getValue();
			DataCurve curve = new DataCurve(attr.getDataType().getDescription());
			dataPlot.addElement(curve);
			for (int i=0; i < values.length; ++i) {
				//skip values marked as missing (9999)
				if (values[order[i]] != 9999) {
					curve.addElement(new DataPoint(xData[order[i]], values[order[i]]));
				}
			}
		}

        if (isTimeAxis && location != null) {
			// The sun times come from the station's latitude and longitude for the plot time.
			GroundSolar gs = new GroundSolar(location.getLat(), location.getLon(), 300.0, plotTime);
			TimeScale sunrise = gs.getSunriseTimeUT();
			TimeScale sunset = gs.getSunsetTimeUT();
			DataCurve curve = new DataCurve("Sunset");
			dataPlot.addElement(curve);
			// Either time may be null, which leaves its curve empty while it still keeps its
			// position matched to the Sunset or Sunrise style.
			if (sunset != null) {
				//If sunset is later than the plot time, use the previous day's sunset:
				if (sunset.getTimeInMillis() > plotTime.getTimeInMillis()) {
					sunset.add(Calendar.DATE, -1);
				}
				// The markers sit on y = 0, which getMinmax always keeps inside the y range.
				curve.addElement(new DataPoint(sunset.getTimeInMinutes(), 0.0));
			}
			curve = new DataCurve("Sunrise");
			dataPlot.addElement(curve);
			if (sunrise != null) {
				//If sunrise is later than the plot time, use the previous day's sunrise:
				if (sunrise.getTimeInMillis() > plotTime.getTimeInMillis()) {
					sunrise.add(Calendar.DATE, -1);
				}
				curve.addElement(new DataPoint(sunrise.getTimeInMinutes(), 0.0));
			}
        }

        //TOV
        DataCurve curve = new DataCurve("Time of IRTAM computation (TOV)");
        dataPlot.addElement(curve);
        // The line runs from y = 0 to the top of the padded y range; getMinmax is recomputed here,
        // so a later setUseMergedMinMax call changes its height.
        curve.addElement(new DataPoint(plotTime.getTimeInMinutes(), 0.0));
        curve.addElement(new DataPoint(plotTime.getTimeInMinutes(), getMinmax()[MAX]));
        
        // Create the plot
        Graphics2DPlotCanvas plotCanvas =
        	new Graphics2DPlotCanvas(new ConfigParameters(new PropertiesBasedConfigData(props)));
        plotCanvas.getGraphicsCanvas().setSize(new Dimension(width, height));
        plotCanvas.connect(dataPlot);
        Plot plot = plotCanvas.getPlot();
        
        // Two grey italic notes are placed near the lower edge and attached to the plot as its
        // annotation.
        Text text = new Text(new GraphPoint(0.97, .010),
                "Requires acknowledgement of " + location.getUrsi() +" data provider",
                new BasicGraphicAttributes(Color.WHITE, Color.GRAY,
                0.0, new double[] { 0.01, 0.01 }, Color.GRAY,
                "SansSerif", FontStyle.ITALIC, 0.017, 0.0,
                Anchor.LEFT_BOTTOM, Anchor.LEFT_BOTTOM));

        GraphicalComposite annotation = new GraphicalComposite(null);
        annotation.addElement(text);
        text = new Text(new GraphPoint(0.97, 0.027),
                "Released under CC BY-NC-SA 4.0 (non-commercial use)",
                new BasicGraphicAttributes(Color.WHITE, Color.GRAY,
                0.0, new double[] { 0.01, 0.01 }, Color.GRAY,
                "SansSerif", FontStyle.ITALIC, 0.017, 0.0,
                Anchor.LEFT_BOTTOM, Anchor.LEFT_BOTTOM));
        annotation.addElement(text);
        plot.setAnnotation(annotation);
        
    	if (grph == null) {
    		//Add the canvas to this panel.
	        setLayout(new BorderLayout());
    		add(plotCanvas.getGraphicsCanvas(), BorderLayout.CENTER);
    	}
    	else {
	        plotCanvas.setDoubleBuffering(false);
    		plotCanvas.draw2DInto(grph);
    	}
	}
	
	/**
	 * Starts from an inverted widest pair so the first value of any curve sets both ends; each
	 * curve widens the same array, and the call's return value is not used.
	 */
	private double[] getMinMax(ChartCurves plotData) {
		double[] minmax = new double[] {Double.MAX_VALUE, -Double.MAX_VALUE};
		for (double[] values : plotData.curves.values()) {
	        MinMaxForDisplay.getMinMax(values, minmax);
	    }
		return minmax;
	}	

	/**
	 * Formats the color as a six-digit hex string with the alpha byte masked off; for example,
	 * Color.gray gives "#808080".
	 */
	private String color2String(Color color) {
		return ("#"+String.format("%06x", color.getRGB() & 0x00FFFFFF));
	}
}
