/*
 * Angle passes a period of 2π to its superclass. Its static helpers for mean, deviation and
 * distance all delegate to one shared instance created when the class loads.
 */
package edu.zenvero.lgdc.math;

public class Angle extends CA {

    private static final Angle angle = new Angle();

    public Angle()
    {
        this(0.);
    }

    public Angle(double val)
    {
        // The period 2π is passed before set(val), so the value is set on an already configured
        // superclass.
        super(2.*Math.PI);
        set(val);
    }

    public static double meanValue(double[] val)
    {
        return angle.getMeanValue(val);
    }

    public static double meanValue(double[] val, int startInd, int qty)
    {
        return angle.getMeanValue(val, startInd, qty);
    }

    public static double deviation(double[] val)
    {
        return angle.getDeviation(val);
    }

    public static double deviation(double[] val, double avg)
    {
        return angle.getDeviation(val, avg);
    }

    public static double deviation(double[] val, int startInd, int qty)
    {
        return angle.getDeviation(val, startInd, qty);
    }

    /**
     * This method is not static, yet it delegates to the shared instance rather than to this
     * object.
     */
    public double deviation(double[] val, int startInd, int qty,
                                                          double avg)
    {
        return angle.getDeviation(val, startInd, qty, avg);
    }

    public static double distance(double arg1, double arg2)
    {
        return angle.getDistance(arg1, arg2);
    }
}
