package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.SitesChoice;
import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.Geomap;
import edu.zenvero.lgdc.geospace.MapChoice;
import edu.zenvero.lgdc.geospace.TimeGrid;
import com.madgag.gif.fmsware.AnimatedGifEncoder;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.View;
import gov.nasa.worldwind.WorldWindow;
import gov.nasa.worldwind.geom.Position;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;

import javax.swing.Timer;

/**
 * <p>Class for building an animation which runs inside the application.
 * The user will set which layers are to be run, the amount of time to run, and
 * what date to start at, and then this class will build a timeline and load the
 * data before the animation starts, so as to display it without any delay.</p>
 * 
 * <p>Since we use data independent of the WorldWind library, we use an
 * ActionListener instance, driven by a Swing Timer, to update WorldWind's
 * renderables frame by frame.</p>
 */
public class AnimationActionListener implements ActionListener
{
	/** Time between frames in GIF animation, in millis */
	private static final int MOVIE_FRAME_DELAY = 100;
	/** Time before looping back to beginning of GIF animation, in millis */
	private static final int LAST_MOVIE_FRAME_DELAY = 3000;
	/** Suffix for temporary gif file */
	private static final String EXTENSION_TEMP = ".temp";
	/** Suffix for gif file */
	private static final String EXTENSION_GIF = ".gif";
	/** Defines what instant of time we are pointing at */
	private static final double WHAT_TIME_LOOK_AT = 12.0;	// 12-o-clock
	/** One local hour corresponds to this many degrees in longitude */
	private static final double LONGITUDE_DEGREE_IN_HOUR = 15;
	/** Repeat this many first frames in animation */
	public static final int REPEAT_FIRST_FRAMES = 3;
	/** Recalculate min/max during the movie starts */
	public static final boolean RECALCULATE_MINMAX = false;

	
	/** GAMBIT core engine */
	private GambitCore gambitCore;
	/** WorldWind window to be animated */
	private WorldWindow wwindow;
	/** Layers manager. */
	private GambitLayers gambitLayers;
	/** Legends */
	private GAMBITLegends legends;
	/** If TRUE, then will save each frame of the GIF animation as a PNG image
	 * If FALSE, then then only save the complete animated GIF
	 */ 
	private boolean saveFrames = false;
	/** GifEncoder class instance. Used for generating animated GIF */
	private AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();
	
	/** Time of the current animation frame */
	private TimeScale frameTime = new TimeScale();
	/** Time of 2nd to last frame. We need it to set the delay in GIF, when the
	 * last frame is shown just before the looping back to the beginning
	 */
	private TimeScale lastButOneTime = new TimeScale();
	/** What is the hour of day at the start of the animation? */
	private final int startHour;
	
	/** TRUE if the animation has just been initialized, otherwise FALSE */
	private boolean firstStep = true;
	/**
	 * Specifies how many frames should be skipped, before the screen capturing
	 * (when PNG / GIF is written) will be started. This is done in order to
	 * make only those frames in which the map is actually rendered and dimming
	 * layer need not to be redrawn.
	 */
	private int missFrames = 0;
	/** Initial position in the view before starting the animation */
	private Position initialPos = null;
	/** Path to a folder, where files for the current animation should be saved */
	private String animationFolder = "";
	/** File name, used for saving animated GIF file */
	private String gifFileName = "Movie";
	/** File for saving the movie results */
	private File animatedGIFFile;
	/** Temporary file, used for saving the movie. Once the animation is over, it
	 * will be renamed to 'animatedGIFFile' */
	private File animatedGIFFile_temp;
	/** 
	 * In which display mode the animation is running
	 * 1 for Geomap layer
	 * 2 for Sites layer
	 * 3 for both
	 * 4 for external geomap layer
	 */
	private int displayMode = 0;
	/** If TRUE, then the GIF Encoder is running and the resulting Animated GIF
	 * will be saved
	 */
	private boolean makeAnimatedGIF = false;
	/** Type of the current view in the WorldWindow */
	private int currentViewType = 2;
	/** Timer for running the animation */
	private static Timer movieTimer;
	
	
	/**
	 * Create a new instance of the animation listener.
	 * 
	 * @param gambitCore GAMBIT core engine
	 * @param layers Layers manager
	 * @param initialPos Initial position in the view before starting animation.
	 * @param displayMode 1: Geomap layer; 2: Sites layer; 3: both
	 *                    4 for external geomap layer
	 */
	public AnimationActionListener(GambitCore gambitCore, GambitLayers layers,
			Position initialPos, GAMBITLegends legends, int displayMode)
	{
		this.gambitCore = gambitCore;
		this.wwindow = layers.getWwd();
		this.gambitLayers = layers;
		this.legends = legends;
		// The position is copied, so later changes to the caller's Position do not affect this
		// listener.
		this.initialPos = new Position(initialPos.latitude, initialPos.longitude,
				initialPos.elevation);
		this.displayMode = displayMode; 
		this.missFrames = 0;
		this.firstStep = true;
		// Capture is reset so the new movie can be finished once at its end.
		layers.setCaptureCompleted(false);
		
		TimeScale tov = gambitCore.mapsTimeline.getTov();
		// startHour is read from the timeline's tov at construction, not from the tov passed to
		// prepareAnimation.
		startHour = tov.get(GregorianCalendar.HOUR_OF_DAY);
		
		wwindow.redraw();
		WWindowManager.printLayers(wwindow);	//DBG
	}

	
	/**
	 * <p>
	 * Build a timeline of requested duration and load the maps and the data.
	 * Set up the calendar for current date and initialize the recurring timer.
	 * </p>
	 * 
	 * @param makeGIF TRUE if generate animated GIF, FALSE to just play an
	 *            animation
	 * @param tov End time (Tov)
	 * @param duration_hours Duration of the animation in number of hours
	 * @param customFolder If not NULL, then save the animation data to this
	 *            folder. If null, a subfolder of the GAMBIT movies folder
	 *            will be created
	 * @param filename What will be the filename of the animated GIF file
	 */
	public void prepareAnimation(boolean makeGIF, TimeScale tov, int duration_hours,
		String customFolder, String filename)
	{
		MapChoice mapChoice = gambitCore.getCurrentMapChoice();
		SitesChoice sitesChoice = gambitCore.getCurrentSitesChoice();
		MapChoice extMapChoice = gambitCore.getCurrentExternalMapChoice();
		// Bit 1 of displayMode picks the geomap's CC, otherwise the sites CC. The mode is a bit
		// set: 3 means both geomap and sites, and 4 means external.
		CharChoice cc = ((displayMode & 1) != 0) ? 
				mapChoice.getCC() : sitesChoice.getCC();
		// Weather maps use the weather data's own time grid. All other maps use the default grid.
		TimeGrid timeGrid = (mapChoice.isWeatherMap()) ?
				gambitCore.getWeather(cc).getTimeGrid() : gambitCore.getDefaultTimeGrid();
		
		// Move the 'frame time' back to the start of the animation, plus one
		// time step
		frameTime.setTime(tov);
		// Worked example: a tov of 12:00, 24 hours and a 15 min step give a first frame at 12:15
		// the previous day. The first actionPerformed advances one step before drawing, so the
		// frame stepped back in the first-step branch is the one shown first.
		frameTime.add(GregorianCalendar.MINUTE, -duration_hours*60 + timeGrid.getTimeStep_min());
		// Inform the user
		Console.showMsg("--- Starting the animation preparation: first frame at "
			+ frameTime.toHumanUT() + " for " + duration_hours + " hours ---");
		// Time of the 2nd to the last frame
		lastButOneTime.setTime(gambitCore.mapsTimeline.getLastTime());
		lastButOneTime.add(GregorianCalendar.SECOND,
			- gambitCore.mapsTimeline.getStep_sec());
		
		makeAnimatedGIF = makeGIF;
		if (makeAnimatedGIF) {
			if (customFolder != null) {
				animationFolder = customFolder;
			}
			else {
				animationFolder = GambitConstants.MOVIES_OUTPUT_FOLDER
					+ File.separator
					+ frameTime.toFormatUT("yyyy-MM-dd.HH")
					+ ".."
					+ tov.toFormatUT("yyyy-MM-dd.HH")
					+ File.separator;
				File checkDir = new File(animationFolder);
				if (!checkDir.exists()) {
					checkDir.mkdirs();
				}
			}
			// Use different names for temp and permanent counterparts; the
			// temp file is renamed to the permanent one when the movie is over
			gifFileName = animationFolder + filename + "_" +
				tov.toFormatUT("yyyy-MM-dd");
			animatedGIFFile_temp = new File(gifFileName + EXTENSION_TEMP);
			animatedGIFFile = new File(gifFileName + EXTENSION_GIF);
			// If the encoder fails to start, the error is printed and preparation continues. The
			// animation still plays.
			try {
		        gifEncoder.start(animatedGIFFile_temp.getPath());	// setup encoder
				gifEncoder.setDelay(MOVIE_FRAME_DELAY);        // 1 frame / each 100ms
		        gifEncoder.setRepeat(0);                // repeat indefinitely
		        gifEncoder.setQuality(1);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		boolean offTov = false;
		int gambitDatabaseMode = 0;
		
		// Prepare data for geomaps
		TimeScale startTime = new TimeScale(tov.getTimeInMillis());
		startTime.add(GregorianCalendar.HOUR, -duration_hours);
		// A 24-hour animation skips its first step, so the first and last frames are not the same
		// local time a day apart.
		if (duration_hours == 24) {
			// Skip one time step at the start of a full-day animation
			startTime.add(GregorianCalendar.MINUTE, timeGrid.getTimeStep_min());
		}
		// Both the geomap loop and the external loop start at this index and run to the number of
		// diurnal steps, so the loop count depends on where the start time falls in the day.
		int startingIndex = timeGrid.findClosestTimeStep(startTime);
		
		// The baseline moves in step with targetTime in the external loop. The delta maps then
		// compare each frame with the baseline at the same offset.
		TimeScale baselineStartTime = new TimeScale(gambitCore.getBaselineTime().getTimeInMillis());
		baselineStartTime.add(GregorianCalendar.MINUTE,
			- duration_hours*60 + timeGrid.getTimeStep_min());
		
		TimeScale targetTime = new TimeScale(startTime.getTimeInMillis());
		TimeScale baselineTime = new TimeScale(baselineStartTime.getTimeInMillis());

		// -------------------------------------------------------------
		// Load the data geomaps (internal and external)
		// Here we assume that the same map choice is selected in the Geomap and Sites. If they are not,
		// then the CC which is used to for example read the Weather will be only the one of Geomap, not Sites.
		// --------------------------------- GEOMAP LAYER ----------------
		if (((displayMode & 1) != 0) ||
			((displayMode & 2) != 0))
		{
			if (((displayMode & 1) != 0) && !mapChoice.isDebugMap())
			{
				for (int iTime = startingIndex; iTime < timeGrid.getNumDiurnalSteps();
					iTime++)
				{
					@SuppressWarnings("unchecked")
					Geomap map = (Geomap)gambitCore.mapsTimeline.get(
						targetTime, mapChoice);
					// The map is reloaded when it is missing, or when its demagnetized state does
					// not match the current centering option. Only LT12_DEMAG expects demagnetized
					// maps.
					if ((map == null) || (map.isDemagnetized() &&
							(GambitLayers.getCenteringOption() !=
							GambitLayers.CenteringOptions.LT12_DEMAG)) ||
						(!map.isDemagnetized() && (GambitLayers.getCenteringOption() ==
							GambitLayers.CenteringOptions.LT12_DEMAG)))
					{
						// Climate maps are loaded with mode 0, and all other maps with mode 1.
						gambitCore.setTimeOfValidity(targetTime,
							(mapChoice.isClimateMap()) ? 0 : 1,
							gambitCore.getGambitDatabaseReader().getBestAvailableVersions());
						// This records that data outside tov was loaded. That sets the sites flag
						// in the final setTimeOfValidity call below.
						offTov = true;
					}
					targetTime.add(GregorianCalendar.MINUTE, timeGrid.getTimeStep_min());
				}
			}

			// If need to display the sites AND can mix then use both modes
			gambitDatabaseMode = 0;
			// Mode 2 is added only when sites are displayed and geomaps at other times were
			// loaded. Otherwise mode 0 is used.
			if (((displayMode & 2) != 0) &&
				offTov)
			{
				gambitDatabaseMode += 2;
			}
			// Loading at tov is done last, after the loop has loaded the other frame times.
			gambitCore.setTimeOfValidity(tov, gambitDatabaseMode,
				gambitCore.getGambitDatabaseReader().getBestAvailableVersions());

			// Calculate the min/max depending on the selected algorithm
			if (MinMaxForDisplay.getAlgorithm() != MinMaxForDisplay.MinMaxAlgorithm.CUSTOM)
			{
				MinMaxForDisplay.computeOverAllMaps(gambitCore.mapsTimeline,
					mapChoice, 9999.);
				MinMaxForDisplay.computeOverAllSites(gambitCore,
					gambitCore.getChar(sitesChoice.getCC()).localData,
					sitesChoice, mapChoice.isPercentDeltaMap());
				if (((displayMode & 2) != 0) &&
					((displayMode & 1) != 0))
				{
					MinMaxForDisplay.mergeMinMaxSets(mapChoice, sitesChoice);
				}
			}
		}	// if (geomap active)

		// --------------------------------- EXTERNAL LAYER ----------------
		if ((displayMode & 4) != 0)
		{
			// targetTime is reset here because the geomap loop above may already have advanced it.
			targetTime = new TimeScale(startTime.getTimeInMillis());
			
			for (int iTime = startingIndex; iTime < timeGrid.getNumDiurnalSteps();
				iTime++)
			{
				@SuppressWarnings("unchecked")
				Geomap map = (Geomap)gambitCore.mapsTimeline.get(
					targetTime, extMapChoice);
				if (map == null) {
					switch (extMapChoice) {
					case EVTEC_GPS:
						gambitCore.rebuildExtVTECmap(targetTime);
						break;
					case EVTEC_GPS_DELTA:
					case EVTEC_GPS_DELTA_PERCENT:
						gambitCore.rebuildExtVTECdeltaMap(targetTime, baselineTime);
						break;
					case ESLAB_THICKNESS:
						// Append to the existing slab data the new external default maps
						if (!targetTime.equals(tov)) {
							gambitCore.setTimeOfValidity(targetTime, 1,
								gambitCore.getGambitDatabaseReader().getBestAvailableVersions());
						}
						gambitCore.rebuildExtSlabThicknessMap(gambitCore.getSlabThickness(),
							targetTime);
						break;
					case ESLAB_THICKNESS_DELTA:
					case ESLAB_THICKNESS_DELTA_PERCENT:
						// Append to the existing slab data the new external default maps
						if (!targetTime.equals(tov)) {
							gambitCore.setTimeOfValidity(targetTime, 1,
								gambitCore.getGambitDatabaseReader().getBestAvailableVersions());
						}
						gambitCore.rebuildExtSlabThicknessDeltaMap(targetTime, baselineTime);
						break;
					default:
						break;
					}	// switch
				}
		
				targetTime.add(GregorianCalendar.MINUTE, timeGrid.getTimeStep_min());
				baselineTime.add(GregorianCalendar.MINUTE, timeGrid.getTimeStep_min());
			}
			
			// Calculate the min/max depending on the selected algorithm
			if (MinMaxForDisplay.getAlgorithm() != MinMaxForDisplay.MinMaxAlgorithm.CUSTOM) {
				MinMaxForDisplay.computeOverAllExternalMaps(gambitCore.mapsTimeline, extMapChoice, 9999.);
			}
		}	// if external active
		
		// An empty timeline is rejected here, before the timer is started.
		if (gambitCore.mapsTimeline.isEmpty()) {
			throw new RuntimeException(
				"Can not start animation. Error: no data to play (zero length)");
		}
	}	// prepareAnimation()

	
	/** 
	 * Called on each timer tick: captures the current frame when making a
	 * GIF, finishes the movie when the end of data is reached, otherwise
	 * advances to the next frame.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// No frame is captured while firstStep is true, so the repeated opening frames shown while
		// the layers settle never reach the GIF or the PNG files.
		if (makeAnimatedGIF && !gambitLayers.isCaptureCompleted() &&
			!firstStep)
		{
			// Save current window renderables as a PNG (or GIF) capture
			String filename = GambitConstants.MOVIES_OUTPUT_FOLDER +
				GambitConstants.getFileNamePrefix(gambitCore.getCurrentMapChoice())
				+ "_" + frameTime.toFilenameAlternative() + ".png";
			// View type 2 captures only part of the view height. That is the full viewport height
			// minus 100 px.
			if (currentViewType == 2) {
				View view = gambitLayers.getWwd().getView();
				Rectangle viewport = view.getViewport();
				Point p = new Point(0, 0);
				// Capture all but 100px of the view height
				WWindowManager.makeWwdCapture(wwindow, filename, frameTime,
					gifEncoder, saveFrames, p, viewport.width,
					viewport.height, viewport.height-100);
			}
			else {
				WWindowManager.makeWwdCapture(wwindow, filename, frameTime,
					gifEncoder, saveFrames, null, 0, 0, 0);
			}
		}
		
		// --------------- Check if reached end of data ------------------
		// *** Check if it is the last Layer; then stop the timer ***
		// --------------------------------------------------------------
		if (frameTime.equals(lastButOneTime)) {
			gifEncoder.setDelay(LAST_MOVIE_FRAME_DELAY);
		}
		
		// The frame at the timeline's last time ends the movie. The GIF is finished and renamed
		// only while capture is not yet completed, so later ticks that still land here do not
		// finish or rename it a second time.
		if (frameTime.equals(gambitCore.mapsTimeline.getLastTime())) {
			if (makeAnimatedGIF && (currentViewType == 2)) {
				// Save the legends bitmap
				MapChoice mapChoice = (((displayMode & 1) != 0) ?
					gambitCore.getCurrentMapChoice() :
					gambitCore.getCurrentExternalMapChoice());
				// The legend is saved once, in the animation folder, as a 500x100 strip that is
				// centered horizontally and starts 50 px above the legend position.
				String legendFileName = animationFolder + "Legend" +
					GambitConstants.getFileNamePrefix(mapChoice) + ".png";
				int wwdWidth = gambitLayers.getWwd().getView().getViewport().width;
				int wwdHeight = gambitLayers.getWwd().getView().getViewport().height;
				Point position = new Point(0, 0);
				position.x = (wwdWidth-500) / 2;
				position.y = (legends.legendPosition.y) - 50;
				WWindowManager.makeWwdCapture(wwindow, legendFileName,
					frameTime, null, true, position, 500,
					100, 100);
			}

			Console.showMsg("--- Stopping the animation at " + frameTime.toHumanUT() + " ---");
			// The timer is stopped before the encoder is finished, so no further tick writes
			// frames during finishing.
			stopAnimationTimer();
			if (!gambitLayers.isCaptureCompleted()) {
				try {
					gifEncoder.finish();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				if (animatedGIFFile != null) {
					// An existing GIF of the same name is deleted before the move, so the move can
					// create the new file.
					if (animatedGIFFile.exists()) {
						animatedGIFFile.delete();
					}
					// First time here: rename the temporary file to a permanent gif
					try {
						FileUtils.moveFile(animatedGIFFile_temp, animatedGIFFile);
					}
					catch (IOException ioe) {
						System.out.println("Cannot rename file from " +
							animatedGIFFile_temp.getPath() + " to " +
							animatedGIFFile.getPath());
						ioe.printStackTrace();
					}
				}
				gambitLayers.setCaptureCompleted(true);
			}
		}
		else {	// end-of-data
			// ------------ Next animation frame ------------------
			// Skip several first frames, so that the PNGs are made only while
			// the layers are properly refreshed (and the dimming layer is not
			// on the screen)
			if (firstStep) {
				// The first frame is shown REPEAT_FIRST_FRAMES times. Each pass steps frameTime
				// back one timeline step, and prepareNextDatasetAndPosition then steps it forward
				// again, so the time does not move until missFrames reaches the limit.
				missFrames++;
				if (missFrames >= (REPEAT_FIRST_FRAMES)) {
					firstStep = false;
				}
				// Step back so that the same first frame is repeated
				frameTime.add(GregorianCalendar.SECOND, -gambitCore.mapsTimeline.getStep_sec());
			}
			prepareNextDatasetAndPosition();
		}
	}	// actionPerformed(...)
	
	
	/**
	 * <p>
	 * Move the frame time forward one step, apply the centering option and
	 * refresh the layers and data renderables for the new frame.
	 * </p>
	 */
	private void prepareNextDatasetAndPosition()
	{
		// Remember to move the frame time forward one frame!
		frameTime.add(GregorianCalendar.SECOND, gambitCore.mapsTimeline.getStep_sec());
		Geomap originalSurface = (Geomap)gambitCore.mapsTimeline.get(
			frameTime, gambitCore.getCurrentMapChoice());
		
		// ----------------------------------------------------------
		// User requests demagnetization for this map? Then on the fly
		// do it, before building the renderable (vector outlines) 
		// ----------------------------------------------------------
		GambitLayers.CenteringOptions centering =
			GambitLayers.getCenteringOption();
		switch (centering) {
		case LT12_DEMAG:
			if (originalSurface != null) {
				gambitCore.transformMap(originalSurface, 1);
			}
			// fall through: demagnetized maps are centered like LT12
		case LT12:
			// The longitude whose local time is 12:00 at the frame time. At 18:00 UT, (12 - 18) *
			// 15 = -90, so the view moves to 90 degrees west. At 00:00 UT it gives 180.
			double currentLon = (WHAT_TIME_LOOK_AT - frameTime.getTimeSinceMidnightIn(GregorianCalendar.HOUR_OF_DAY))
					* LONGITUDE_DEGREE_IN_HOUR;
			// Only update the longitude, but not touch latitude and eyeAltitude
			WWindowManager.setEyeView(gambitLayers.getWwd(), Double.MAX_VALUE,
				currentLon, -1.0);
			break;
		default:
			break;
		}
		
		// Delta maps refresh the solar terminator layer in mode 1, and all other maps in mode 0.
		if (gambitCore.getCurrentMapChoice().isDeltaMap()) {
			gambitLayers.refreshSolarTerminatorLayer(frameTime, 1);
		}
		else {
			gambitLayers.refreshSolarTerminatorLayer(frameTime, 0);
		}
		gambitLayers.refreshMagneticEquatorLayer(frameTime);
		
		gambitLayers.buildDataRenderables(frameTime, null, displayMode);
	}	// prepareNextDatasetAndPosition()

	
	/**
	 * <p>
	 * Create the recurring Java Timer and start it.
	 * </p>
	 * 
	 * @param anime Class instance that implements the ActionListener interface
	 */
	public static void startAnimationTimer(AnimationActionListener anime)
	{
		// One tick every 350 ms. A new timer replaces the static field, so a timer started earlier
		// can no longer be reached by stopAnimationTimer.
		movieTimer = new Timer(350, anime);
		movieTimer.start();
	}

	
	/**
	 * Stop the animation timer.
	 */
	public static void stopAnimationTimer()
	{
		if (movieTimer != null) {
			movieTimer.stop();
		}
	}	// stopAnimationTimer()
}
