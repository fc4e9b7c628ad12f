/*
 * Builds and refreshes the World Wind layers of the main display: a color surface, an external
 * surface, colored site circles, top labels, magnetic equator and L-shell lines, a solar
 * terminator, a lat-lon grid and report icons. Each LayerSpec constant owns one layer, created
 * once when the enum loads, so every GambitLayers instance draws into the same static layers; the
 * constructor inserts them into the window's layer list by position. buildDataRenderables is the
 * main path: it clears the data layers, fetches maps and site data from the core, sets color
 * ranges through MinMaxForDisplay, then builds surfaces, circles, legends and top labels in a
 * fixed order. The centering option and view type are static and shared by all instances.
 */
package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.apps.GambitUserApp;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.IonogramScaling;
import edu.zenvero.giro.gambit.core.LocalDataAllSitesOneTime;
import edu.zenvero.giro.gambit.core.LocalDataElements;
import edu.zenvero.giro.gambit.core.SitesChoice;
import edu.zenvero.giro.gambit.database.GambitDatabaseReader;
import edu.zenvero.giro.gambit.display.GAMBITAnnotations.SitesCirclesAnnotation;
import edu.zenvero.lgdc.appuserdb.api.UserCredentials;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.Geomap;
import edu.zenvero.lgdc.geospace.Geopack;
import edu.zenvero.lgdc.geospace.MagneticEquator;
import edu.zenvero.lgdc.geospace.MapChoice;
import edu.zenvero.lgdc.instrument.StationLocation;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.WorldWindow;
import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.layers.AnnotationLayer;
import gov.nasa.worldwind.layers.IconLayer;
import gov.nasa.worldwind.layers.Layer;
import gov.nasa.worldwind.layers.LayerList;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.layers.SkyColorLayer;
import gov.nasa.worldwind.render.AnnotationAttributes;
import gov.nasa.worldwind.render.BasicShapeAttributes;
import gov.nasa.worldwind.render.GlobeAnnotation;
import gov.nasa.worldwind.render.Material;
import gov.nasa.worldwind.render.PatternFactory;
import gov.nasa.worldwind.render.ScreenAnnotation;
import gov.nasa.worldwind.render.ScreenRelativeAnnotation;
import gov.nasa.worldwind.render.ShapeAttributes;
import gov.nasa.worldwind.render.SurfaceCircle;
import gov.nasa.worldwind.render.SurfacePolyline;
import gov.nasa.worldwind.render.SurfaceShape;
import gov.nasa.worldwind.render.UserFacingIcon;
import gov.nasa.worldwind.render.WWIcon;
import gov.nasa.worldwind.util.Logging;
import gov.nasa.worldwindx.examples.analytics.AnalyticSurface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Master class to generate all worldwind layers and all their contents for the regular GAMBIT display.
 * Includes surface layers, circle layers, as well as thin lines, text labels, data structures, etc.
 * Owns map- and sites-dependant legends. Displays stations position.
 */
public class GambitLayers
{
	/**
	 * Bit flags combined with | into the displayMode argument; each is a distinct power of two, so
	 * a mode of 1|2|8 = 11 is tested flag by flag with &.
	 */
	public static final int DISPLAY_SURFACE = 1;
	public static final int DISPLAY_CIRCLES = 2;
	public static final int DISPLAY_EXT_SURFACE = 4;
	public static final int DISPLAY_STATIC_LEGEND = 8;
	public static final int DISPLAY_GREY_SITES = 16;

	/**
	 * UT00 centers the view on longitude 0; LT12 and LT12_DEMAG share one branch in
	 * setCenteringOption that centers on the longitude where local time is noon.
	 */
	public static enum CenteringOptions  {
		UT00, LT12, LT12_DEMAG
	};
	
	/**
	 * Static, so one choice is shared by all instances; recenter reapplies it.
	 */
	private static CenteringOptions centeringOption = CenteringOptions.UT00;
	/**
	 * 360 degrees in 24 hours gives 15 degrees of longitude per hour, used to turn an hour offset
	 * into a longitude.
	 */
	private static final double LONGITUDE_DEGREE_IN_HOUR = 15.0;
	
	/**
	 * Indices into LAYERS_NAMES and selectors for configureLatLonLayer; DRAW_NET draws both
	 * parallels and meridians.
	 */
	public static final int DRAW_LATITUDES = 0;
	public static final int DRAW_MERIDIANS = 1;
	public static final int DRAW_NET = 2;
	public static final String[] LAYERS_NAMES = new String[] {"Latitudes", "Meridians", "Lat-Meridional net" };
	
	/**
	 * Same values as the mode argument of getCircleRenderables: 0 builds the black outer ring, 1
	 * the colored fill.
	 */
	public static final int CIRCLE_OUTLINE = 0;
	public static final int CIRCLE_FILL = 1;
	
	private WorldWindow wwd;
	/**
	 * Static, so it is shared by all instances; passed to the legend builders for both surface
	 * legends.
	 */
	private static int currentViewType = 0;
	
	private GambitCore core;
	private GambitDisplaySettings settings;
	
	/**
	 * Reused on every rebuild: buildSurface resets its dimensions and values instead of creating a
	 * new surface.
	 */
	private AnalyticSurface surface = new AnalyticSurface(); // main surface, atmospheric parameter
	private AnalyticSurface externalSurface = new AnalyticSurface(); // subsidiary, external surface, such as TEC
	/**
	 * Built from the static layers of LayerSpec, so creating this field loads the enum and its
	 * layers before the constructor body runs.
	 */
	public GAMBITLegends legends = new GAMBITLegends((RenderableLayer)LayerSpec.MAIN_SURFACE.getLayer(), (RenderableLayer)LayerSpec.COLOR_CIRCLES.getLayer(), (RenderableLayer)LayerSpec.EXTERNAL_SURFACE.getLayer()  );
	private AnnotationAttributes annotationAttributes;

	/**
	 * Shared by the magnetic equator and L-shell layers; its line is recalculated for the
	 * requested time on each refresh.
	 */
	private MagneticEquator equator = new MagneticEquator();
	
	/**
	 * Replaced by redrawIconLayer only when a new layer has icons; the old one is removed from the
	 * layer list first.
	 */
	public IconLayer reportIconLayer;
	/**
	 * Passed to both surface legend builders.
	 */
	private boolean captureCompleted;
	
	/**
	 * Each constant owns a single layer created when the enum loads, so the layers outlive any
	 * GambitLayers instance; position is the insertion index used by the constructor, and name
	 * becomes the layer name.
	 */
	public enum LayerSpec
	{
		MAIN_SURFACE(0, "Color Surface", new RenderableLayer()),
		EXTERNAL_SURFACE(1, "External Surface", new RenderableLayer()),
		COLOR_CIRCLES(2, "Values at GIRO sites", new RenderableLayer()),
		METADATA(3, "Top Labels", new AnnotationLayer()), 
		MAGNETIC_EQUATOR(4, "Magnetic Equator", new RenderableLayer()),
		SOLAR_TERMINATOR(5, "Solar Terminator", new RenderableLayer()),
		L_SHELL(6, "L-Shell", new RenderableLayer()),
		LAT_LON_GRID(7, "Lat-lon Grid", new RenderableLayer()),
		WHITE_BACKGROUND(8, "White background", new SkyColorLayer());

		
		/**
		 * Lookup tables filled by the static block below; they are used by the get methods.
		 */
		private static final Map<Integer, LayerSpec> MAP_BY_POSITION = new HashMap<Integer, LayerSpec>();
		private static final Map<String, LayerSpec> MAP_BY_NAME = new HashMap<String, LayerSpec>();
		static {
			// Enum constants are constructed before this block runs, so all layers exist here; a
			// duplicate position or name throws while the enum loads, which makes LayerSpec
			// unusable.
			for (LayerSpec contents : values()) {
				if (MAP_BY_POSITION.put(contents.getPosition(), contents) != null) {
			        throw new RuntimeException("design error: duplication of positions, " + contents.getPosition());
			    }		
				if ( MAP_BY_NAME.put(contents.getName(), contents) != null) {
			        throw new RuntimeException("design error: duplication of name, " + contents.getName());
				}
			}
			((SkyColorLayer)WHITE_BACKGROUND.getLayer()).setSkyColor(Color.WHITE);
		}
		
		private final int position;
		private final String name;
		private final Layer layer;
		
		/**
		 * Picking is turned off for every layer here; createIconLayer enables it only on its own
		 * icon layer.
		 */
		private LayerSpec(int position, String name, Layer layer) {
			this.position = position;
			this.name = name;
			this.layer = layer;
			this.layer.setName(name);
			this.layer.setPickEnabled(false);
		}
		
		public int getPosition() { return position; };
		public String getName() { return name; };
		public Layer getLayer() { return layer; };
		
		/**
		 * Returns null for a position that no constant uses.
		 */
		static LayerSpec get(int position) {
			return MAP_BY_POSITION.get(position);
		}
		
		/**
		 * Returns null for an unknown name; names are compared exactly.
		 */
		static LayerSpec get(String name) {
			return MAP_BY_NAME.get(name);
		}
		
		/**
		 * Empties the layer by its type; the SkyColorLayer of WHITE_BACKGROUND matches neither
		 * test, so clear leaves it as it is.
		 */
		public void clear() {
			if ( layer instanceof RenderableLayer)
				((RenderableLayer) layer).removeAllRenderables();
			if( layer instanceof AnnotationLayer )
				((AnnotationLayer) layer).removeAllAnnotations();
		}
		
		/**
		 * Only valid for constants built with a RenderableLayer; for the others the cast throws.
		 */
		public void addRenderable( AnalyticSurface surface ) {
			((RenderableLayer) layer).addRenderable(surface); 
		}
		
		public void addRenderables( ArrayList<SitesCirclesAnnotation> annotations ) {
			((RenderableLayer) layer).addRenderables(annotations);
		}
		
		/**
		 * Only METADATA holds an AnnotationLayer; any other constant fails the cast.
		 */
		public void addAnnotation( ScreenAnnotation annotation ) {
			((AnnotationLayer) layer).addAnnotation(annotation);
		}
		
		public boolean isEnabled() {
			return layer.isEnabled();
		}

		public void setEnabled( boolean enablement ) {
			layer.setEnabled(enablement);
		}
	}
	
	/**
	 * Layers are added in values() order with ascending positions 0 to 8; since position i is
	 * inserted when exactly i layers have been added, each index is valid and the nine layers end
	 * up in front of the layers the model already held.
	 */
	public GambitLayers(WorldWindow wwd, GambitCore core, GambitDisplaySettings settings) {
	    this.wwd = wwd;
		this.core = core;
		this.settings = settings;
		
		LayerList layers = wwd.getModel().getLayers();
		for( LayerSpec layerSpec : LayerSpec.values() ) {
			layers.add( layerSpec.getPosition(), layerSpec.getLayer() );
		}
		
		configureWhiteBackground( (SkyColorLayer) LayerSpec.WHITE_BACKGROUND.getLayer() );
		
		// One attribute set shared by all top labels; buildTopLabels changes its text color on
		// each call, so later labels pick up the current background.
		annotationAttributes = new AnnotationAttributes();
		// Zero alpha makes the label background fully transparent; only the shadowed text shows.
		annotationAttributes.setBackgroundColor(new Color(0f, 0f, 0f, 0f));
		annotationAttributes.setEffect(AVKey.TEXT_EFFECT_SHADOW);
		annotationAttributes.setTextColor(Color.WHITE);
		annotationAttributes.setLeaderGapWidth(14);
		annotationAttributes.setCornerRadius(0);
		annotationAttributes.setSize(new Dimension(300, 0)); // zero height := auto fit to text
		annotationAttributes.setAdjustWidthToText(AVKey.SIZE_FIT_TEXT);
		annotationAttributes.setFont(Font.decode("Arial-BOLD-18"));
		annotationAttributes.setBorderWidth(0); // For no border
		annotationAttributes.setHighlightScale(1.00);
		annotationAttributes.setOpacity(0.85);
		
		// Render these layers once at startup
		WWindowManager.refreshLayer(this.getWwd(), LayerSpec.MAGNETIC_EQUATOR);
		WWindowManager.refreshLayer(this.getWwd(), LayerSpec.METADATA);
		WWindowManager.refreshLayer(this.getWwd(), LayerSpec.SOLAR_TERMINATOR);
		WWindowManager.refreshLayer(this.getWwd(), LayerSpec.EXTERNAL_SURFACE);
	}

	/**
	 * The white background starts disabled and transparent; whether it is enabled decides the
	 * black or white text used by the top labels and the legends.
	 */
	private void configureWhiteBackground(SkyColorLayer layer) {
		layer.setFadeBottomAltitude(1e9);
		layer.setFadeTopAltitude(1e9);
		layer.setName("White space");
		layer.setEnabled(false);
		layer.setOpacity(0.0);
	}

	/**
	 * Writes the static field, so the view type changes for every instance.
	 */
	public void setCurrentViewType(int view) {
		currentViewType = view;
	}

	public WorldWindow getWwd( ) {
		return wwd;
	}
	
	/**
	 * Only swaps the source of choices and data; nothing is redrawn until the next build.
	 */
	public void setNewCore(GambitCore newCore) {
		this.core = newCore;
	}
	
	public void setCaptureCompleted( boolean completed ) {
		this.captureCompleted = completed;
	}
	public boolean isCaptureCompleted( ) {
		return captureCompleted;
	}
	
	/**
	 * Generate renderables for all requested layers.
	 * Data layers are cleared first; a layer stays empty if its data is unavailable.
	 * @param targetTime time of the displayed data
	 * @param customMainEarthGrid grid for a synthesized main map, or null for the stored map
	 * @param displayMode recommended combination  DISPLAY_SURFACE | DISPLAY_CIRCLES | DISPLAY_EXT_SURFACE | DISPLAY_STATIC_LEGEND | DISPLAY_GREY_SITES
	 */
	public synchronized void buildDataRenderables( TimeScale targetTime, EarthGrid customMainEarthGrid, int displayMode ) {
		// Data layers are cleared first so a layer whose flag is off or whose data is missing
		// shows nothing, instead of content from a previous time.
		LayerSpec.MAIN_SURFACE.clear();
		LayerSpec.COLOR_CIRCLES.clear();
		LayerSpec.EXTERNAL_SURFACE.clear();
		
		MapChoice mainMapChoice = core.getCurrentMapChoice();
		MapChoice extMapChoice = core.getCurrentExternalMapChoice();
		SitesChoice sitesChoice = core.getCurrentSitesChoice();
		
		LocalDataAllSitesOneTime sitesData = null;			
		
		// False when the core has no local data, or empty data, for the characteristic of the
		// current sites choice; circles are then neither built nor counted.
		boolean sitesAvailable = !(core.getLocalData(sitesChoice.getCC())==null || core.getLocalData(sitesChoice.getCC()).isEmpty());
		// With DISPLAY_STATIC_LEGEND set, no new min/max is computed, so colors use the ranges
		// MinMaxForDisplay already holds from an earlier build and stay comparable between frames.
		boolean computeMinMax = ( displayMode & DISPLAY_STATIC_LEGEND )==0; 

		Geomap mainSurfaceMap = null;
		Geomap extSurfaceMap = null;
		
		// Counts the data sets actually obtained, from 0 to 3; each legend builder receives this
		// count.
		int totalItems = 0;

		//
		// prepare data first all maps, then generate everything
		//
		if ( (displayMode & DISPLAY_SURFACE)!=0 ) { 
			// With no custom grid, the stored map is read for the best available database
			// versions; otherwise a map is synthesized on the given grid for the current map
			// choice.
			if (customMainEarthGrid==null)
				 mainSurfaceMap = core.getOneMap (targetTime, mainMapChoice,	core.getGambitDatabaseReader().getBestAvailableVersions());
			else mainSurfaceMap = core.synthesizeCurrentMap(customMainEarthGrid, targetTime, core.getCurrentMapChoice());
			if ( mainSurfaceMap!=null ) {
				if (computeMinMax)
					MinMaxForDisplay.setSurfaceMetrics(mainSurfaceMap);
				totalItems++;
			}
		}
		
		// Unlike the surfaces, circles are counted whenever sites are available, without a null
		// check on the built data.
		if ( (displayMode & DISPLAY_CIRCLES)!=0 && sitesAvailable ) {
			sitesData = DisplayDataBuilder.buildCircles(core, targetTime);
			if (computeMinMax)
				MinMaxForDisplay.setCirclesMetrics(sitesData, mainMapChoice, sitesChoice);
			totalItems++;
		}

		if ( (displayMode & DISPLAY_EXT_SURFACE)!=0 ) {
			extSurfaceMap = core.getOneMap (targetTime, extMapChoice,  	core.getGambitDatabaseReader().getBestAvailableVersions());
			if(	extSurfaceMap!=null ) {
				if (computeMinMax)
					MinMaxForDisplay.setExternalMetrics(extSurfaceMap);
				totalItems++;
			}
		}

		//
		// Change label to indicate the type of map and the user who initiated it
		// 
		String descriptiveLabel = "GX.User 1.3E"; // default label
		// The login may be null; the surface label then uses "guest".
		UserCredentials userCreds = core.getGambitPassport().getUserCredentials();
		String user = userCreds.getUserLogin();
		
		// With no data at all, only the top labels are rewritten, with the default label.
		if (totalItems>0){

			//
			// find if leveling of red and blue sets is needed
			// safety condition is:
			//
			boolean mergeMinMax = ( (displayMode & DISPLAY_SURFACE)!=0 &&
								    (displayMode & DISPLAY_CIRCLES)!=0 &&
								    sitesAvailable &&
								    mainMapChoice.getCC()!=CharChoice.VTEC &&
								    mainMapChoice.getCC()!=CharChoice.TAU );
			
			// Merging applies only when surface and circles are both shown, sites exist, the
			// characteristic is neither VTEC nor TAU, and ranges are being recomputed; both then
			// use the merged range so equal values get equal colors on the surface and in the
			// circles.
			if (mergeMinMax && computeMinMax)
				MinMaxForDisplay.mergeMinMaxSets( core.getCurrentMapChoice(), core.getCurrentSitesChoice() );
			
			//
			// finally images are formed
			//
			if ( (displayMode & DISPLAY_SURFACE)!=0 && mainSurfaceMap!=null ) {
				// The merged range is read even when this call skipped merging under a static
				// legend, so it is the range stored by the last merge.
				double[] minmax = mergeMinMax ? MinMaxForDisplay.getMergedMinMax() : MinMaxForDisplay.getSurfaceMinMax();
				// buildSurface writes its own top label, but the buildTopLabels call at the end of
				// this method overwrites it with descriptiveLabel.
				buildSurface(targetTime, mainSurfaceMap.getMap_1D(), mainSurfaceMap.getEarthGrid(), minmax );
				buildSurfaceLegend( totalItems, minmax );
				// A climate map keeps the default label; any other map shows the version name and
				// the user, for example "<versions> : guest".
				if (!core.getCurrentMapChoice().isClimateMap() ) {
					descriptiveLabel = core.VERSIONS.name + " : " + ((user!=null)? user : "guest" );
				}
			}
			
			if ( (displayMode & DISPLAY_CIRCLES)!=0 && sitesAvailable ) {
				double[] minmax = mergeMinMax ? MinMaxForDisplay.getMergedMinMax() : MinMaxForDisplay.getCirclesMinMax();
				boolean grayoutBadData = (displayMode & DISPLAY_GREY_SITES)!=0; // changes look (grayscale on map) but not metrics
				buildCircles(targetTime, sitesData, minmax, grayoutBadData);
				buildCirclesLegend( totalItems, minmax, (displayMode & DISPLAY_EXT_SURFACE)!=0 );
				// Circles only replace the default label, so a label set by the surface step is
				// kept.
				if (descriptiveLabel.equals("GX.User 1.3E") )
					descriptiveLabel = "GIRO";
			}
			
			// Built last, so its label, the point count of the TEC data, overrides any label set
			// by the surface or circles.
			if ( (displayMode & DISPLAY_EXT_SURFACE)!=0 && extSurfaceMap!=null   ) {
				double[] minmax = MinMaxForDisplay.getExtSurfaceMinMax();				
				buildExternalSurface(targetTime, extSurfaceMap, minmax );
				buildExternalSurfaceLegend( totalItems, minmax );
				descriptiveLabel = "Madrigal " + core.getTEC().countPoints() + " pp" ;
			}
		}

		// always overwrite all top labels
		buildTopLabels(targetTime, descriptiveLabel);
	}

	/**
	 * Builds one color attribute per grid node in the order of values, so values must hold
	 * longitude nodes times latitude nodes entries to match setDimensions. A value is placed on
	 * the gradient between minmax[0] and minmax[1]; for example with range 2 to 12 a value of 7
	 * lands midway along the gradient.
	 */
	public void buildSurface(TimeScale toDate, double[] values, EarthGrid earthGrid, double[] minmax ) {
		
		ArrayList<AnalyticSurface.GridPointAttributes> attributesList = new ArrayList<AnalyticSurface.GridPointAttributes>();

		// Label on diplay
		buildTopLabels( toDate, getSurfaceContentDescription() );
		
		// The exact value 9999.0 marks a node without data; it becomes gray rather than taking a
		// gradient color.
		for (int iGrid=0; iGrid<values.length; iGrid++ ) {
			if (values[iGrid]!=9999.0 )
				attributesList.add( AnalyticSurface.createColorGradientAttributes(values[iGrid], minmax[0], minmax[1], 2.0/3.0, 0.0 ));
			else 
				// "9999" means grey color
				attributesList.add(AnalyticSurface.createGridPointAttributes(values[iGrid], Color.GRAY));
		}
		
		//Main surface is EarthGrid itself. It has attributes which are exactly matching to it's nodes which should be created apriori.
		//hence EarthGrid is more rigidly customizable class. Change for some other surface is not expected.
		surface.setDimensions(earthGrid.getNumLongitudeNodes(), earthGrid.getNumLatitudeNodes() );
		// Replaces the attributes of the reused surface; it is added to the freshly cleared layer
		// each build.
		surface.setValues(attributesList);
		LayerSpec.MAIN_SURFACE.addRenderable(surface);
		WWindowManager.setupAnalyticSurface(surface, wwd, earthGrid.getNumLatitudeNodes(), earthGrid.getNumLongitudeNodes() );
		
		// set back reference from renderable object to owning layer
		surface.setClientLayer(LayerSpec.MAIN_SURFACE.getLayer());
		
		// show build
		WWindowManager.refreshLayer(wwd, LayerSpec.MAIN_SURFACE );
	}
	
	/**
	 * Clears METADATA and writes two screen-relative labels at height 1.3: the UT time near the
	 * right edge at x 0.99 and the content near the left at x 0.1; keepFullyVisible pulls both
	 * back inside the window. Text is black on the white background, white otherwise.
	 */
	public void buildTopLabels(TimeScale targetTime, String content) {
		LayerSpec.METADATA.clear();
		
		// update label color to match background
		Color textColor = LayerSpec.WHITE_BACKGROUND.isEnabled() ? Color.BLACK : Color.WHITE;
		Color shadowColor = LayerSpec.WHITE_BACKGROUND.isEnabled() ? Color.WHITE : Color.BLACK;
		annotationAttributes.setTextColor(textColor);

		// Text is the human-readable UT time followed by " UT".
		ScreenRelativeAnnotation ann = new ScreenRelativeAnnotation(targetTime.toHumanUT() + " UT", 0.99, 1.3);
		ann.getAttributes().setDefaults(annotationAttributes);

		ann.setKeepFullyVisible(true);
		ann.setXMargin(5);
		ann.setYMargin(0);
		LayerSpec.METADATA.addAnnotation(ann);

		ScreenRelativeAnnotation annLegend = new ScreenRelativeAnnotation(content, 0.1, 1.3);
		annLegend.setKeepFullyVisible(true);
		annLegend.setXMargin(5);
		annLegend.setYMargin(0);
		annLegend.getAttributes().setDefaults(annotationAttributes);
		LayerSpec.METADATA.addAnnotation(annLegend);

		WWindowManager.refreshLayer(wwd, LayerSpec.METADATA);
	}

	// content is map label + user tag
	public String getSurfaceContentDescription( ) {
		// For an internal map the prefix is the first database version name, or "GX.User 1.3E" if
		// no versions are loaded; an external TEC map gives "<VTEC>" and any other external map an
		// empty prefix. A user id of 0 is shown as "guest", otherwise the login, for example
		// "<VTEC> : guest".
		String content = "";

		if (!core.getCurrentMapChoice().isExternalMap() ) {
			if ( GambitDatabaseReader.GAMBIT_DB_VERSIONS.isEmpty() )
				content += "GX.User 1.3E";
			else
				content += GambitDatabaseReader.GAMBIT_DB_VERSIONS.get(0).name;
		}
		else {
			if (core.getCurrentMapChoice().isTecMap() )
				content += "<VTEC>";
		}

		content += " : " + ((core.getGambitPassport().getUserId()==0) ? "guest" : core.getGambitPassport().getUserCredentials().getUserLogin());
		
		return content;
	}
	
	/**
	 * Returns one circle per station of sitesData: mode 0 gives black rings of the outer size,
	 * mode 1 gives inner circles colored by value within minmax. Stations flagged as not accepted
	 * as is are drawn gray when greying out is requested.
	 */
	private ArrayList<SitesCirclesAnnotation> getCircleRenderables (LocalDataAllSitesOneTime sitesData, double[] minmax, int mode, boolean greyoutLowConfidenceData) {
		ArrayList<SitesCirclesAnnotation> circlesList = new ArrayList<SitesCirclesAnnotation>();
		SitesChoice sitesChoice = core.getCurrentSitesChoice();
		boolean percent = core.getCurrentMapChoice().isPercentDeltaMap();
		double outerSize = settings.getCircleSizeOuter();
		double innerSize = settings.getCircleSizeInner();
		
		for( Map.Entry<StationLocation, LocalDataElements> entry : sitesData.getData().entrySet() ) {
			StationLocation loc = entry.getKey();
			// Longitudes of 180 and above are shifted by 360, so 200 becomes -160 and 180 becomes
			// -180.
			Position position = Position.fromDegrees(loc.getLat(),
			                     loc.getLon()<180.? loc.getLon(): loc.getLon()-360.);
			LocalDataElements data = entry.getValue();
			
			// Low-confidence stations skip the value lookup; in mode 1 they get a gray inner
			// circle.
			if( greyoutLowConfidenceData && !IonogramScaling.isAcceptedAsIs( data.getFlag() ) ) {
				if ( mode==0 )
					circlesList.add( makeSiteCircle(position, Color.BLACK, outerSize) );
				else
					circlesList.add( makeSiteCircle(position, Color.GRAY, innerSize) );
			}
			else {
				// Percent-delta maps ask for the value in percent.
				double value = sitesData.getValue(data, sitesChoice, percent);
				if ( mode==0 )
					circlesList.add( makeSiteCircle(position, Color.BLACK, outerSize) );
				else
					circlesList.add( makeSiteCircle(position, value, minmax[0], minmax[1], innerSize) );
			}
		}
		
		return circlesList;
	}
	
	/**
	 * Outer black circles are added first, and only when the outer size exceeds the inner one, so
	 * the smaller colored circles are drawn on top and leave a black ring.
	 */
	public void buildCircles (TimeScale toDate, LocalDataAllSitesOneTime sitesData, double[] minmax, boolean grayout) {

		if ( settings.getCircleSizeOuter() > settings.getCircleSizeInner() )
			LayerSpec.COLOR_CIRCLES.addRenderables( getCircleRenderables(sitesData, minmax, 0, grayout) ); // black outer circle if applied
		LayerSpec.COLOR_CIRCLES.addRenderables( getCircleRenderables(sitesData, minmax, 1, grayout) );

		WWindowManager.refreshLayer(wwd, LayerSpec.COLOR_CIRCLES);
	}
	
	public void redrawCirclesValues(LocalDataAllSitesOneTime sitesData) {
	}

	/**
	 * Builds a separate layer, not one of LayerSpec, with a white circle and a label per site
	 * giving its URSI code, geographic and geomagnetic coordinates, each formatted with width 7
	 * and 2 decimals.
	 */
	public RenderableLayer buildSitesInSectorLayer(TreeMap<Integer,StationLocation> sitesData, TimeScale time ) {
		
		RenderableLayer layer = new RenderableLayer();

		layer.setName("GIRO sites in sector");
		
		for( Integer iSite : sitesData.keySet() ) {
			// Only longitudes above 180 are shifted here, so 180 stays 180 while 190 becomes -170.
			double lon = sitesData.get(iSite).getLon() > 180.? sitesData.get(iSite).getLon()-360. : sitesData.get(iSite).getLon();
			Position pos = Position.fromDegrees( sitesData.get(iSite).getLat(), lon);
			Geopack geopack = new Geopack();
			// Magnetic coordinates are computed from the shifted geographic position for the given
			// time; index 0 is printed first, index 1 second.
			double[] m_coords = geopack.getMagneticCoordinates( new double[]{ sitesData.get(iSite).getLat(), lon },time );
			GlobeAnnotation label = new GlobeAnnotation( 
					sitesData.get(iSite).getUrsi()
					+ "\n" + "GEO "
					+ FC.DoubleToString(pos.latitude.degrees,7,2) + " "
					+ FC.DoubleToString(pos.longitude.degrees,7,2)
					+ "\n" + "GM  "
					+ FC.DoubleToString(m_coords[0],7,2) + " "
					+ FC.DoubleToString(m_coords[1],7,2),
					
					pos );
			layer.addRenderable( 
					makeSiteCircle (pos, Color.WHITE, 0.3) 
					);
		layer.addRenderable( label );
		}
		return layer;
	}

	public SitesCirclesAnnotation makeSiteCircle (Position pos, double val, double min, double max, double scale) {
		// Uses the same gradient call as the surface, so a circle and the surface show the same
		// color for the same value and range.
		Color color = AnalyticSurface.createColorGradientAttributes(val, min, max, 2.0/3.0, 0.0 ).getColor();
		return makeSiteCircle ( pos, color, scale );
	}

	public SitesCirclesAnnotation makeSiteCircle (Position pos, Color color, double scale) {
		// The circle image is a pattern drawn with the given color; scale sets the displayed size,
		// and text color is set to the same color.
		SitesCirclesAnnotation rep = new SitesCirclesAnnotation (pos, GAMBITAnnotations.getCirclesSitesAttributes() );
		BufferedImage circle = PatternFactory.createPattern(PatternFactory.PATTERN_CIRCLE, 0.8f, color);
		rep.getAttributes().setImageSource(circle);
		rep.getAttributes().setTextColor(color);
		rep.getAttributes().setScale(scale);   // sets size of circle
		return rep;
	}

	/**
	 * Clears its own layer before adding, so a direct call also leaves a single external surface;
	 * no-value nodes are drawn gray by buildTecMap.
	 */
	private void buildExternalSurface(TimeScale toDate, Geomap map, double[] minmax ){
		
		LayerSpec.EXTERNAL_SURFACE.clear();		
		
		int latNodesNum = map.getEarthGrid().getNumLatitudeNodes();
		int lonNodesNum = map.getEarthGrid().getNumLongitudeNodes();
		
		externalSurface.setValues( buildTecMap( map.getMap_1D(), minmax[0], minmax[1], map.getNoValue() ) );
		LayerSpec.EXTERNAL_SURFACE.addRenderable(externalSurface);
		WWindowManager.setupAnalyticSurface(externalSurface, wwd, latNodesNum, lonNodesNum);
		
		// set back reference from renderable object to owning layer
		externalSurface.setClientLayer(LayerSpec.EXTERNAL_SURFACE.getLayer());
		
		WWindowManager.refreshLayer(wwd, LayerSpec.EXTERNAL_SURFACE);
	}

	/**
	 * Same mapping as buildSurface, except the no-data marker comes from the map instead of a
	 * fixed value.
	 */
	private Iterable<? extends AnalyticSurface.GridPointAttributes> buildTecMap(double[] gridValues, double min, double max, double noValue) {
		// create surface on what map depends
		ArrayList<AnalyticSurface.GridPointAttributes> attributesList = new ArrayList<AnalyticSurface.GridPointAttributes>();
		
		for (int iNode=0; iNode<gridValues.length; iNode++ ) {
			if (gridValues[iNode]!=noValue) 
				attributesList.add( AnalyticSurface.createColorGradientAttributes(gridValues[iNode], min, max, 2.0/3.0, 0.0 ) );
			else
				attributesList.add( AnalyticSurface.createGridPointAttributes(gridValues[iNode], java.awt.Color.GRAY) );
		}
				
		return attributesList;
	}	
	
	/**
	 * Legend text is black on the white background and white otherwise, matching the top labels.
	 */
	public void buildSurfaceLegend( int items, double[] minmax ) {
		Color color = LayerSpec.WHITE_BACKGROUND.isEnabled() ? Color.BLACK : Color.WHITE;
		legends.buildSurfaceLegend( wwd, (RenderableLayer)LayerSpec.MAIN_SURFACE.getLayer(), minmax[0], minmax[1], null, captureCompleted, currentViewType, color, core.getCurrentMapChoice(), items );
	}

	public void buildCirclesLegend( int items, double[] minmax, boolean isExternalMap ) {
		Color color = LayerSpec.WHITE_BACKGROUND.isEnabled() ? Color.BLACK : Color.WHITE;
		legends.buildCirclesLegend( wwd, (RenderableLayer)LayerSpec.COLOR_CIRCLES.getLayer(), minmax[0], minmax[1], false, color, core.getCurrentSitesChoice(), core.getCurrentMapChoice(), isExternalMap, items );
	}

	/**
	 * Uses the surface legend builder with the external layer and the external map choice.
	 */
	public void buildExternalSurfaceLegend(int items, double[] minmax ) {
		Color color = LayerSpec.WHITE_BACKGROUND.isEnabled() ? Color.BLACK : Color.WHITE;
		legends.buildSurfaceLegend( wwd, (RenderableLayer)LayerSpec.EXTERNAL_SURFACE.getLayer(), minmax[0], minmax[1], null, captureCompleted, currentViewType, color, core.getCurrentExternalMapChoice(), items );
	}

	/**
	 * Enables the main surface and disables the external one, then fires a layer property change
	 * so listeners redraw; circles keep their state.
	 */
	public void showSurfaceLayerOnly() {
		LayerSpec.MAIN_SURFACE.setEnabled(true);
		LayerSpec.EXTERNAL_SURFACE.setEnabled(false);
		LayerSpec.MAIN_SURFACE.getLayer().firePropertyChange(AVKey.LAYER, null, LayerSpec.MAIN_SURFACE.getLayer());
	}
	
	/**
	 * Disabling alone leaves the layer contents intact; a later show needs no rebuild.
	 */
	public void hideSurfaceLayer() {
		LayerSpec.MAIN_SURFACE.setEnabled(false);
		LayerSpec.MAIN_SURFACE.getLayer().firePropertyChange(AVKey.LAYER, null, LayerSpec.MAIN_SURFACE.getLayer());
	}
	

	/**
	 * Mirror of showSurfaceLayerOnly: the main surface is disabled and the external surface
	 * enabled.
	 */
	public void showExternalSurfaceLayerOnly() {
		LayerSpec.MAIN_SURFACE.setEnabled(false);
		LayerSpec.EXTERNAL_SURFACE.setEnabled(true);
		LayerSpec.EXTERNAL_SURFACE.getLayer().firePropertyChange(AVKey.LAYER, null, LayerSpec.EXTERNAL_SURFACE.getLayer());
	}
	
	public void hideExternalSurfaceLayer() {
		LayerSpec.EXTERNAL_SURFACE.setEnabled(false);
		LayerSpec.EXTERNAL_SURFACE.getLayer().firePropertyChange(AVKey.LAYER, null, LayerSpec.EXTERNAL_SURFACE.getLayer());
	}

	public void showCirclesLayer() {
		LayerSpec.COLOR_CIRCLES.setEnabled(true);
		LayerSpec.COLOR_CIRCLES.getLayer().firePropertyChange(AVKey.LAYER, null, LayerSpec.COLOR_CIRCLES.getLayer());
	}
	
	public void hideCirclesLayer() {
		LayerSpec.COLOR_CIRCLES.setEnabled(false);
		LayerSpec.COLOR_CIRCLES.getLayer().firePropertyChange(AVKey.LAYER, null, LayerSpec.COLOR_CIRCLES.getLayer());
	}

	public boolean isSurfaceEnabled( ) {
		return LayerSpec.MAIN_SURFACE.isEnabled();
	}
	public boolean isExternalSurfaceEnabled( ) {
		return LayerSpec.EXTERNAL_SURFACE.isEnabled();
	}

	/**
	 * fillSiteAttributes fills the static station arrays of DisplayDataBuilder from the local data
	 * of the current characteristic; when positions stay null nothing changes.
	 */
	public void redrawReportIconLayer (TimeScale toTime) {
		CharChoice cc = core.getCurrentSitesChoice().getCC();
		DisplayDataBuilder.fillSiteAttributes(core.getLocalData(cc));

		if ( DisplayDataBuilder.wwStationPositions != null) {
			redrawIconLayer(DisplayDataBuilder.wwStationPositions, DisplayDataBuilder.wwStationNames, DisplayDataBuilder.wwStationIndices);
		}
	}

	/**
	 * The old icon layer is replaced only if the new one holds at least one icon, so an empty
	 * result leaves the previous icons on screen.
	 */
	private void redrawIconLayer(Position[] stationPositions, String[] stationNames, int[] stationIndices) {
		
		IconLayer newLayer = createIconLayer(stationPositions, stationNames, stationIndices);
		
		Iterable<WWIcon> iterable = newLayer.getIcons();
		if (iterable.iterator().hasNext()) // is not empty?
		{
			LayerList layers = this.wwd.getModel().getLayers();
			if (reportIconLayer!=null)
				layers.remove(reportIconLayer);
			reportIconLayer = newLayer;
			WWindowManager.insertAsBottomLayer(wwd, reportIconLayer);
			this.wwd.redraw();
		}
		
	}
	
	/**
	 * Arrays are parallel, and names and indices need at least as many entries as positions; icon
	 * i points to REPORT_IMAGE_FOLDER + i + ".jpg". A failure for one station is printed and
	 * skipped so the rest still get icons. Null positions give an empty, unpickable layer named as
	 * having no data.
	 */
	public IconLayer createIconLayer(Position[] positions, String[] stationsNames, int[] stationIndices ) {
		IconLayer layer = new IconLayer();
		layer.setName("Report's icons");
		
		if (positions==null) {
			layer.setName("Report's icons. No data");
			return layer;
		}

		layer.setPickEnabled(true);
		
		for ( int i = 0; i < positions.length; i++ )
		{
			String reportFileName = GambitConstants.REPORT_IMAGE_FOLDER + i + ".jpg";
			try {
				WWIcon icon = createIcon (GambitConstants.TYPE_IMAGES, positions[i], stationsNames[i], reportFileName );
				// Stored under "StationIndex" so a picked icon can be mapped back to its station.
				icon.setValue("StationIndex", stationIndices[i]);
				layer.addIcon(icon);
			}
			catch (Exception ex) {
				System.out.println("Fail to add icon for station " + stationsNames[i]);
			}
		}
		return layer;
	}
	
	/**
	 * Throws IllegalArgumentException on a null position or data and replaces a null title with
	 * "No Title"; the icon image is the resource histogram3.gif located beside AppFrame, shown at
	 * 40 by 60, with the report path stored under AVKey.URL.
	 */
	private WWIcon createIcon(Object type, Position position, String title, Object data) throws IllegalArgumentException
	{
		if (position==null)
		{
			String message = Logging.getMessage("nullValue.PositionIsNull");
            Logging.logger().severe(message);
            throw new IllegalArgumentException(message);
		}
		if (data==null)
		{
			String message = Logging.getMessage("nullValue.DataSetIsNull");
            Logging.logger().severe(message);
            throw new IllegalArgumentException(message);
		}
		if (title==null)
			title = "No Title";
		
		UserFacingIcon icon =  new UserFacingIcon(GambitUserApp.AppFrame.class.getResource("histogram3.gif"), position);
		
		icon.setSize(new Dimension(40, 60));

		icon.setValue(AVKey.DATA_TYPE, type);
		icon.setValue(AVKey.TITLE, title);
		icon.setValue(AVKey.URL, data);

		return icon;
	}
	
	/**
	 * The field keeps its reference after removal.
	 */
	public void removeIconLayer()
	{
		LayerList layers = this.wwd.getModel().getLayers();
		if (reportIconLayer!=null)
			layers.remove(reportIconLayer);
	}
	
	/*
	 * A layer with two white points marking the northern and southern footprints
	 */
	public RenderableLayer buildFootprintLayer(double[] coordsN, double[] coordsS) {
		// Each array holds latitude at index 0 and longitude at index 1; longitudes above 180 are
		// shifted by 360 before the two white circles are placed.
		RenderableLayer layer = new RenderableLayer();

		layer.setName("Footprint");
		
		double lonN = coordsN[1] > 180.? coordsN[1]-360. : coordsN[1];
		double lonS = coordsS[1] > 180.? coordsS[1]-360. : coordsS[1];
		Position posN = Position.fromDegrees( coordsN[0], lonN );
		Position posS = Position.fromDegrees( coordsS[0], lonS );
					
		layer.addRenderable( 
				makeSiteCircle (posN, Color.WHITE, 0.3) 
				);
		layer.addRenderable( 
				makeSiteCircle (posS, Color.WHITE, 0.3) 
				);
		return layer;
	}
	
	public void refreshSolarTerminatorLayer(TimeScale time, int terminatorType ){
		// Reconfigures the terminator layer for the given time and redraws it.
		SolarTerminator.configureSolarTerminatorLayer( (RenderableLayer) LayerSpec.SOLAR_TERMINATOR.getLayer(), time, 1);
		WWindowManager.refreshLayer(wwd, LayerSpec.SOLAR_TERMINATOR);
	}
	
	public void refreshMagneticEquatorLayer(TimeScale time) {
		// Both layers recalculate the equator line on the shared equator object for the same time;
		// L-shells run from -4 to 4 in steps of 1.
		configureMagneticEquatorLayer( (RenderableLayer) LayerSpec.MAGNETIC_EQUATOR.getLayer(), equator, time);
		configureLShellLayer( (RenderableLayer) LayerSpec.L_SHELL.getLayer(), equator, time, 4.0, 1.0 );
		WWindowManager.refreshLayer(wwd, LayerSpec.MAGNETIC_EQUATOR);
		WWindowManager.refreshLayer(wwd, LayerSpec.L_SHELL);
	}
	
	/**
	 * Each line is added twice: first a wider, faint white copy, then a dashed black line on top,
	 * so the black dashes show a light outline. L-shell 1 gives an offset of zero, the equator
	 * itself.
	 */
	public static void configureMagneticEquatorLayer(RenderableLayer layer, MagneticEquator magneticEquator, TimeScale time) {
		// all vectors for display
		SurfacePolyline[] magEquatorPolyline = new SurfacePolyline[2];
		
		ShapeAttributes[] polylineAttr = getMagEquatorAttributes();
		
		layer.removeAllRenderables();
		magneticEquator.calculateMagneticEquatorLine(time, 300.0);

		// for outline
		magEquatorPolyline[0] = getMagneticEquatorLine(magneticEquator.getMagneticEquatorLine(), time, 1.0, polylineAttr[0]);
		// The outline copy reuses the locations of the foreground line.
		magEquatorPolyline[1] = new SurfacePolyline(magEquatorPolyline[0].getLocations());
		magEquatorPolyline[1].setAttributes(polylineAttr[1]);
		
		layer.addRenderable( magEquatorPolyline[1] );
		layer.addRenderable( magEquatorPolyline[0] );
	}
	
	public static void configureLShellLayer(RenderableLayer layer, MagneticEquator magneticEquator, TimeScale time, double maxLshell, double stepLshell ) {
		SurfacePolyline[] magEquatorPolyline = new SurfacePolyline[2];
		ShapeAttributes[] polylineAttr = getMagEquatorAttributes();
		
		layer.removeAllRenderables();
		magneticEquator.calculateMagneticEquatorLine(time, 300.0);

		// With maxLshell 4 and step 1 this gives nine lines, L from -4 to 4; L of 0 and of plus or
		// minus 1 all land on the equator.
		for( double lshell=-Math.abs(maxLshell); lshell<=Math.abs(maxLshell); lshell+=stepLshell){
			// for outline
			magEquatorPolyline[0] = getMagneticEquatorLine(magneticEquator.getMagneticEquatorLine(), time, lshell, polylineAttr[0]);
			magEquatorPolyline[1] = new SurfacePolyline(magEquatorPolyline[0].getLocations());
			magEquatorPolyline[1].setAttributes(polylineAttr[1]);
		
			layer.addRenderable( magEquatorPolyline[1] );
			layer.addRenderable( magEquatorPolyline[0] );
		}
	}


	/**
	 * Uses the dipole relation cos² λ = 1/L for the latitude where a shell meets the surface,
	 * truncated to whole degrees and signed by L: L=2 gives 45, L=3 gives 54 (from 54.7), L=4
	 * gives 60. For L=0, acos of infinity is NaN and casting NaN to int yields 0, so that line
	 * sits on the equator.
	 */
	private static SurfacePolyline getMagneticEquatorLine(double[][] linedata, TimeScale time, double lshell, ShapeAttributes attr ) {
		
		double latLshell = Math.acos( 1/Math.sqrt(Math.abs(lshell))) * 180/Math.PI;
		final double LATSTEP = 1.0; // magnetic coordinate grid step, degrees
		int offsetLShell = (int)(Math.signum(lshell)*latLshell / LATSTEP);
		
		ArrayList<LatLon> points = new ArrayList<LatLon>();

		double lon=0;
		// Row 0 of linedata holds latitudes and row 1 longitudes; each latitude is shifted by the
		// shell offset and longitudes from 180 are moved to negatives before the closed line is
		// built.
		for (int iLon=0; iLon<MagneticEquator.NUM_LONGITUDES; iLon++ ) { // 180 is a number of longitudes for magnetic grid
			lon = (linedata[1][iLon]>=180. ? linedata[1][iLon]-360.: linedata[1][iLon]);
			points.add(LatLon.fromDegrees( linedata[0][iLon]+offsetLShell, lon));
		}
		SurfacePolyline line = new SurfacePolyline(points);
		line.setAttributes(attr);
		line.setClosed(true);
		
		return line;
	}

	/**
	 * Black, 3-wide, 0.8-opaque outline with no interior; used for ordinary parallels and
	 * meridians.
	 */
	private static ShapeAttributes getAttributes()
	{
	    ShapeAttributes attrs = new BasicShapeAttributes();
	    attrs.setOutlineMaterial(Material.BLACK);
	    attrs.setInteriorOpacity(0);
	    attrs.setOutlineOpacity(0.8);
	    attrs.setOutlineWidth(3);
	    attrs.setDrawInterior(false);
	    return attrs;
	}

	/**
	 * Returns the dashed 6-wide black foreground at index 0 and a faint white background at index
	 * 1 that is 2 wider; callers add index 1 first so it lies underneath.
	 */
	private static ShapeAttributes[] getMagEquatorAttributes() {
		ShapeAttributes attr[] = new ShapeAttributes[2];

		ShapeAttributes foregroundAttrs = new BasicShapeAttributes();
		foregroundAttrs.setOutlineMaterial(new Material(Color.BLACK));
		foregroundAttrs.setOutlineStipplePattern((short) 0xAAAA);
		foregroundAttrs.setOutlineStippleFactor(28);
		foregroundAttrs.setOutlineWidth(6);
		foregroundAttrs.setOutlineOpacity(1.0);

		ShapeAttributes backgroundAttrs = new BasicShapeAttributes();
		backgroundAttrs.setOutlineMaterial(new Material(Color.WHITE));
		backgroundAttrs.setOutlineOpacity(0.3);
		backgroundAttrs.setOutlineWidth(foregroundAttrs.getOutlineWidth() + 2);

		attr[0] = foregroundAttrs;
		attr[1] = backgroundAttrs;
		return attr;
	}

	private static ShapeAttributes getAttributes(Material material)
	{
		ShapeAttributes attrs = new BasicShapeAttributes();
		attrs.setOutlineMaterial(Material.BLUE);
		attrs.setInteriorMaterial(Material.WHITE);
		attrs.setInteriorOpacity(0.8);
		attrs.setOutlineOpacity(0.8);
		attrs.setOutlineWidth(80);
		attrs.setDrawInterior(true);
		attrs.setEnableAntialiasing(true);
		return attrs;
	}

	/**
	 * White, 5-wide outline with no interior; used for the highlighted parallel and meridian
	 * circle of the grid.
	 */
	private static ShapeAttributes getEquatorAttributes()
	{
	    ShapeAttributes attrs = new BasicShapeAttributes();
	    attrs.setOutlineMaterial(Material.WHITE);
	    attrs.setInteriorOpacity(0);
	    attrs.setOutlineOpacity(0.8);
	    attrs.setOutlineWidth(5);
	    attrs.setDrawInterior(false);
	    return attrs;
	}
	
	public void refreshLatLonGridLayer(){
		// 46 latitudes give a 4 degree parallel step (180/45) and 45 longitudes an 8 degree
		// meridian step, drawn as 22 great circles.
		configureLatLonLayer( (RenderableLayer) LayerSpec.LAT_LON_GRID.getLayer(), DRAW_NET, 46, 45 );
		WWindowManager.refreshLayer(wwd, LayerSpec.LAT_LON_GRID);
	}
	
	/**
	 * An out-of-range selector prints a message and returns null without touching the layer; the
	 * layer name is set from LAYERS_NAMES.
	 */
	public static RenderableLayer configureLatLonLayer ( RenderableLayer layer, int whatToDraw, int nLats, int nLons  )
	{
		EarthGrid.checkLatLon(nLats, nLons);
		
		if  ( !( whatToDraw>=0 && whatToDraw<LAYERS_NAMES.length) ) {
			System.out.println("No such drawing");
			return null;
		}

		SurfaceShape[] shapes = null;
		layer.setName( LAYERS_NAMES[whatToDraw] );
		
		// Draw parallels
		if  ( whatToDraw==DRAW_LATITUDES || whatToDraw==DRAW_NET ) {
			shapes = getLatiudeCircleLines (nLats);
			for (int i=0; i<shapes.length; i++)
		        layer.addRenderable(shapes[i]);
		}
		
		// Draw meridians
		if  ( whatToDraw==DRAW_MERIDIANS || whatToDraw==DRAW_NET ) {
			shapes = getMeridianLines(nLons);
			for (int i=0; i<shapes.length; i++)
		        layer.addRenderable(shapes[i]);
		}
		
		return layer;
	}

	/**
	 * Parallels are circles centered on the north pole, with radius the distance from the pole at
	 * 111132.94 meters per degree; iLat 0 has radius 0 and the last index reaches 180 degrees, the
	 * south pole. Index (nLats-1)/2 gets the equator style; with nLats 37 that is iLat 18, 18 × 5
	 * = 90 degrees from the pole.
	 */
	private static SurfaceShape[] getLatiudeCircleLines(int nLats) {
			
			int nLatsM1 = nLats-1;
			double latStepDegree = 180.0/(nLatsM1);
			
			SurfaceShape[] shapes = new SurfaceShape[nLats];
			
			ShapeAttributes attrs = getAttributes();
			LatLon northPole = LatLon.fromDegrees(90f,0f);
			
			// Draw parallels
			for (int iLat=0; iLat<nLats; iLat++) {
				double currRadius = iLat*latStepDegree * 111132.94444444444; // 10001965.0/90;
				shapes[iLat] = new SurfaceCircle(northPole, currRadius);
				if (iLat==(nLatsM1)/2) {
					shapes[iLat].setAttributes(GambitLayers.getEquatorAttributes());
					shapes[iLat].setHighlightAttributes(GambitLayers.getEquatorAttributes());
				}
				else {
					shapes[iLat].setAttributes(attrs);
					shapes[iLat].setHighlightAttributes(attrs);
				}
			}
			
			return shapes;
		}

	/**
	 * Each great circle centered on an equator point at longitude c passes through both poles and
	 * longitudes c+90 and c-90, so it draws two meridians and nLons/2 circles cover them all. The
	 * circle centered at 90 is the one through longitudes 0 and 180, so that meridian pair gets
	 * the white style; with nLons 36 it is iLon 9.
	 */
	private static SurfaceShape[] getMeridianLines(int nLons) {
		
		int nLons_2 = nLons/2;
		double lonStepDegree = 360.0/nLons;
		
		SurfaceShape[] shapes = new SurfaceShape[nLons_2];
		
		ShapeAttributes attrs = getAttributes();
		
		// Draw meridians: each one is a great circle, pole-to-equator distance as radius
		double currRadius = 10001965.0;
		
		for (int iLon=0; iLon<nLons_2; iLon++) {

			// equator is special case
			if (iLon*lonStepDegree != 90.) {
				
				// orientation the same to latitude spheres: longitude = 0 is from pole to pole
				LatLon equatorPoint = LatLon.fromDegrees(0.0, iLon*lonStepDegree);
				shapes[iLon] = new SurfaceCircle(equatorPoint, currRadius);
				shapes[iLon].setAttributes(attrs);
				shapes[iLon].setHighlightAttributes(attrs);
			}
			else {
				LatLon equatorPoint = LatLon.fromDegrees(0.0, 90.);
				shapes[iLon] = new SurfaceCircle(equatorPoint, currRadius);
				shapes[iLon].setAttributes(getEquatorAttributes());
				shapes[iLon].setHighlightAttributes(getEquatorAttributes());
			}
		}
		
		return shapes;
	}
	
	/**
	 * UT00 aims the view at longitude 0. The LT12 options take the time since midnight of the
	 * core's time of validity as hours and aim at the longitude where local time is noon: a value
	 * of 18 gives (12 - 18) × 15 = -90.
	 */
	public void setCenteringOption(CenteringOptions option) {
		GambitLayers.centeringOption = option;
		switch (centeringOption) {
			case UT00:		WWindowManager.setEyeView(wwd, Double.MAX_VALUE, 0., -1.);
							break;
			case LT12:
			case LT12_DEMAG:TimeScale tov = core.getTimeOfValidity();
							double currentLon = (12.0 - tov.getTimeSinceMidnightIn(11)) * LONGITUDE_DEGREE_IN_HOUR;
							WWindowManager.setEyeView(wwd, Double.MAX_VALUE, currentLon, -1.);
							break;
			default:		break;
		}	
	}
	
	public static CenteringOptions getCenteringOption() {
		return GambitLayers.centeringOption;
	}

	/**
	 * Reapplies the stored option, so an LT12 view is recomputed from the core's current time of
	 * validity.
	 */
	public void recenter( ) {
		this.setCenteringOption(GambitLayers.centeringOption);
	}

	
	public GAMBITLegends getLegends() {
		return legends;
	}


}
