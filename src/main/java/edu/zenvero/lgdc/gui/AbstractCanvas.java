package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.gui.panels.EventEnabledPanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * This class imposes on all its children the capability of being
 * printed and switch to printer-friendly coloring scheme in printing mode<br/>
 * Subclasses need to do the following:<br/>
 * 	a) the next is to be at the beginning of paintComponent method:
 * 	if (screenPaint){
 * 	g=(Graphics2D)graphics;
 * 	cw=getWidth(); ch=getHeight(); //canvas size in pixel
 * 	} //[need not for canvases which has its own reference to Graphics]<br/>
 * 	b) have an appropriate implementation of two abstract methods<br/>
 * c) in subclasses (or their subclasses) need to implement separate
 * paint methods for drawing with graphics from Swing and Graphics2D,
 * otherwise Printer Job may work improperly
 */
public abstract class AbstractCanvas extends EventEnabledPanel implements Printable{
	/**
	 * Values held in currentColorScheme. Any other value passed to changeColorScheme applies the
	 * printer scheme.
	 */
	public static final int
		DEFAULT_COLOR_SCHEME=0,
		PRINTER_COLOR_SCHEME=1;
	/**
	 * Static, so it applies to every canvas.
	 */
	public static boolean usePrinterColorSchemeForPrint=true;
	//
	protected boolean screenPaint=true;
	public int currentColorScheme=DEFAULT_COLOR_SCHEME;
	private int prevColorScheme=currentColorScheme;
	
	/**
	 * Implements printing: the canvas is printed on a single page,
	 * scaled to fit the imageable area.
	 * @return <code>Printable.PAGE_EXISTS</code> for the first page,
	 * <code>Printable.NO_SUCH_PAGE</code> otherwise
	 */
	public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
		if (page>0){
			return Printable.NO_SUCH_PAGE;
		}
		Graphics2D g2d=(Graphics2D)g;
		g2d.translate(pf.getImageableX(),pf.getImageableY());
		double sx=pf.getImageableWidth()/getWidth();
		double sy=pf.getImageableHeight()/getHeight();
		double s=Math.min(sx, sy);
		//use print preview to understand scale issues
		g2d.scale(s, s);
		paintComponent(g);
		return Printable.PAGE_EXISTS;
	}
	
	/**
	 * Saves the screen scheme for setScreenPaint to restore.
	 */
	public void setPrintPaint(){
		screenPaint=false;
		prevColorScheme=currentColorScheme;
		if (usePrinterColorSchemeForPrint){
			setPrinterColorScheme();
			currentColorScheme=PRINTER_COLOR_SCHEME;
		}else{
			currentColorScheme=DEFAULT_COLOR_SCHEME;
		}
	}
	
	public void setScreenPaint(){
		screenPaint=true;
		changeColorScheme(prevColorScheme);
	}
	
	/**
	 * @param newColorScheme
	 */
	public void changeColorScheme(int newColorScheme){
		changeColorScheme(newColorScheme,false);
	}
	
	/**
	 * forceCurrentColorType reapplies the scheme even when it is unchanged. The value is stored
	 * verbatim and becomes the one setScreenPaint restores.
	 */
	public void changeColorScheme(int newColorScheme,boolean forceCurrentColorType) {
		if (forceCurrentColorType || newColorScheme!=currentColorScheme){
			if (newColorScheme==DEFAULT_COLOR_SCHEME){
				setDefaultColorScheme();
				currentColorScheme=DEFAULT_COLOR_SCHEME;
			}else{
				setPrinterColorScheme();
				currentColorScheme=PRINTER_COLOR_SCHEME;
			}
		}
		currentColorScheme=newColorScheme;
		prevColorScheme=currentColorScheme;
	}
	
	public int getColorScheme(){
		return currentColorScheme;
	}
	
	public abstract void setPrinterColorScheme();
	public abstract void setDefaultColorScheme();
}
