/*
 * STAND-IN for jcckit.Graphics2DPlotCanvas of the JCCKit charting library (LGPL). JCCKit is not
 * served by any registry; plantuml 1.2023.13 carries the rest of the jcckit packages but not this
 * class. This small replacement has only the members display.Chart calls: it paints the plot
 * (coordinate system, curves, annotation and legend) with plantuml's jcckit renderer, either on a
 * Swing component or into an image.
 */
package jcckit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

import jcckit.graphic.GraphicalElement;
import jcckit.plot.Plot;
import jcckit.plot.PlotCanvas;
import jcckit.plot.PlotEvent;
import jcckit.renderer.Graphics2DRenderer;
import jcckit.renderer.Transformation;
import jcckit.util.ConfigParameters;

public class Graphics2DPlotCanvas extends PlotCanvas {
  private final Color background;
  private final Color foreground;
  private final JPanel canvas;

  public Graphics2DPlotCanvas(ConfigParameters config) {
    super(config);
    background = config.getColor(GraphicsPlotCanvas.BACKGROUND_KEY, Color.WHITE);
    foreground = config.getColor(GraphicsPlotCanvas.FOREGROUND_KEY, Color.BLACK);
    canvas = new JPanel() {
      protected void paintComponent(Graphics g) {
        paintPlot((Graphics2D)g.create(), getWidth(), getHeight());
      }
    };
    canvas.setDoubleBuffered(config.getBoolean(GraphicsPlotCanvas.DOUBLE_BUFFERING_KEY, true));
  }

  /** The Swing component that shows the plot. */
  public Component getGraphicsCanvas() {
    return canvas;
  }

  public void setDoubleBuffering(boolean doubleBuffering) {
    canvas.setDoubleBuffered(doubleBuffering);
  }

  /** Paints the plot into the whole image. */
  public void draw2DInto(Image image) {
    paintPlot((Graphics2D)image.getGraphics(), image.getWidth(null), image.getHeight(null));
  }

  /** The plot changed (data or annotation): show it again. */
  public void plotChanged(PlotEvent event) {
    // PlotCanvas's constructor connects this listener before the canvas field is set
    if (canvas != null) canvas.repaint();
  }

  private void paintPlot(Graphics2D g, int width, int height) {
    g.setColor(background);
    g.fillRect(0, 0, width + 1, height + 1);
    new Transformation(width, height, getPaper(), getHorizontalAnchor(), getVerticalAnchor()).apply(g);
    g.setColor(foreground);
    Graphics2DRenderer renderer = new Graphics2DRenderer().init(g);
    Plot plot = getPlot();
    plot.getCoordinateSystem().renderWith(renderer);
    for (GraphicalElement curve : plot.getCurves()) curve.renderWith(renderer);
    if (plot.getAnnotation() != null) plot.getAnnotation().renderWith(renderer);
    if (plot.isLegendVisible()) plot.getLegend().renderWith(renderer);
    g.dispose();
  }
}
