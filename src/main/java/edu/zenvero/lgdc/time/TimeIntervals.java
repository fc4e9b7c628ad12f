package edu.zenvero.lgdc.time;

import edu.zenvero.lgdc.datatype.Intervals;

/**
 * Intervals over a TimeScale.
 */
public class TimeIntervals extends Intervals<TimeScale>	
{

}
