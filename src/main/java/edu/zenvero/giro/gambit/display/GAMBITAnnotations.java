package edu.zenvero.giro.gambit.display;

import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.render.AnnotationAttributes;
import gov.nasa.worldwind.render.GlobeAnnotation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;

/**
 * Annotations that GAMBIT puts on the globe.
 */
public class GAMBITAnnotations
{
   /** Size in pixels of a site circle at scale 1: that of PatternFactory's circle image, so it is not clipped */
   public static final int SITE_CIRCLE_SIZE = 32;

   /**
    * Attributes of an image-only site marker: a transparent frame without border, no leader and no text. Each call returns
    * a new object, as every circle sets its own image, colour and scale.
    */
   public static AnnotationAttributes getCirclesSitesAttributes()
   {  AnnotationAttributes attrs = new AnnotationAttributes();
      attrs.setFrameShape(AVKey.SHAPE_RECTANGLE);   // with SHAPE_NONE the image is not drawn either
      attrs.setLeader(AVKey.SHAPE_NONE);
      attrs.setInsets(new Insets(0, 0, 0, 0));
      attrs.setBorderWidth(0);
      // The frame size matches SITE_CIRCLE_SIZE. SIZE_FIXED below stops the empty text from
      // changing the frame width.
      attrs.setSize(new Dimension(SITE_CIRCLE_SIZE, SITE_CIRCLE_SIZE));
      attrs.setAdjustWidthToText(AVKey.SIZE_FIXED);
      // This moves the frame down by half its height, which is 16 pixels at size 32.
      attrs.setDrawOffset(new Point(0, -SITE_CIRCLE_SIZE / 2));
      attrs.setImageRepeat(AVKey.REPEAT_NONE);
      attrs.setImageScale(1);
      attrs.setBackgroundColor(new Color(0, 0, 0, 0));
      // Highlight and distance scales of 1 keep the circle the same pixel size when it is
      // highlighted and at any eye distance.
      attrs.setHighlightScale(1);
      attrs.setDistanceMinScale(1);
      attrs.setDistanceMaxScale(1);
      return attrs;
   }

   /**
    * Circle marking a site on the globe; its colour and size come from its attributes.
    */
   public static class SitesCirclesAnnotation extends GlobeAnnotation
   {
      /**
       * The text is empty, so the marker shows only the image its attributes carry.
       */
      public SitesCirclesAnnotation(Position position, AnnotationAttributes attributes)
      {  super("", position, attributes);
      }
   }
}
