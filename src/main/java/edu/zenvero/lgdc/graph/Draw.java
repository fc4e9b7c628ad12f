package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.datatype.geom.R2;
import edu.zenvero.lgdc.format.FC;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextArea;

// This is static class with drawing utility methods
@SuppressWarnings("serial")
public final class Draw
{
    // control of screen anti-aliasing (affects font also)
    //
    // on - good quality rendering
    // off - fast rendering
    protected static boolean qualityRendering = true;

    // graphic primitive quality rendering utilities
    //
    // Get Quality Rendering
    public static boolean getQualityRendering()
    {
        return qualityRendering;
    }

    // Set Quality Rendering
    public static void setQualityRendering(boolean value)
    {
        // Listeners are notified only when the value actually changes, so setting the same value
        // twice fires one event at most.
        if(value != qualityRendering)
        {
            qualityRendering = value;
            fireQualityRenderingEvent(new QualityRenderingEvent(Draw.class,
                qualityRendering));
        }
    }

    // Set Quality Rendering for given Graphics using class default - if g null ignore
    public static void setQualityRendering(Graphics g)
    {
        setQualityRendering(g, qualityRendering);
    }

    // Set Quality Rendering quality option for given Graphics - if g null ignore
    public static void setQualityRendering(Graphics g, boolean quality)
    {
        if(g == null)
            return;
        // Throws ClassCastException if g is not a Graphics2D.
        Graphics2D g2D = (Graphics2D)g;
        if(quality)
        {
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                 RenderingHints.VALUE_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        else
        {
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                 RenderingHints.VALUE_ANTIALIAS_OFF);
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }
    }

    // Quality Rendering listeners vector
    private static Vector<QualityRenderingListener> qualityRenderingListeners =
        new Vector<QualityRenderingListener>();

    // Quality Rendering listeners control vector
    public static void addQualityRenderingListener(QualityRenderingListener l)
    {
        qualityRenderingListeners.add(l);
    }

    public static void removeQualityRenderingListener(QualityRenderingListener l)
    {
        qualityRenderingListeners.remove(l);
    }

    private static void fireQualityRenderingEvent(QualityRenderingEvent e)
    {
        // Iterating a Vector with for-each throws ConcurrentModificationException if a listener
        // adds or removes listeners during the event.
        for(QualityRenderingListener l : qualityRenderingListeners)
            l.stateChanged(e);
    }

    // screen vector operations
    //
    //
    // Draw line
    //
    public static void drawLine(Graphics g, R2 p1, R2 p2)
    {
        g.drawLine((int)Math.round(p1.getX()), (int)Math.round(p1.getY()),
            (int)Math.round(p2.getX()), (int)Math.round(p2.getY()));
    }

    //
    // Get screen vector direction
    //
    // Screen vector directions differ from mathematical ones
    // (due to Y axis oriented down on the screen and Y axis oriented
    // up on the coordinate axis)
    //
    public static Point getScrVectorDirection(int direction)
    {
        int x = 0, y = 0;
        CheckConstants.validDirection(direction);
        switch(direction)
        {
        case 0:
            x = 1; y = 0; break;
        case 1:
            x = 0; y = -1; break;
        case 2:
            x = -1; y = 0; break;
        case 3:
            x = 0; y = 1; break;
        }
        return new Point(x, y);
    }

    //
    // Get screen side vectors
    //
    // Right hand is defined by X (shifted Y) axis
    //
    public static R2 getScrSideVector(Point vector, int side)
    {
        return getScrSideVector(new R2(vector), side);
    }

    public static R2 getScrSideVector(R2 vector, int side)
    {
        return getSideVector(vector, side, true);
    }

    // Get coordinate axis side vectors
    public static R2 getSideVector(Point vector, int side)
    {
        return getSideVector(new R2(vector), side);
    }

    public static R2 getSideVector(R2 vector, int side)
    {
        return getSideVector(vector, side, false);
    }

    public static R2 getSideVector(R2 vector, int side, boolean screenHanded)
    {
        CheckConstants.validSide(side);
        // Copies the argument so the caller's vector is never rotated in place.
        vector = new R2(vector);
        // Side 1 rotates by +90 degrees and the other side by -90 degrees. Screen handedness flips
        // the sign because screen Y is inverted.
        double rotateAngle =
            ((side == 1) ?
                (Math.PI/2) : (-Math.PI/2));
        if(screenHanded)
            rotateAngle = -rotateAngle;
        vector.rotate(rotateAngle);
        return vector;
    }

    // centering position of a given component comp1 on a given component comp2
    // if comp2 == null use default screen size
    //
    public static void centerPosition(Component comp1)
    {
        centerPosition(comp1, null);
    }

    public static void centerPosition(Component comp1, Component comp2)
    {
        Dimension s1 = comp1.getSize();
        Point l2; //first point occupied by comp2 on the screen
        Dimension s2; // comp2 screen area size

        if(comp2 == null) // use default screen size comp2 parameters
        {
            l2 = new Point(0, 0);
            s2 = Toolkit.getDefaultToolkit().getScreenSize();
        }
        else // get comp2 parameters
        {
            l2 = comp2.getLocation();
            s2 = comp2.getSize();
        }
        // A negative result means comp1 is larger than comp2 or extends past the screen origin. It
        // is clamped to 0 so the top-left corner stays visible.
        int x1 = (s2.width - s1.width)/2 + l2.x; // comp1 in the center of comp2
        // can be set off the screen if comp2 occupies only its part
        int y1 = (s2.height - s1.height)/2 + l2.y;
        if(x1 < 0)
            x1 = 0;
        if(y1 < 0)
            y1 = 0;
        comp1.setLocation(x1, y1); // move comp1 to its location
    }

    // draw line sparsely
    // on the computer screen resolution each dot is so large
    // that some points are missed and the line is uneven
    // this method deploys every other point to fill the line properly
    public static void drawSparseLine(Graphics g, int x1, int y1,
        int x2, int y2)
    {
        drawSparseLine(g, x1, y1, x2, y2, null);
    }

    public static void drawSparseLine(Graphics g, int x1, int y1,
        int x2, int y2, Color bkColor)
    {
        int step = 2; // 2 points
        // Overdraws the old line in the background color first, so dots from a previous solid line
        // do not remain.
        if(bkColor != null) // erase previous line with the background color
        {
            Color prevColor = g.getColor();
            g.setColor(bkColor);
            g.drawLine(x1, y1, x2, y2);
            g.setColor(prevColor);
        }

        // The loop steps along the axis with the larger span, so each step moves at most one pixel
        // on the other axis and no gaps appear beyond the intended every-other dot.
        if(Math.abs(x2 - x1) >= Math.abs(y2 - y1))
        {
            if(x1 != x2)
            {
                // Slope of the minor axis against the major one. Its magnitude is at most 1 here,
                // and x1 != x2 guarantees a nonzero divisor.
                double tang = (double)(y2 - y1)/(double)(x2 - x1);
                int along = x1; // iterate along the axis
                int other; // other axis
                if(x1 < x2)
                {
                    // The last dot is drawn at x2 only when the span is even, e.g. x from 0 to 5
                    // draws 0, 2 and 4.
                    while(along <= x2)
                    {
                        other = (int)Math.round(y1 + (along - x1)*tang);
                        g.drawLine(along, other, along, other);
                        along += step;
                    }
                }
                else if(x1 > x2)
                {
                    while(along >= x2)
                    {
                        other = (int)Math.round(y1 + (along - x1)*tang);
                        g.drawLine(along, other, along, other);
                        along -= step;
                    }
                }
            }
            else
                g.drawLine(x1, y1, x1, y1);
        }
        else
        {
            // Here |y2-y1| > |x2-x1| >= 0, so the divisor can never be zero.
            double tang = (double)(x2 - x1)/(double)(y2 - y1);
            int along = y1; // iterate along the axis
            int other; // other axis
            if(y1 < y2)
            {
                while(along <= y2)
                {
                    other = (int)Math.round(x1 + (along - y1)*tang);
                    g.drawLine(other, along, other, along);
                    along += step;
                }
            }
            else if(y1 > y2)
            {
                while(along >= y2)
                {
                    other = (int)Math.round(x1 + (along - y1)*tang);
                    g.drawLine(other, along, other, along);
                    along -= step;
                }
            }
        }
    }

    public static void drawThinLine(Graphics g, int x1, int y1,
        int x2, int y2)
    {
        Graphics2D g1 = (Graphics2D)g;
        Stroke s = g1.getStroke();
        g1.setStroke(new BasicStroke(0.5f));
        g1.drawLine(x1, y1, x2, y2);
        g1.setStroke(s);
    }

    public static void connectCircles(Graphics g, int x1, int y1, int x2, int y2,
        int d, int origin)
    {
        int step = 1, along1 = Integer.MIN_VALUE, other1 = Integer.MIN_VALUE,
            along2 = Integer.MIN_VALUE, other2 = Integer.MIN_VALUE;
        boolean outOfFirst = false;
        int x[] = new int[] { x1, x2 }, y[] = new int[] { y1, y2 };
        double cx[] = new double[] { x1 , x2}, cy[] = new double[] { y1, y2},
            dTmp;
        int iTmp;
        boolean alongX = true;
        double halfOfPixel = 0.5;

        // Any origin other than 0..3 means the circles are centered on the pixels themselves.
        if(origin != 2 && origin != 3 &&
            origin != 0 && origin != 1)
                origin = -1;
        // An odd diameter is centered on a pixel already, so no half-pixel shift is applied.
        if(d%2 == 1)
            origin = -1;
        // An unshifted even diameter is raised to the next odd one so the circle stays symmetric
        // about the center pixel, e.g. d = 4 becomes 5.
        if(origin == -1 && d%2 == 0)
            d += 1;

        // Compared against squared distances to avoid a square root. For d = 5 this gives 6.25.
        double radiusSquare = (d/2.0)*(d/2.0);
        // shift circle centers by half a pixel toward the origin corner
        if(origin != -1)
        {
            if(origin == 2)
            {
                cx[0] -= halfOfPixel;
                cx[1] -= halfOfPixel;
                cy[0] -= halfOfPixel;
                cy[1] -= halfOfPixel;
            }
            else if(origin == 3)
            {
                cx[0] += halfOfPixel;
                cx[1] += halfOfPixel;
                cy[0] -= halfOfPixel;
                cy[1] -= halfOfPixel;
            }
            else if(origin == 0)
            {
                cx[0] -= halfOfPixel;
                cx[1] -= halfOfPixel;
                cy[0] += halfOfPixel;
                cy[1] += halfOfPixel;
            }
            else if(origin == 1)
            {
                cx[0] += halfOfPixel;
                cx[1] += halfOfPixel;
                cy[0] += halfOfPixel;
                cy[1] += halfOfPixel;
            }
        }
        // When the segment is steeper than 45 degrees, x and y are swapped so the loop always
        // steps along the longer axis. alongX records the swap so drawing can swap back.
        if(Math.abs(x2 - x1) >= Math.abs(y2 - y1))
        {
        }
        else
        {
            dTmp = cx[0];
            cx[0] = cy[0];
            cy[0] = dTmp;
            dTmp = cx[1];
            cx[1] = cy[1];
            cy[1] = dTmp;
            iTmp = x[0];
            x[0] = y[0];
            y[0] = iTmp;
            iTmp = x[1];
            x[1] = y[1];
            y[1] = iTmp;
            alongX = false;
        }
        if(x[0] != x[1])
        {
            int start, end, otherStart, otherEnd, sI, eI;
            // Iteration runs from the smaller major coordinate. sI and eI keep track of which
            // circle the walk leaves first and which it reaches last.
            if(x[0] < x[1])
            {
                start = x[0];
                end = x[1];
                otherStart = y[0];
                otherEnd = y[1];
                sI = 0;
                eI = 1;
            }
            else
            {
                start = x[1];
                end = x[0];
                otherStart = y[1];
                otherEnd = y[0];
                sI = 1;
                eI = 0;
            }
            double tang = (double)(otherEnd - otherStart)/(double)(end - start);
            // Starts one past the first center, since the center itself always lies inside its own
            // circle.
            int other, along = start + 1; // iterate along the axis
            while(along <= end)
            {
                other = (int)Math.round(otherStart + (along - start)*tang);
                // The first pixel outside the start circle becomes the visible line's start, and
                // it is recorded only once.
                if(!outOfFirst &&
                    (along - cx[sI])*(along - cx[sI]) + (other - cy[sI])*
                        (other - cy[sI]) > radiusSquare)
                {
                    along1 = along;
                    other1 = other;
                    outOfFirst = true;
                }
                if(outOfFirst)
                {
                    // On reaching the end circle, the line is drawn up to the last pixel still
                    // outside it. If the walk entered the end circle right after leaving the
                    // first, along2 is still unset and nothing is drawn.
                    if((along - cx[eI])*(along - cx[eI]) + (other - cy[eI])*
                        (other - cy[eI]) <= radiusSquare)
                    {
                        if(along2 != Integer.MIN_VALUE)
                        {
                            if(alongX)
                                g.drawLine(along1, other1, along2, other2);
                            else
                                g.drawLine(other1, along1, other2, along2);
                        }
                        return;
                    }
                    along2 = along;
                    other2 = other;
                }
                along += step;
            }
        }
    }

    // object data control subroutines
    //
    // disable/enable component comp and all its subcomponents
    public static void setEnabled(Component comp, boolean flag)
    {
        if(comp instanceof Container)
        {
            Container cont = (Container)comp;
            Component[] components = cont.getComponents();
            // Children are handled before the container itself, recursing through the whole
            // component tree.
            for(int i = 0; i < components.length; i++)
                setEnabled(components[i], flag);
            comp.setEnabled(flag);
        }
        else
            comp.setEnabled(flag);
    }

    // set foreground for component comp and all its subcomponents
    public static void setForeground(Component comp, Color color)
    {
        if(comp instanceof Container)
        {
            Container cont = (Container)comp;
            Component[] components = cont.getComponents();
            for(int i = 0; i < components.length; i++)
                setForeground(components[i], color);
            comp.setForeground(color);
        }
        else
            comp.setForeground(color);
    }

    // set background for component comp and all its subcomponents
    public static void setBackground(Component comp, Color color)
    {
        if(comp instanceof Container)
        {
            Container cont = (Container)comp;
            Component[] components = cont.getComponents();
            for(int i = 0; i < components.length; i++)
                setBackground(components[i], color);
            // A JComboBox container keeps its own background and is made non-editable instead,
            // although its children are still recolored.
            if(!(comp instanceof JComboBox))
                comp.setBackground(color);
            else
                ((JComboBox)comp).setEditable(false);
        }
        else
            comp.setBackground(color);
    }

    // text area control subroutines
    //
    // rebuild text areas and return new best dimensions
    public static Dimension rebuildTextArea(JTextArea ta)
    {
        boolean changed = true;
        String str = ta.getText();
        String[] lines, tableDefLines = FC.str2LinesArray(str);
        // Text with 100 lines or more is measured as is. Shorter text gets an empty line above and
        // below and four spaces on each side.
        if(tableDefLines.length < 100)
        {
            // make free space frame for text to avoid stickiness to the panel
            // border
            lines = new String[tableDefLines.length + 2];
            for(int i = 0; i < tableDefLines.length; i++)
                lines[i + 1] = new StringBuilder("    ").append(
                    tableDefLines[i]).append("    ").toString();
            lines[0] = "";
            lines[tableDefLines.length + 1] = "";
        }
        else
        {
            lines = tableDefLines;
            changed = false;
        }
        // calculate optimal size of the area
        // width
        FontMetrics fm = ta.getFontMetrics(ta.getFont());
        int width = 0;
        for(int i = 0; i < lines.length; i++)
        {
            int len = fm.stringWidth(lines[i]);
            if(width < len)
                width = len;
        }
        // Adds 10% margin, but at least 5 pixels, e.g. 200 px becomes 220 and 30 px becomes 35.
        width += Math.max((int)(width*0.1), 5);
        if(changed)
        {
            ta.setText("");
            for(int i = 0; i < lines.length; i++)
            {
                ta.append(lines[i]);
                if(i != lines.length - 1)
                    ta.append("\n");
            }
        }
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        width = Math.min(width, (int)(scrSize.width*0.75)); // set limit for width
        // Each line is allowed 1.4 times the font height. Width and height are each capped at 75%
        // of the screen.
        int height = lines.length*(int)(1.4*fm.getHeight());
        height = Math.min(height, (int)(scrSize.height*0.75)); // set limit for height
        return new Dimension(width, height);
    }

    // make alpha composite with transparency alpha
    public static AlphaComposite makeComposite(float alpha)
    {
        int type = AlphaComposite.SRC_OVER;
        // SRC_OVER blends the source over the destination. alpha must be within 0..1, or
        // getInstance throws IllegalArgumentException.
        return(AlphaComposite.getInstance(type, alpha));
    }
}
