/*
 * Keeps a uniform UT time grid whose step, 15 minutes by default, divides a day evenly. After
 * setUTs, it also holds an array of nodes covering the day that ends at a given time, plus a
 * forecast extension. findClosestTimeStep and the snap and bound methods measure from the first
 * node of that array, so setUTs must run before them. setUTs uses the current step, so
 * setNewTimeStep should come first. The other helpers work from midnight or from an explicit start
 * time.
 */
package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.time.TimeScale;

import java.util.Calendar;

public class TimeGrid {
	public static final int DEFAULT_TIME_STEP = 15;

	/**
	 * Acts as the smallest step accepted by checkTimeStep, so steps under 2 minutes are rejected.
	 */
	public static final int MAX_TIME_STEP = 2;

	private int timeStep = DEFAULT_TIME_STEP;

	/**
	 * Computed from the default step: 1440/15 gives 96 nodes per day. setNewTimeStep recomputes
	 * it.
	 */
	private int nDiurnalSteps = (60*24)/timeStep;

	private TimeScale[] timesUT = null;

	/**
	 * Extra minutes beyond the day window; setUTs adds forecastPeriod_min/timeStep nodes for them.
	 */
	private long forecastPeriod_min = 0; 

	public void setForecastPeriod(long forecastPeriod_min) {
		this.forecastPeriod_min = forecastPeriod_min;
	}	

	public void setNewTimeStep(int timeStep_min) {
		// The step must divide 1440 exactly, so a step of 7 fails (1440%7=5) while 30 gives 48
		// steps. An existing timesUT array is not rebuilt here.
		if ( ! checkTimeStep(1440, timeStep_min) ){
			throw new RuntimeException("Check time grid step");
		}
		timeStep = timeStep_min; 
		nDiurnalSteps = (60*24)/timeStep;
	}

	public int getTimeStep_min() {
		return timeStep;
	}
	
	public int getNumDiurnalSteps() {
		return nDiurnalSteps;
	}

	public static boolean checkTimeStep(int range, int step) {
		if (range%step != 0 || step < MAX_TIME_STEP) {
			return false;
		} else {
			return true;
		}
	}

	public TimeScale getTime(
			final TimeScale startTime,
			final int iTime)
	{
		return new TimeScale(
				startTime.getTimeInMinutes() + iTime * timeStep);
	}

	public int findClosestTimeStep(TimeScale time) {
		// Needs timesUT from setUTs. A time 22 minutes after the first node with a 15-minute step
		// gives 1.47, which rounds to index 1. Times outside the array give indices that are
		// negative or past its end.
		final double minutesSinceStart = time.diffIn(Calendar.MINUTE, timesUT[0]);
		final int iTime = (int)Math.round(minutesSinceStart / timeStep);
		return iTime;
	}

	public int timeToDiurnalPhaseIndex(TimeScale time) {
		// Minutes since midnight
		double minuteOfDay = time.getTimeSinceMidnightIn(Calendar.MINUTE);
		// location on the time grid: offset from the day start 
		int iTime = (int)Math.round(minuteOfDay/timeStep);
		// Rounding near midnight can reach nDiurnalSteps: 23:55 with a 15-minute step gives 95.67,
		// which rounds to 96 and wraps to 0.
		return (iTime + nDiurnalSteps) % nDiurnalSteps;
	}

	public int findTimeNode(
			final TimeScale time,
			final TimeScale startTime)
	{
		// return nearest time node position relative to startTime
		final double minutes = time.getTimeInMinutes() - startTime.getTimeInMinutes();
		return (int)Math.round(minutes/timeStep);
	}
	
	public void findOffsetedTime(
			final TimeScale time,
			final int offsetInMinutes,
			final boolean before)
	{
		// Modifies the caller's object. Seconds and milliseconds are cleared first, and the result
		// overwrites it.
		time.set(Calendar.MILLISECOND,0);
		time.set(Calendar.SECOND,0);

		// Floors the time of day to a grid node and adds the offset. At 10:37 with a 15-minute
		// step and offset 5, temp is 10:35. The before branch keeps 10:35, and the after branch
		// steps to 10:50.
		int minutes = timeStep*(int)Math.floor(time.getTimeSinceMidnightIn(Calendar.MINUTE)/timeStep);
		TimeScale temp = time.startOfDay();
		temp.add(Calendar.MINUTE,minutes + offsetInMinutes);

		// finds previous grid step
		while(before && temp.after(time)) {
			temp.add(Calendar.MINUTE, -timeStep);
		}
		
		// finds next grid step
		while(!before && temp.before(time)) {
			temp.add(Calendar.MINUTE, timeStep);
		}

		time.setTimeInMillis(temp.getTimeInMillis());
	}

	public void findClosestOffsetedTime(
			final TimeScale time,
			final int offsetInMinutes)
	{	
		TimeScale beforeTime = new TimeScale(time.getTimeInMinutes());
		TimeScale afterTime = new TimeScale(time.getTimeInMinutes());

		findOffsetedTime(beforeTime, offsetInMinutes, true);
		findOffsetedTime(afterTime, offsetInMinutes, false);

		final double delayBefore = Math.abs(time.getTimeInMinutes() - beforeTime.getTimeInMinutes());
		final double delayAfter = Math.abs(time.getTimeInMinutes() - afterTime.getTimeInMinutes());

		// On a tie, the earlier node wins.
		time.setTimeInMinutes((delayAfter < delayBefore) ? afterTime.getTimeInMinutes() : beforeTime.getTimeInMinutes());
	}	

	public boolean isTimeOffseted(
			final TimeScale time,
			final int offsetInMinutes)
	{
		// Tests the minute of the hour modulo the step. With a step of 15 and offset 5, minute 20
		// matches. An offset that is negative, or at least the step, never matches.
		if (time.get(Calendar.MINUTE) % timeStep == offsetInMinutes) {
			return true;
		} else {
			return false;
		}
	}
	
	public int calculateNumberTimeSteps(
			final TimeScale startTime, 
			final TimeScale endTime) 
	{
		// Counts both endpoints: 00:00 to 01:00 with a 15-minute step gives 4+1=5 nodes.
		return (int)((endTime.getTimeInMinutes() - 
				startTime.getTimeInMinutes())/timeStep) + 1;
	}
	
	public TimeScale snapToClosestGrid(
			final TimeScale time)
	{
		TimeScale timeAdjusted = new TimeScale(timesUT[0].getTimeInMillis());
		// The result is rebuilt from the first node plus whole steps, so it lies exactly on the
		// grid.
		timeAdjusted.addMillis(60_000L*timeStep*findClosestTimeStep(time));
		return timeAdjusted;
	}
	
	public TimeScale snapToEarlierGrid(
			final TimeScale time)
	{
		TimeScale timeAdjusted = snapToClosestGrid(time);
		if (timeAdjusted.after(time)) {
			timeAdjusted.add(Calendar.MINUTE, -getTimeStep_min());
		}
		return timeAdjusted;
	}
	
	public TimeScale lowerBoundSnapped(
			final TimeScale startTime)
	{
		TimeScale fromTime = snapToClosestGrid(startTime);
		// The bound sits half a step before the node, plus one millisecond (1/60/1000 minute). For
		// a 10:00 node with a 15-minute step, it starts at 09:52:30.001, so it does not touch the
		// previous node's window.
		return new TimeScale(fromTime.getTimeInMinutes() - timeStep/2. + 1./60/1000);
	}

	public TimeScale upperBoundSnapped(
			final TimeScale endTime)
	{
		TimeScale toTime = snapToClosestGrid(endTime);
		return new TimeScale(toTime.getTimeInMinutes() + timeStep/2. - 1./60/1000);
	}

	public TimeScale getOneDayWindowStart(TimeScale tov) 
	{
		// Uses the same first-node formula as setUTs, so a 24-hour window of nDiurnalSteps nodes
		// ends exactly at tov.
		return new TimeScale(tov.getTimeInMinutes()-1440 + getTimeStep_min());
	}

	public TimeScale getOneDayWindowStartQuery(TimeScale tov) 
	{
		return lowerBoundSnapped(getOneDayWindowStart(tov));
	}

	public void setUTs(final TimeScale tov)
	{
		final double start = tov.getTimeInMinutes()-1440+timeStep;
		final int nTimeNodes = getNumDiurnalSteps();
		// With a 15-minute step and a 60-minute forecast, this gives 96+4=100 nodes. Node
		// nDiurnalSteps-1 equals tov.
		final int totalTimeNodes = nTimeNodes + (int)(forecastPeriod_min/timeStep);
		timesUT = new TimeScale[totalTimeNodes];
		for (int iTime = 0; iTime < totalTimeNodes; iTime++) {
			timesUT[iTime] = new TimeScale(start+timeStep*iTime);
		}
		
	}
	
	public TimeScale[] getUTs() {
		return timesUT;
	}
	
	public TimeScale getTov() {
		// By the setUTs layout, this is the last diurnal node, which is tov itself.
		return timesUT[nDiurnalSteps-1];
	}
	
	public long getForecastPeriod_minutes() {
		return forecastPeriod_min;
	}
	
}
