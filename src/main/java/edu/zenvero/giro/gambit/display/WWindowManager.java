/*
 * Static helpers for a WorldWind application window, with no state of their own; every method
 * works on the layer list of the window's model that it is given. The frame-based methods enable,
 * disable or remove layers by type, name or identity, and then refresh the frame's layer panel
 * when one exists. Other methods move the eye for round or flat globe views and insert or re-place
 * layers at chosen indexes. They also build whole-globe analytic surfaces. makeWwdCapture grabs an
 * on-screen region of the window and sends it to a PNG file and/or an animated GIF encoder.
 */
package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.gui.FlatWorldPanel;
import com.madgag.gif.fmsware.AnimatedGifEncoder;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.WorldWind;
import gov.nasa.worldwind.WorldWindow;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Sector;
import gov.nasa.worldwind.layers.CompassLayer;
import gov.nasa.worldwind.layers.Earth.NASAWFSPlaceNameLayer;
import gov.nasa.worldwind.layers.Layer;
import gov.nasa.worldwind.layers.LayerList;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.layers.ScalebarLayer;
import gov.nasa.worldwind.layers.SkyColorLayer;
import gov.nasa.worldwind.layers.SkyGradientLayer;
import gov.nasa.worldwind.layers.StarsLayer;
import gov.nasa.worldwind.layers.ViewControlsLayer;
import gov.nasa.worldwind.layers.WorldMapLayer;
import gov.nasa.worldwind.layers.placename.PlaceNameLayer;
import gov.nasa.worldwind.render.Renderable;
import gov.nasa.worldwindx.examples.ApplicationTemplate;
import gov.nasa.worldwindx.examples.analytics.AnalyticSurface;
import gov.nasa.worldwindx.examples.analytics.AnalyticSurfaceAttributes;
import gov.nasa.worldwindx.examples.analytics.AnalyticSurfaceLegend;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;

public class WWindowManager extends ApplicationTemplate {
	
/**
 * Enables or disables one layer through the frame's window, then refreshes the layer panel so its
 * checkboxes match the model.
 */
public static void setLayerEnabled(AppFrame frame, RenderableLayer layerWanted, boolean enable) {
	
	// Get the current world view.
    WorldWindow worldView = frame.getWwd();
    setLayerEnabled(worldView, layerWanted, enable);
    
    if (frame.getLayerPanel() != null) {
        frame.getLayerPanel().update(frame.getWwd());
    }
  
}

/**
 * Matches by identity, not by name, and stops at the first hit; a layer that is not in the model
 * is left untouched with no error.
 */
public static void setLayerEnabled(WorldWindow worldView, RenderableLayer layerWanted, boolean enable) {
	
	for (Layer layer : worldView.getModel().getLayers()) {
	    if ( layer == layerWanted ){
	    	layer.setEnabled(enable);
	    	break;
	    }
	}
}

public static void removeUnusedLayers(AppFrame frame) {
	
	// Get the current world view.
    WorldWindow worldView = frame.getWwd();
    
    LayerList ll = worldView.getModel().getLayers();
    
    // remove all unused ones
    for (Layer layer : ll) {
    	
        // A layer goes if its class is one of the listed types, or if its name equals or contains
        // one of the listed strings; the two tests run one after the other on the same layer.
        if (layer instanceof CompassLayer 
        		|| layer instanceof ViewControlsLayer 
        		|| layer instanceof NASAWFSPlaceNameLayer
        		|| layer instanceof StarsLayer
        		|| layer instanceof SkyGradientLayer
        		|| layer instanceof SkyColorLayer
        		) {
            ll.remove(layer);
        }
        
        if (      layer.getName().equals("i-cubed Landsat")
        		||layer.getName().contains("USDA")
        		||layer.getName().contains("USGS") 
        		||layer.getName().equals("MS Virtual Earth Aerial")
        		||layer.getName().equals("Bing Imagery")
        		||layer.getName().contains("Street")
        		||layer.getName().equals("Renderable")
        		||layer.getName().contains("May 2004")
        		) {
        	    ll.remove(layer);
        	}
        
    }
  
}

public static void turnOffPlaceNames(AppFrame frame) {
    // Get the current world view.
    WorldWindow worldView = frame.getWwd();

   // Disable all PlaceNameLayer's
    for (Layer layer : worldView.getModel().getLayers()) {
        // Matches PlaceNameLayer and any subclass of it. Layers are only disabled, not removed, so
        // they can be turned back on later.
        if (layer instanceof PlaceNameLayer) {
            layer.setEnabled(false);
        }
    }

    // Update layer panel to reflect the changes.
    if (frame.getLayerPanel() != null) {
        frame.getLayerPanel().update(worldView);
    }
  
}

public static void turnOffCompass(AppFrame frame) {
    // Get the current world view.
    WorldWindow worldView = frame.getWwd();

   // Disable all CompassLayer's
    for (Layer layer : worldView.getModel().getLayers()) {
        if (layer instanceof CompassLayer) {
            layer.setEnabled(false);
        }
    }

    // Update layer panel to reflect the changes.
    if (frame.getLayerPanel() != null) {
        frame.getLayerPanel().update(worldView);
    }
  
}

public static void turnOffViewControls(AppFrame frame) {
    // Get the current world view.
    WorldWindow worldView = frame.getWwd();

   // Disable all ViewControlsLayer's
    for (Layer layer : worldView.getModel().getLayers()) {
        if (layer instanceof ViewControlsLayer) {
            layer.setEnabled(false);
        }
    }

    // Update layer panel to reflect the changes.
    if (frame.getLayerPanel() != null) {
        frame.getLayerPanel().update(worldView);
    }
  
}

public static void turnOffScaleBar(AppFrame frame) {
    // Get the current world view.
    WorldWindow worldView = frame.getWwd();

   // Disable all ScalebarLayer's
    for (Layer layer : worldView.getModel().getLayers()) {
        if (layer instanceof ScalebarLayer) {
            layer.setEnabled(false);
        }
    }

    // Update layer panel to reflect the changes.
    if (frame.getLayerPanel() != null) {
        frame.getLayerPanel().update(worldView);
    }
  
}

public static void turnOffWorldMap(AppFrame frame) {
    // Get the current world view.
    WorldWindow worldView = frame.getWwd();

   // Disable all WorldMapLayer's
    for (Layer layer : worldView.getModel().getLayers()) {
        if (layer instanceof WorldMapLayer) {
            layer.setEnabled(false);
        }
    }

    // Update layer panel to reflect the changes.
    if (frame.getLayerPanel() != null) {
        frame.getLayerPanel().update(worldView);
    }
  
}

public static void turnOffSky(AppFrame frame) {
    // Get the current world view.
    WorldWindow worldView = frame.getWwd();

   // Disable all SkyGradientLayer's
    for (Layer layer : worldView.getModel().getLayers()) {
        if (layer instanceof SkyGradientLayer) {
            layer.setEnabled(false);
        }
    }

    // Update layer panel to reflect the changes.
    if (frame.getLayerPanel() != null) {
        frame.getLayerPanel().update(worldView);
    }
  
}

/**
 * Returns 1 to mark the round mode, against 0 from setFlatView. The eye is placed at latitude 10,
 * longitude 0, 10,000,000 m up.
 */
public static int setRoundView(AppFrame frame, FlatWorldPanel flatWorldPanel) {
	flatWorldPanel.enableFlatGlobe(false);
	setEyeView(frame.getWwd(), 10., 0.0, 10000000.);
	return 1;
	
}


public static int setFlatView(AppFrame frame, FlatWorldPanel flatWorldPanel) {
	// Flat mode needs a higher eye (50,000,000 m, latitude -20) than round mode, and the globe
	// must be switched before the eye is moved.
	flatWorldPanel.enableFlatGlobe(true);
	WorldWindow wwindow = frame.getWwd();
	setEyeView(frame.getWwd(), -20., 0.0, 50000000.);
	return 0;
	
}

// Double.MAX_VALUE for lat/lon and -1 for alt keep the current eye value
public static void setEyeView(WorldWindow wwindow, double lat, double lon, double alt) {
	// The current eye is read first so that sentinel arguments can keep parts of it. For example,
	// setEyeView(w, Double.MAX_VALUE, 30, -1) keeps latitude and altitude and moves only the
	// longitude to 30.
	Position currentPos = wwindow.getView().getEyePosition();
	wwindow.getView().setEyePosition(
			Position.fromDegrees(
					lat  == Double.MAX_VALUE ? currentPos.latitude.degrees : lat, 
					lon  == Double.MAX_VALUE ? currentPos.longitude.degrees : lon, 
					alt == -1                ? currentPos.getAltitude() : alt
					) );
}

public static void refreshLayer(WorldWindow wwindow, GambitLayers.LayerSpec layerSpec) {
	
	LayerList layers = wwindow.getModel().getLayers();
	Layer layer = layerSpec.getLayer();
	
	// Keeping the old index preserves draw order. A layer at index 5 is removed, so the list
	// shrinks, and it is then added back at 5, the same slot. A layer not yet present goes in at
	// the spec's own position, which must be within the list's bounds.
	int position = layers.indexOf(layer); //get previous position of layer
	if (position == -1) position = layerSpec.getPosition(); //if layer didn't exist, use new position
	
	layers.remove(layer);
	layers.add(position, layerSpec.getLayer());
	
	// Redraw is requested so the changed layer shows without waiting for user interaction.
	wwindow.redraw();
	
}

public static void printLayers(WorldWindow wwindow) {
	System.out.println("---");
		LayerList layers = wwindow.getModel().getLayers();
		for (Layer layer : layers) {
			// indexOf is searched for each layer, so each line shows the layer's current index,
			// for example "#3 Name, enabled".
			System.out.println(new StringBuilder()
			                   .append("#")
			                   .append(layers.indexOf(layer))
			                   .append(" ")
			                   .append(layer.getName().toString())
			                   .append(layer.isEnabled() ? ", enabled" : ", disabled")
			                   .toString());
		}
	}

public static void insertAsBottomLayer(WorldWindow wwindow, Layer layer) {
	// Inserts at the index of a layer named "White space", or at index 0 when no such layer
	// exists.
	insertLayer(wwindow, layer, "White space");
}

public static void insertLayer(WorldWindow wwindow, Layer layer, String whereToInsert_LayerName) {
	// put layer at the position of the named layer (position 0 if not found)
			int whereToInsert_LayerNumber = 0;
			LayerList layers = wwindow.getModel().getLayers();
			// There is no break, so if several layers share the name, the last match's index wins.
			for (Layer layer_tmp : layers) {
				if (layer_tmp.getName().equals(whereToInsert_LayerName))
					whereToInsert_LayerNumber = layers.indexOf(layer_tmp);
			}
			
			// Adding at the named layer's index pushes that layer up by one, so the new layer
			// lands just below it in draw order. At index 0 it becomes the first layer drawn.
			layers.add(whereToInsert_LayerNumber, layer);
}

public static void deleteLayer(RenderableLayer layer, AppFrame frame) {
	LayerList layers = frame.getWwd().getModel().getLayers();
	// A null layer is ignored, so callers may pass a layer that was never created.
	if (layer != null) {
		layers.remove(layer);
	}
}

/**
 * Configures geometry and style only; the grid values must be supplied by the caller afterwards.
 */
public static void setupAnalyticSurface(AnalyticSurface analyticSurface, WorldWindow wwindow, int latNodesNum, int lonNodesNum) {
	analyticSurface.setSector(Sector.fromDegrees(-90., 90., -180, 180));
	analyticSurface.setAltitudeMode(WorldWind.CLAMP_TO_GROUND);
	// The arguments are width then height: longitude nodes across, latitude nodes down. Swapping
	// them would misalign the grid on a non-square mesh.
	analyticSurface.setDimensions(lonNodesNum, latNodesNum);
	AnalyticSurfaceAttributes attr = new AnalyticSurfaceAttributes();
	attr.setDrawShadow(false);
	// 0.65 keeps the surface partly see-through, so the globe imagery stays visible under it.
	attr.setInteriorOpacity(0.65);
	attr.setOutlineWidth(3);
	analyticSurface.setSurfaceAttributes(attr);   
  
}

public static RenderableLayer getBlackSurface() {
	
	RenderableLayer layer = new RenderableLayer();
	AnalyticSurface analyticSurface = new AnalyticSurface();
	analyticSurface.setSector(Sector.fromDegrees(-90., 90., -180, 180));
	// The surface floats 9000 m above the terrain, so it covers the ground rather than following
	// it.
	analyticSurface.setAltitudeMode(WorldWind.RELATIVE_TO_GROUND);
	analyticSurface.setAltitude(9000.0);
	ArrayList<AnalyticSurface.GridPointAttributes> attributesList = new ArrayList<AnalyticSurface.GridPointAttributes>();
	// One attribute for each corner of a 2 x 2 grid.
	attributesList.add(AnalyticSurface.createColorGradientAttributes(1d, 0d, 1d, 1d, 0d));
	// Every corner gets identical arguments (value 1 in range 0 to 1, same hue settings), so the
	// whole surface is one uniform color.
	attributesList.add(AnalyticSurface.createColorGradientAttributes(1d, 0d, 1d, 1d, 0d));
	attributesList.add(AnalyticSurface.createColorGradientAttributes(1d, 0d, 1d, 1d, 0d));
	attributesList.add(AnalyticSurface.createColorGradientAttributes(1d, 0d, 1d, 1d, 0d));
	// The 2 x 2 dimensions must match the four entries in the list.
	analyticSurface.setDimensions(2, 2);
	analyticSurface.setValues(attributesList);
	layer.addRenderable(analyticSurface);
	return layer;
}

public static void removeLegend(AnalyticSurfaceLegend analyticSurfaceLegend, RenderableLayer analyticSurfaceLayer) {
	
	// Returning early on a null legend lets callers remove a legend that was never added; the
	// layer itself is not null-checked.
	if (analyticSurfaceLegend == null) {
		return;
	}
	Iterable<Renderable> renderables = analyticSurfaceLayer.getRenderables();
	for (Iterator<Renderable> iterator = renderables.iterator(); iterator.hasNext(); ) {
		
		Renderable rendObj = iterator.next();
		// Matches by identity, so only this exact legend object is removed and other renderables
		// stay.
		if ( rendObj == analyticSurfaceLegend ) {
			
			analyticSurfaceLayer.removeRenderable(rendObj);
		}
	}
	 
}

public static void makeWwdCapture(WorldWindow wwindow, String videoFrameFileName, TimeScale gifTimeScale, 
		AnimatedGifEncoder gifEncoder, boolean saveFrames, Point roi_Location, int roi_width, int roi_height_frame, int roi_height_movie) {
	
	// Check size parameters
	int wwdWidth = ((Component) wwindow).getWidth();
	// The window must be an AWT Component, and it must be showing for getLocationOnScreen to
	// succeed.
	int wwdHeight = ((Component) wwindow).getHeight();
	final Point wwdLocation = ((java.awt.Component) wwindow).getLocationOnScreen();
	// If either height is invalid, both heights are reset to the window height. For example, in a
	// 600-pixel-high window a frame height of 700 makes both 600.
	if ( roi_height_frame <= 0 || roi_height_frame > wwdHeight || 
		  roi_height_movie <= 0 || roi_height_movie > wwdHeight ) {
		
		roi_height_frame = wwdHeight;
		roi_height_movie = wwdHeight;
	}
	if ( roi_width <= 0 || roi_width > wwdWidth ) {
		
		roi_width = wwdWidth;
	}
	
	// Set size parameters if not specified (roi_Location is null)
	if ( roi_Location != null ) {
		
		//  If a ROI point has been specified, first check if it is valid (should lie in the WWindow)
		// A copy, so the caller's Point stays in window coordinates when it is passed again.
		final Point wwdROILocation = new Point(roi_Location);
		// The region's point arrives relative to the window and is shifted to screen coordinates,
		// because Robot captures screen pixels. With the window at (100,50), a point (700,0)
		// becomes (800,50).
		wwdROILocation.x += wwdLocation.x;
		wwdROILocation.y += wwdLocation.y;
		
		// Check ROI point for X coordinate
		if ( wwdROILocation.x < wwdLocation.x || wwdROILocation.x > wwdLocation.x + wwdWidth )
			wwdROILocation.x = wwdLocation.x;

		
		// Check ROI point for Y coordinate
		if ( wwdROILocation.y < wwdLocation.y || wwdROILocation.y > wwdLocation.y + wwdHeight )
			wwdROILocation.y = wwdLocation.y;

		
		// Check if ROI width is beyond WWD window and adjust accordingly 
		if ( wwdROILocation.x + roi_width > wwdLocation.x + wwdWidth)
			roi_width = wwdWidth - (wwdROILocation.x - wwdLocation.x);
		
		// Check if ROI height is beyond WWD window and adjust accordingly
		if ( wwdROILocation.y + roi_height_frame > wwdLocation.y + wwdHeight)
			roi_height_frame = wwdHeight - (wwdROILocation.y - wwdLocation.y);
		// The trim keeps the region inside the window. For example, at screen x 800 with width 300
		// in an 800-wide window at x 100: 800 + 300 > 900, so the width becomes 800 - 700 = 100.
		// Heights are trimmed the same way.
		if ( wwdROILocation.y + roi_height_movie > wwdLocation.y + wwdHeight)
			roi_height_movie = wwdHeight - (wwdROILocation.y - wwdLocation.y);
		
		// From here on roi_Location is in screen coordinates, which the capture rectangle needs.
		roi_Location = wwdROILocation;
		
	} else { // no ROI location has been specified, look for defaults
			
		// Calculate WWDWindow center point location
		roi_Location = new Point(
				0,
				0
			); 
		
		// With no point given, the region is centered. For example, a width of 400 in an 800-wide
		// window at x 100 gives x = 100 + (800 - 400) / 2 = 300.
		if ( roi_width == wwdWidth )  
			roi_Location.x = (wwdLocation.x);
		else 
			roi_Location.x = wwdLocation.x + (wwdWidth - roi_width) / 2;
		if ( roi_height_frame == wwdHeight )
			roi_Location.y = (wwdLocation.y);
		else
			roi_Location.y = wwdLocation.y + (wwdHeight - roi_height_frame) / 2; 
		
	}
	
	// snaps image of WWDWindow
	if ( roi_height_frame > 0 && roi_width > 0 && roi_Location.x >= wwdLocation.x && roi_Location.y >= wwdLocation.y ) {
		try {
			// Robot copies whatever is on screen in that rectangle, so the window must be visible
			// and unobscured during capture.
			BufferedImage screencapture = new Robot().createScreenCapture(
					new Rectangle(
							roi_Location.x, 
							roi_Location.y,
							roi_width,
							roi_height_frame));
			
			// Each PNG overwrites any existing file of that name, so callers give one name per
			// frame.
			if (saveFrames) {
				File wwdFile = new File(videoFrameFileName);
				ImageIO.write(screencapture, "PNG", wwdFile);
			}
			
			// add frame to movie
			if (gifEncoder != null) {
				// The size is set before each frame. The movie height may differ from the captured
				// frame height.
				gifEncoder.setSize(roi_width, roi_height_movie);
				gifEncoder.addFrame(screencapture);
			}
		
		} catch (AWTException e) {
			// Capture and write errors are only printed, so the caller is not told that a frame
			// was lost.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}  else {
		// This branch runs when the computed region is empty or starts left of or above the
		// window, and nothing is captured.
		System.out.println("Unexpected behavior in makeWwdCapture()");
	}
				
}


}
