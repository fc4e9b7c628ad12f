package edu.zenvero.lgdc.format;

import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.Calendar;

/**
 * Grid of an IONEX record: latitudes and longitudes as {first, last, step} triplets (as in the
 * LAT1 / LAT2 / DLAT and LON1 / LON2 / DLON header lines), one height and the times of the maps
 * (first and last epoch with the interval between maps).
 */
public class IonexGrid {

	/**
	 * Values are kept even when isGood() is false. A step whose sign runs against first-to-last
	 * then gives zero or negative counts.
	 */
	private double[] latTriplet = null;
	private double[] lonTriplet = null;
	private double altitude_km = 0;
	private TimeScale startTime = null;
	private TimeScale stopTime = null;
	private int cadence_sec = 0;

	public IonexGrid() {
	}

	/** Clears the grid */
	public void reset() {
		latTriplet = null;
		lonTriplet = null;
		altitude_km = 0;
		startTime = null;
		stopTime = null;
		cadence_sec = 0;
	}

	/**
	 * Sets the grid from IONEX header values.
	 * @param latTriplet	{LAT1, LAT2, DLAT}
	 * @param lonTriplet	{LON1, LON2, DLON}
	 * @param altitude_km	height of the maps, km
	 * @param first			epoch of the first map
	 * @param last			epoch of the last map
	 * @param cadence_sec	interval between maps, seconds (0 for a single map)
	 * @return true if the values make a grid
	 */
	public boolean set(double[] latTriplet, double[] lonTriplet, double altitude_km,
			TimeScale first, TimeScale last, int cadence_sec) {
		// Clearing first means a refused call leaves the grid empty, so isGood() is false instead
		// of the previous grid staying in place.
		reset();
		if (latTriplet == null || lonTriplet == null || latTriplet.length != 3 || lonTriplet.length != 3
				|| latTriplet[2] == 0 || lonTriplet[2] == 0 || first == null || last == null
				|| cadence_sec < 0 || last.before(first)) {
			System.err.println("IONEX grid: illegal grid or time values");
			return false;
		}
		// The copies keep later changes to the caller's arrays out of the grid.
		this.latTriplet = latTriplet.clone();
		this.lonTriplet = lonTriplet.clone();
		this.altitude_km = altitude_km;
		// A new TimeScale for each epoch keeps later changes to the caller's objects out of the
		// grid.
		this.startTime = new TimeScale(first.getTimeInMillis());
		this.stopTime = new TimeScale(last.getTimeInMillis());
		this.cadence_sec = cadence_sec;
		return isGood();
	}

	/**
	 * Sets the grid from a GAMBIT earth grid: the pole rows are left out and the first longitude
	 * is repeated at the end, from north to south and from -180 to 180.
	 */
	public boolean set(EarthGrid grid, double altitude_km, TimeScale first, TimeScale last, int cadence_sec) {
		final double dLat = grid.getLatitudeStep();
		final double dLon = grid.getLongitudeStep();
		// With a 2.5 degree grid the latitudes are {87.5, -87.5, -2.5}, giving 71 rows. With 5
		// degree longitudes the longitudes are {-180, 180, 5}, giving 73 columns.
		return set(new double[] {90 - dLat, -90 + dLat, -dLat}, new double[] {-180, 180, dLon},
				altitude_km, first, last, cadence_sec);
	}

	/** @return true if the grid is set and its sizes agree */
	public boolean isGood() {
		return latTriplet != null && lonTriplet != null && startTime != null
				&& getTotalLatitudes() > 0 && getTotalLongitudes() > 0 && getTotalTimes() > 0;
	}

	/** @return true if there is one map for each time of the grid */
	public boolean checkCadence(double[][] maps) {
		if (maps == null || maps.length != getTotalTimes()) {
			System.out.println("IONEX grid: " + (maps == null ? 0 : maps.length) + " maps for "
					+ getTotalTimes() + " times of the grid");
			return false;
		}
		return true;
	}

	private static int count(double[] triplet) {
		if (triplet == null) return 0;
		// Rounding absorbs floating error in the span. For example, (-87.5 - 87.5) / -2.5 = 70,
		// giving 71 nodes.
		return (int) Math.round((triplet[1] - triplet[0]) / triplet[2]) + 1;
	}

	public int getTotalLatitudes() { return count(latTriplet); }

	public int getTotalLongitudes() { return count(lonTriplet); }

	public int getTotalTimes() {
		if (startTime == null) return 0;
		if (cadence_sec == 0) return 1;
		// Integer division drops a part-interval at the end. For example, 86400 s at 7200 s gives
		// 13 maps, and 86000 s gives 12.
		return (int) ((stopTime.getTimeInMillis() - startTime.getTimeInMillis()) / 1000 / cadence_sec) + 1;
	}

	public double[] getLatitudeTriplet() { return latTriplet; }

	public double[] getLongitudeTriplet() { return lonTriplet; }

	/** @return {height, height, 0}: the maps are at one height */
	public double[] getAltitudeTriplet() { return new double[] {altitude_km, altitude_km, 0}; }

	public TimeScale getStartTime() { return startTime; }

	public TimeScale getStopTime() { return stopTime; }

	public int getCadence_sec() { return cadence_sec; }

	/** @return the epoch of the map with this index */
	public TimeScale getTime(int mapIndex) {
		final TimeScale t = new TimeScale(startTime.getTimeInMillis());
		// The index is not checked against the number of maps.
		t.add(Calendar.SECOND, mapIndex * cadence_sec);
		return t;
	}

	/**
	 * @return the index of the map closest to the time t, or -1 if t is outside the times of the grid
	 */
	public int getIndex(TimeScale t) {
		if (startTime == null || t.before(startTime) || t.after(stopTime))
			return -1;
		if (cadence_sec == 0)
			return t.getTimeInMillis() == startTime.getTimeInMillis() ? 0 : -1;
		// Rounding picks the nearest map. Past the last whole interval it can reach
		// getTotalTimes(), which is refused below.
		final int index = (int) Math.round((t.getTimeInMillis() - startTime.getTimeInMillis()) / 1000.0 / cadence_sec);
		return index < getTotalTimes() ? index : -1;
	}
}
