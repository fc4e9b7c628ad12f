package edu.zenvero.giro.gambit.display;

import edu.zenvero.lgdc.geospace.Geopack;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.render.BasicShapeAttributes;
import gov.nasa.worldwind.render.Material;
import gov.nasa.worldwind.render.ShapeAttributes;
import gov.nasa.worldwind.render.SurfaceCircle;
import gov.nasa.worldwind.render.SurfaceEllipse;
import gov.nasa.worldwind.render.SurfaceShape;

/**
 * ********************************************************************
 * ************** SOLAR TERMINATOR LAYER INTERROGATION CLASS **********
 * ********************************************************************
 */
public class SolarTerminator {

       public static final String LAYER_NAME = "Solar terminator";  // Name of the layer
       /**
        * Roughly a quarter of the Earth's circumference in metres, so the circle around the
        * anti-solar point traces the day/night line.
        */
       public static final double TERMINATOR_RADIUS = 10001965;    // Radius of solar-anti solar opposition circle
       public static final double SUBSOLAR_RADIUS = 300000; // Radius of sub-solar point circle
       public static final double TERMINATOR_OPACITY = 0.30;    // Transparency of the terminator circle: 1=opaque
       public static final double NIGHT_SIDE_OPACITY = 0.15;
       public static final double SUBSOLAR_POINT_OPACITY = 0.5;  // Transparency of the sub-solar point
       public static final int DRAW_LINE = 0;
       public static final int DRAW_SHADOW = 1;

       public static LatLon getSubSolarPoint(TimeScale time) {
              // A new Geopack per call; recalc must precede GsmToGeo so the transforms match this
              // time.
              Geopack geopack = new Geopack();      // #DEPEND Geopack needed to compute sub-solar point
              geopack.recalc(time);                       // prepare all magnetic/solar coordinate transformations
              double[] CartPosition   = { 0, 0, 0 };      // Table of Cartesian coordinates in Earth's frame
              // Unit vector along GSM X, which points toward the Sun.
              double[] GsmPosition        = { 1, 0, 0 };      // Table of Cartesian coordinates in the geocentric-solar-magnetic frame (in RE)
              double[] SphericalPosition = { 0, 0, 0 };      // Table of spherical coordinates in Earth's frame (in radians, radians, and RE)
              geopack.GsmToGeo(GsmPosition, CartPosition);            // storing the Cartesian geographic coordinates of the Sun's direction in Earth radii
              Geopack.cartToSpher(CartPosition, SphericalPosition);  // #DEPEND call a utility method to convert position details, e.g.  from Cartesian to Spherical coordinates
              // theta is colatitude, convert it to latitude
              SphericalPosition[0] = - ( SphericalPosition[0] - Math.PI/2.0 );            // #DEPEND transform SphericalPosition[0] to Worldwind's "latitude in radians"
              // cartToSpher yields longitude in [0, 2PI]; WorldWind expects [-PI, PI].
              if( SphericalPosition[1] > Math.PI )
                     SphericalPosition[1] -= 2.0*Math.PI;                        // #DEPEND wrap longitude into [-PI, PI]
              LatLon subSolarPoint = LatLon.fromRadians(SphericalPosition[0], SphericalPosition[1]);  // preparing LatLon to be projected in RWW
              return subSolarPoint;
       }
       
       /**
        * Adjust features and displays on the Solar Terminator
        * @param layer Solar Terminator Worldwind layer to be configured
        * @param time The time ticker where the date is extracted for the retrieval 
        * of the sub-solar point and calculations of the terminator plain
        * @param drawType either a line or shaded arc
        */
       public static void configureSolarTerminatorLayer(RenderableLayer layer, TimeScale time, int drawType) {
              LatLon subsolarPointLatLon = getSubSolarPoint(time);  // We center the terminator circle to the sub-solar point
              // Antipode: latitude negated, longitude shifted by PI toward the other hemisphere.
              // Example: 30 degrees E gives 150 degrees W; at exactly 0 signum is 0 and the
              // longitude is left unchanged.
              LatLon antiSubsolarPointLatLon = LatLon.fromRadians(-subsolarPointLatLon.latitude.radians,
                            subsolarPointLatLon.longitude.radians - Math.signum(subsolarPointLatLon.longitude.degrees)*Math.PI );  // #DEPEND establish the anti-solar point at the other side of the globe
              SurfaceShape subsolarPoint = new SurfaceCircle(subsolarPointLatLon, SUBSOLAR_RADIUS);  // Circle around sub-solar point
              subsolarPoint.setAttributes( getAttributesSubSolarPoint() );                        // #DEPEND specific attributes selection
              subsolarPoint.setHighlightAttributes( getAttributesSubSolarPoint() );               // #DEPEND specific attributes selection
              SurfaceShape[]  rays = getStarRays(subsolarPointLatLon, SUBSOLAR_RADIUS);
              // Clearing first keeps repeated calls from stacking old terminators on the layer.
              layer.removeAllRenderables();    // Make sure the layer is empty by now clearing all objects from it
              layer.addRenderable(subsolarPoint);
              for(int iRay=0; iRay < rays.length; iRay++)
                     layer.addRenderable(rays[iRay]);    // #DEPEND adding star rays around the sub-solar point            
              SurfaceShape terminator = new SurfaceCircle(antiSubsolarPointLatLon, TERMINATOR_RADIUS); // The terminator is a big circle around the anti-solar point
              // Any drawType other than DRAW_SHADOW draws only the outline.
              terminator.setAttributes( (drawType==DRAW_SHADOW)? getAttributesShadedTerminator(): getAttributesTerminator() );    // #DEPEND select the specific attributes of the terminator circle
              terminator.setHighlightAttributes( (drawType==DRAW_SHADOW)? getAttributesShadedTerminator(): getAttributesTerminator() );  // #DEPEND define the same specific attributes for highlighing as well
              layer.addRenderable(terminator);
              return;
       }
       private static SurfaceShape[] getStarRays(LatLon centerPosition, double centerRadius) {
              double thickMajorRadius = 0.5*centerRadius;
              double thinMajorRadius  = centerRadius/3.;
              double thickMinorRadius = 0.2*centerRadius;
              double thinMinorRadius  = 0.1*centerRadius;
              // Places the ray ellipses just outside the sub-solar circle; tied to
              // SUBSOLAR_RADIUS, so change both together.
              double rayCenteresRadiusRadians = 0.09422926355740475;  // Angular distance of the ray centers from the sub-solar point
              int numberOfRays = 8;
              // Eight rays at 45 degree steps cover the full circle; change numberOfRays and this
              // step together.
              double azimuthStep = Math.PI/4.;
              SurfaceShape[] starRays = new SurfaceShape[numberOfRays];              
              for (int iRay=0; iRay < numberOfRays; iRay++) {
                     LatLon rayCenter = LatLon.greatCircleEndPosition(centerPosition, 
                                   iRay*azimuthStep, rayCenteresRadiusRadians);
                     // Heading is offset by PI/2 so each ellipse's major axis points away from the
                     // centre.
                     Angle heading = Angle.fromRadians(Math.PI/2. + iRay*azimuthStep);
                     // Even rays are thick and odd rays thin, alternating around the star.
                     if (iRay%2 == 0)
                            starRays[iRay] = new SurfaceEllipse(rayCenter, thickMajorRadius, thickMinorRadius, heading);
                     else
                            starRays[iRay] = new SurfaceEllipse(rayCenter, thinMajorRadius, thinMinorRadius, heading);
                     starRays[iRay].setAttributes( getAttributesSubSolarPoint() );                        // #DEPEND specific attributes selection
                     starRays[iRay].setHighlightAttributes( getAttributesSubSolarPoint() );               // #DEPEND specific attributes selection
              }
              return starRays;
       }
       private static ShapeAttributes getAttributesTerminator() {
              ShapeAttributes attrs = new BasicShapeAttributes();         // #DEPEND Worldwind shape attributes
              attrs.setOutlineMaterial(Material.BLACK);                   // #DEPEND line to mark the terminator
              attrs.setOutlineOpacity(TERMINATOR_OPACITY);
              attrs.setOutlineWidth(8);
              attrs.setDrawInterior(false);
              attrs.setEnableAntialiasing(true);
              return attrs;
       }
       private static ShapeAttributes getAttributesSubSolarPoint() {
              ShapeAttributes attrs = new BasicShapeAttributes();       // #DEPEND Worldwind shape attributes
              attrs.setOutlineMaterial(Material.WHITE);
              attrs.setOutlineOpacity(SUBSOLAR_POINT_OPACITY);
              attrs.setInteriorOpacity(SUBSOLAR_POINT_OPACITY);
              attrs.setOutlineWidth(8);
              attrs.setDrawInterior(true);
              attrs.setEnableAntialiasing(true);
              return attrs;
       }
       private static ShapeAttributes getAttributesShadedTerminator() {
              ShapeAttributes attrs = new BasicShapeAttributes();         // #DEPEND Worldwind shape attributes
              attrs.setOutlineMaterial(Material.BLACK);                   // #DEPEND line to mark the terminator
              attrs.setInteriorMaterial(Material.BLACK);
              attrs.setInteriorOpacity(NIGHT_SIDE_OPACITY);
              attrs.setOutlineOpacity(TERMINATOR_OPACITY);
              attrs.setOutlineWidth(8);
              attrs.setDrawInterior(true);
              attrs.setEnableAntialiasing(true);
              return attrs;
       }
}
