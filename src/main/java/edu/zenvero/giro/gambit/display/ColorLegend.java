/*
 * Builds a World Wind legend from a hue gradient: a horizontal bar image, value labels placed
 * under it and an optional title above it. fromColorGradient sets the ScreenImage from
 * createHorizontalColorGradientLegendImage, then builds the label renderables from
 * createColorGradientLegendLabels. Both calls get the same width and height, so each label's x
 * position lines up with the bar column of its value. createDefaultColorGradientLabels supplies
 * five evenly spaced value labels that callers can pass in.
 */
package edu.zenvero.giro.gambit.display;

import gov.nasa.worldwind.render.Renderable;
import gov.nasa.worldwind.render.ScreenImage;
import gov.nasa.worldwind.util.Logging;
import gov.nasa.worldwind.util.WWMath;
import gov.nasa.worldwind.util.WWUtil;
import gov.nasa.worldwindx.examples.analytics.AnalyticSurfaceLegend;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.Format;
import java.util.ArrayList;

public class ColorLegend extends AnalyticSurfaceLegend {

	/**
	 * Instances come only from the fromColorGradient factories, which fill the inherited
	 * screenImage and labels fields.
	 */
	private ColorLegend(){}

    public static ColorLegend fromColorGradient(int width, int height,
			double minValue, double maxValue, double minHue, double maxHue, 
			Color borderColor, Iterable<? extends  LabelAttributes> labels, 
				LabelAttributes titleLabel) {
		ColorLegend legend = new ColorLegend();
		legend.screenImage = new ScreenImage();
		legend.screenImage.setImageSource(
				legend.createHorizontalColorGradientLegendImage(width, height,
						minHue, maxHue, borderColor));
		legend.labels = legend.createColorGradientLegendLabels(width, height,
				minValue, maxValue, labels, titleLabel);

		return legend;
	}

    /**
     * The border uses the inherited DEFAULT_COLOR.
     */
    public static ColorLegend fromColorGradient(double minValue, double maxValue,
			double minHue, double maxHue, Iterable<? extends  LabelAttributes> labels, 
				LabelAttributes titleLabel) {
		// 256 wide by 32 high. Because the bar is horizontal, the labels are spread across 256
		// pixels.
		return ColorLegend.fromColorGradient(256, 32, // typical legend size
				minValue, maxValue, minHue, maxHue, DEFAULT_COLOR, labels, titleLabel);
	}
	
	protected BufferedImage createHorizontalColorGradientLegendImage(int width, int height,
			double minHue, double maxHue, Color borderColor) {
		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2d = image.createGraphics();
		try {
			for (int x = 0; x < width; x++) {
				// r runs from 1 at x=0 to 0 at the last column. Through mix, this puts minHue at
				// the left edge and maxHue at the right edge.
				double r = 1.0 - ((double) x / (width - 1));
				double hue = WWMath.mix(r, maxHue, minHue);
				g2d.setColor(Color.getHSBColor((float) hue, 1f, 1f));
				// Only rows 0 through height-20 are painted. The rows below stay transparent,
				// because a new ABGR image starts fully cleared.
				g2d.drawLine(x, 0, x, height-20);
			}

			if (borderColor != null) {
				g2d.setColor(borderColor);
				g2d.drawRect(0, 0, width - 1, height-20);
			}
			return image;
		} finally {
			// Disposing in finally releases the graphics context even if drawing throws.
			g2d.dispose();
		}		
	}
	
	protected Iterable<? extends Renderable> createColorGradientLegendLabels(int width, int height,
			double minValue, double maxValue, Iterable<? extends  LabelAttributes> labels, 
				LabelAttributes titleLabel) {
		ArrayList<Renderable> list = new ArrayList<Renderable>();

		if (labels != null) {
			for (LabelAttributes attrs : labels) {
				// Null entries are skipped so that one missing label does not stop the rest.
				if (attrs == null)
					continue;

				// Essential assumption here is that gradient is horizontal.
				double r = WWMath.computeInterpolationFactor(
						attrs.getValue(), minValue, maxValue);
				
				// position label values right below the gradient bar
				double x = width - (1.0 - r) * (width - 1);
					
				// r is 0 at minValue and 1 at maxValue, so x = width - (1 - r)(width - 1) maps
				// minValue to x=1 and maxValue to x=width. For example, with width 256 a value
				// halfway through the range gives 256 - 0.5*255 = 128.5.
				list.add(new LabelRenderable(this, attrs, x, height,
						"gov.nasa.worldwind.avkey.Center", "gov.nasa.worldwind.avkey.Bottom"));
			}
		}

		if (titleLabel != null) {
			// The title is centered across the bar's width at y = -3, aligned by its top.
			list.add(new LabelRenderable(this, titleLabel, width / 2d, -3d,
					"gov.nasa.worldwind.avkey.Center", "gov.nasa.worldwind.avkey.Top"));
		}

		return list;
	}	
	
	public static Iterable<? extends  LabelAttributes> createDefaultColorGradientLabels(
			double minValue, double maxValue, Format format, Font font, Color color){
		return createDefaultColorGradientLabels(minValue, maxValue, format, font, color, 0);
	} 
	
	/**
	 * Spreads 5 values evenly from minValue to maxValue, so 0..100 gives 0, 25, 50, 75 and 100.
	 * Only the label text is scaled, by 10 to the power -exponent: with exponent 3, the value 2000
	 * reads "2" but is still placed at 2000. Labels whose formatted text is empty are dropped.
	 */
	public static Iterable<? extends  LabelAttributes> createDefaultColorGradientLabels(
			double minValue, double maxValue, Format format, Font font, Color color, int exponent) {
		// A null format is logged and rejected before any label is built.
		if (format == null) {
			String message = Logging.getMessage("nullValue.Format");
			Logging.logger().severe(message);
			throw new IllegalArgumentException(message);
		}

		ArrayList<LabelAttributes> labels = new ArrayList<LabelAttributes>();

		int numLabels = 5;
		double divisionFactor = Math.pow(10, - exponent);
		for (int i = 0; i < numLabels; i++) {
			double value = WWMath.mix( i / (double)(numLabels-1), minValue, maxValue);
			String text = format.format(value * divisionFactor);
			if (!WWUtil.isEmpty(text)) {
				labels.add(
						createLegendLabelAttributes(value, text, font, color, 5d, 0d));
			}
		}
		return labels;
	}	
	
}
