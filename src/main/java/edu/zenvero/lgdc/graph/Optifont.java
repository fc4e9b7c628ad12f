package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.colorscale.ColorScale;
import edu.zenvero.lgdc.colorscale.NASA;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws data cells either as filled rectangles, sized by amplitude and colored by a code, or as
 * 5x4 dot glyphs chosen by amplitude.
 */
public class Optifont {
	private static final Color noValueColor = Color.GRAY;
	/**
	 * Layout variants are 10*origin type + orientation, as built in setFrameGraphParam; the _A
	 * variants are orientation 1.
	 */
	private static final int
	BOTTOM_LEFT=0,
	BOTTOM_RIGHT=10,
	TOP_LEFT=20,
	TOP_RIGHT=30,
	BOTTOM_LEFT_A=1,
	BOTTOM_RIGHT_A=11,
	TOP_LEFT_A=21,
	TOP_RIGHT_A=31;
	private static final int FONT_WIDTH=5, FONT_HEIGHT=4;
	//each glyph is FONT_HEIGHT rows of FONT_WIDTH bits, highest bit leftmost
	private static final byte[][] OFC={
		{
			0, 0b01010, 0, 0
		},
		{
			0, 0b11111, 0, 0
		},
		{
			0, 0b11101, 0b10010, 0
		},
		{
			0, 0b10101, 0b11011, 0
		},
		{
			0b00111, 0b00100, 0b11110, 0
		},
		{
			0b10111, 0b10101, 0b11000, 0
		},
		{
			0b11111, 0b10100, 0b11100, 0
		},
		{
			0b11101, 0b11111, 0b00011, 0
		},
		{
			0b11111, 0b10101, 0b01111, 0
		},
		{
			0b10111, 0b11101, 0b11111, 0
		},
		{
			0b11111, 0b11011, 0b11111, 0
		},
		{
			0b11111, 0b11111, 0b11110, 0b10000
		},
		{
			0b11111, 0b11111, 0b11101, 0b10010
		},
		{
			0b11111, 0b11111, 0b10101, 0b11011
		},
		{
			0b11111, 0b11111, 0b11111, 0b01110
		},
		{
			0b11111, 0b11111, 0b11111, 0b11101
		},

		{
			0, 0b01100, 0, 0
		},
		{
			0b10011, 0b10101, 0b11001, 0
		},
		{
			0b11111, 0b10101, 0b10101, 0b10101
		},
		{
			0b11111, 0b00101, 0b00101, 0b00101
		},
		{
			0b00001, 0b11110, 0b00001, 0
		},
		{
			0b11111, 0b11111, 0b11111, 0
		},
	};
	private static final int NUMBER_OF_OPTI_FONTS=15;
	
	private double noValue;
	private double maxAmpPlusOne;
	private ColorScale colorScale;
	
	//intermediate results and parameter to pass
	private transient Graphics g;
	private transient int variant;
	private transient int xOrigin, yOrigin;
	//
	private transient int x,y,width,height; //parameter of Rect to draw
	private transient Color c;
	//
	
	
	public Optifont(double noValue){
		this(noValue,new NASA());
	}
	
	public Optifont(double noValue,ColorScale cs){
		this.noValue=noValue;
		colorScale=cs;
	}
	
	/**
	 * @param g
	 * @param x upper left corner
	 * @param y 
	 * @param amp - amplitude 
	 * @param aMin
	 * @param aDiap
	 * @param code
	 * @param codeMin
	 * @param codeDiap
	 * @param width cell max width const
	 * @param height cell max height const
	 */
	public void drawRectFont(Graphics g,int x,int y,float amp,float aMin,float aDiap,
			float code,float codeMin,float codeDiap,
			double width,double height){
		prepareRectFont(x, y, amp, aMin, aDiap, code, codeMin, codeDiap, width, height);
		g.setColor(c);
		g.fillRect(this.x, this.y, this.width, this.height);
	}
	
	/**
	 * @param x upper left corner (at frame graph)
	 * @param y
	 * @param amp
	 * @param aMin
	 * @param aDiap
	 * @param code
	 * @param codeMin
	 * @param codeDiap
	 * @param width cell max width const at fr gr
	 * @param height cell max height const
	 */
	public void drawRectFont(int x,int y,float amp,float aMin,float aDiap,
			float code,float codeMin,float codeDiap,
			double width,double height){
		prepareRectFont(x, y, amp, aMin, aDiap, code, codeMin, codeDiap, width, height);
		drawUsingGraph();
	}
	
	/**
	 * @param x upper left corner (at frame graph)
	 * @param y
	 * @param amp
	 * @param aMin
	 * @param aDiap
	 * @param code
	 * @param width cell max width const at fr gr
	 * @param height cell max height const
	 */
	public void drawRectFont(int x,int y,float amp,float aMin,float aDiap,Color code,
			double width,double height){
		prepareRectFont(x, y, amp, aMin, aDiap, code, width, height);
		drawUsingGraph();
	}
	
	/**
	 * Draws the prepared rectangle relative to the axis origin, so setFrameGraphParam must come
	 * first; an unknown variant draws nothing. The -1 makes a cell at offset 0 include the origin
	 * pixel. Variants passing (height, width) draw the cell transposed, with the axes exchanged.
	 */
	private void drawUsingGraph(){
		g.setColor(c);
		switch (variant){
		case BOTTOM_LEFT:
			g.fillRect(xOrigin+x, yOrigin-(y+height-1), width, height);
			break;
		case BOTTOM_RIGHT:
			g.fillRect(xOrigin-(y+height-1), yOrigin-(x+width-1), height, width);
			break;
		case TOP_LEFT:
			g.fillRect(xOrigin+y, yOrigin+x, height, width);
			break;
		case TOP_RIGHT:
			g.fillRect(xOrigin-(x+width-1), yOrigin+y, width, height);
			break;
		case BOTTOM_LEFT_A:
			g.fillRect(xOrigin+y, yOrigin-(x+width-1), height, width); //swapped
			break;
		case BOTTOM_RIGHT_A:
			g.fillRect(xOrigin-(x+width-1), yOrigin-(y+height-1), width, height);
			break;
		case TOP_LEFT_A:
			g.fillRect(xOrigin+x, yOrigin+y, width, height);
			break;
		case TOP_RIGHT_A:
			g.fillRect(xOrigin-(y+height-1), yOrigin+x, height, width);
			break;
		}
	}
	
	
	/**
	 * The cell shrinks about its centre by q. The +0.5 before rounding gives a 1 pixel cell at
	 * q=0: width 10 and q=0.5 give round(5.5)=6, then x offset (int)(10-6)/2=2.
	 */
	private void prepareRectFont(int x,int y,float amp,float aMin,float aDiap,
			float code,float codeMin,float codeDiap,double width,double height){
		double q;
		// A missing amplitude or code draws a full-size gray cell.
		if (amp!=noValue && code!=noValue){
			q=(double)(amp-aMin)/aDiap; //q in range 0..1.0
			c=colorScale.getColor((double)(code-codeMin)/codeDiap);
		}else{
			q=1.0;
			c=noValueColor;
		}
		this.width=(int)Math.round(q*width+0.5);
		this.height=(int)Math.round(q*height+0.5);
		this.x=x+(int)(width-this.width)/2;
		this.y=y+(int)(height-this.height)/2;
	}
	
	/**
	 * 
	 * @param x upper left corner (at frame graph)
	 * @param y
	 * @param amp
	 * @param aMin
	 * @param aDiap
	 * @param code
	 * @param width cell max width const at fr gr
	 * @param height
	 */
	private void prepareRectFont(int x,int y,float amp,float aMin,float aDiap,Color code,
			double width,double height){
		// Unlike the float-code version, amp is clamped to 0..1 of the range and there is no +0.5,
		// so amp<=aMin yields a zero-size cell that draws nothing. The color is used as given.
		double q;
		if (amp==noValue){
			q=1.0;
			c=noValueColor;
		}else if (amp<=aMin){
			q=0;
			c=code;
		}else if (amp>=aMin+aDiap){
			q=1.0;
			c=code;
		}else{
			q=(amp-aMin)/aDiap;
			c=code;
		}
		this.width=(int)Math.round(q*width);
		this.height=(int)Math.round(q*height);
		this.x=x+(int)(width-this.width)/2;
		this.y=y+(int)(height-this.height)/2;
	}
	
	public void setFrameGraphParam(FrameGraph fg){
		g=fg.getGraphics();
		// Encodes the layout as 10*origin type + orientation, matching the constants above.
		variant=10*fg.getOriginType()+fg.getOrientation();
		xOrigin=fg.getXAxis().getXOrigin();
		yOrigin=fg.getXAxis().getYOrigin();
	}
	
	public void setGraphics(Graphics g){
		this.g	= g;
	}
	
	public ColorScale getColorScale(){
		return colorScale;
	}
	public void setColorScale(ColorScale cs){
		this.colorScale=cs;
	}
	
	/**
	 * Holds max+1, so a cell is split into max+1 amplitude steps. It must be set before the
	 * int-amplitude drawing methods.
	 */
	public void setMaxAmplitude(double max){
		maxAmpPlusOne=max+1.0;
	}
	
	/**
	 * With max 3 (maxAmpPlusOne 4) and width 40, a step is 10. amp 2 gives width round(20.5)=21
	 * and x offset round((4-2)/2*10)=10.
	 */
	public void drawRectFont(Graphics g, int x, int y, int amp, int code,
			double width, double height) {
		width /= maxAmpPlusOne; height/=maxAmpPlusOne;
		g.setColor(C16.get(code));
		g.fillRect(x+(int)Math.round((maxAmpPlusOne-amp)/2.0*width), y+(int)Math.round((maxAmpPlusOne-amp)/2.0*height), (int)Math.round(width*amp+0.5), (int)Math.round(height*amp+0.5));
		
	}
	
	public void drawNumberFont(Graphics g, int x, int y, int amp, int code, int backColor,
			double width, double height, int number) {
		width /= maxAmpPlusOne; height/=maxAmpPlusOne;
		g.setColor(C16.get(code));
		int xx=x+(int)Math.round((maxAmpPlusOne-amp)/2.0*width);
		int yy=y+(int)Math.round((maxAmpPlusOne-amp)/2.0*height);
		int ww=(int)Math.round(width*amp+0.5);
		int hh=(int)Math.round(height*amp+0.5);
		g.fillRect(xx, yy, ww, hh);
		// The number is drawn only when a step is wider than 1.6 and taller than 0.7.
		// Integer.MAX_VALUE means no number.
		if (width>1.6 && height>0.7 && number!=Integer.MAX_VALUE){
			// Background 15 uses black text. Otherwise codes 8, 10 and 11 use C16 entry 13, and
			// all others use entry 15.
			if (backColor==15){
				g.setColor(Color.black);
			}else{
				if (code!=10 && code!=11 && code!=8){
					g.setColor(C16.get(15));
				}else{
					g.setColor(C16.get(13));
				}
			}
			String n="";
			// Pads to three characters with spaces. Negative numbers also get two spaces.
			if (number<100) n=" ";
			if (number<10) n="  ";
			// The text is placed at the cell centre, moved 10 left and 5 down for the baseline.
			g.drawString(n+number,
					x+ (int)Math.round((maxAmpPlusOne-amp)/2.0*width)
					+(int)Math.round(0.5*(width*amp+0.5)-10),
					y+ (int)Math.round((maxAmpPlusOne-amp)/2.0*height)
					+(int)Math.round(0.5*(height*amp+0.5)+5)
					);
		}		
	}
	public void drawPixel(Graphics g,int x,int y,int aAmp,int color,double sx,double sy){
		g.setColor(C16.get(color));
		// The glyph index is amplitude over max times 15, capped at 15. With max 3 and aAmp 2 it
		// is round(10.0)=10.
		int n=Math.min((int)Math.round(aAmp/(maxAmpPlusOne-1)*15.0), 15);
		byte[] a=OFC[n];
		// The cell is split into 6 columns and 5 rows. Dots are offset by half a step, and their
		// size is rounded up.
		double dx=sx/6.0,dy=sy/5.0;
		int width =(int)Math.round(dx+0.5);
		int height=(int)Math.round(dy+0.5);
		double dx2=dx/2.0, dy2=dy/2.0;
		for (int i0=0;i0<FONT_HEIGHT;i0++){
			// The last array row is drawn at the top, so OFC rows run bottom row first.
			byte b=a[FONT_HEIGHT-1-i0];
			// Bit 0x10 is drawn in column 4, the rightmost, and each lower bit one column to its
			// left.
			byte mask=(byte)0x10;
			for (int i=FONT_WIDTH-1;i>=0;i--){
				if ((b&mask)>0){
					g.fillRect((int)Math.round(x+i*dx+dx2), (int)Math.round(y+i0*dy+dy2), width, height);
				}
				mask>>=1;
			}
		}
	}
}
