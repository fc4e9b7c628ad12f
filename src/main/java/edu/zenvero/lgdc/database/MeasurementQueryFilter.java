/*
 * Holds optional query limits for measurements: a time range with inclusive or exclusive ends, a
 * set of station codes, and per-station times to exclude. acceptTime and acceptStation test single
 * values in memory. appendNotIncludedStationTimes turns the exclusions into an SQL condition
 * appended to a caller's builder. Station codes are stored uppercased, so all station matching
 * ignores case.
 */
package edu.zenvero.lgdc.database;

import edu.zenvero.lgdc.time.TimeScale;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Filter for querying measurements
 * 
 */
public class MeasurementQueryFilter {
	protected TimeScale minTime;
	protected boolean minTimeIncluded = true;
	protected TimeScale maxTime;
	/**
	 * Defaults to false, while minTimeIncluded defaults to true, so an unset filter gives a
	 * half-open range.
	 */
	protected boolean maxTimeIncluded;
	protected Set<String> stationUniqueCodes;
	protected Map<String, Set<TimeScale>> notIncludedStationTimes;

	public MeasurementQueryFilter() {
		super();
	}

	/**
	 * Builds the half-open range [minTime, maxTime).
	 */
	public MeasurementQueryFilter (TimeScale minTime, TimeScale maxTime) {
		this (minTime, true, maxTime, false);
	}

	public MeasurementQueryFilter (TimeScale minTime, boolean minTimeIncluded,
															TimeScale maxTime, boolean maxTimeIncluded) {
		super();
		this.minTime = minTime;
		this.minTimeIncluded = minTimeIncluded;
		this.maxTime = maxTime;
		this.maxTimeIncluded = maxTimeIncluded;
	}

	/**
	 * A null bound leaves that side open. With min 10 and max 20 from the two-argument
	 * constructor, 10 passes and 20 fails because the upper end is excluded.
	 */
	public boolean acceptTime (TimeScale time) {
		if (minTime != null)
			if (time.before (minTime) || !minTimeIncluded && time.equals (minTime))
				return false;
		if (maxTime != null)
			if (maxTime.before (time) || !maxTimeIncluded && time.equals (maxTime))
				return false;
		return true;
	}

	/**
	 * A null set accepts every station, but an empty set accepts none.
	 */
	public boolean acceptStation (String stationUniqueCode) {
		if (stationUniqueCodes != null)
			if (!stationUniqueCodes.contains (stationUniqueCode.toUpperCase())) return false;
		return true;
	}

	public TimeScale getMinTime() {
		return minTime;
	}

	public void setMinTime (TimeScale minTime) {
		this.minTime = minTime;
	}

	public boolean isMinTimeIncluded() {
		return minTimeIncluded;
	}

	public void setMinTimeIncluded (boolean minTimeIncluded) {
		this.minTimeIncluded = minTimeIncluded;
	}

	public TimeScale getMaxTime() {
		return maxTime;
	}

	public void setMaxTime (TimeScale maxTime) {
		this.maxTime = maxTime;
	}

	public boolean isMaxTimeIncluded() {
		return maxTimeIncluded;
	}

	public void setMaxTimeIncluded (boolean maxTimeIncluded) {
		this.maxTimeIncluded = maxTimeIncluded;
	}

	public Set<String> getStationUniqueCodes() {
		return stationUniqueCodes;
	}

	/**
	 * Copies the codes into a new uppercased set, so later changes to the caller's set have no
	 * effect, and codes that differ only in case collapse into one.
	 */
	public void setStationUniqueCodes (Set<String> stationUniqueCodes) {
		if (stationUniqueCodes != null) {
			this.stationUniqueCodes = new HashSet<>(2*stationUniqueCodes.size(), 0.5f);
			for (String stationCode : stationUniqueCodes)
				this.stationUniqueCodes.add (stationCode.toUpperCase());
		} else
			this.stationUniqueCodes = null;
	}
	/**
	 * Replaces any earlier set with one that holds only this code.
	 */
	public void setStationUniqueCode (String stationUniqueCode) {
		stationUniqueCodes = new HashSet<>(Arrays.asList (new String[] { stationUniqueCode.toUpperCase() }));
	}

	public Map<String, Set<TimeScale>> getNotIncludedStationTimes() {
		return notIncludedStationTimes;
	}

	/**
	 * Only the keys are uppercased; the time sets are stored as given. If two keys differ only in
	 * case, one overwrites the other.
	 */
	public void setNotIncludedStationTimes (Map<String, Set<TimeScale>> notIncludedStationTimes) {
		if (notIncludedStationTimes != null) {
			this.notIncludedStationTimes = new HashMap<>(2 * notIncludedStationTimes.size(), 0.5f);
			Set<Entry<String, Set<TimeScale>>> entries = notIncludedStationTimes.entrySet();
			for (Entry<String, Set<TimeScale>> entry : entries)
				this.notIncludedStationTimes.put (entry.getKey().toUpperCase(), entry.getValue());
		} else
			this.notIncludedStationTimes = null;
	}

	/**
	 * For {"ST1": {t1, t2}} with field names code and time, this appends " AND NOT ((code='ST1'
	 * AND time" followed by DBUtil.asInList of the set, then "))". Further stations are joined
	 * with " OR ".
	 */
	public StringBuilder appendNotIncludedStationTimes (StringBuilder strB,
															String stationCodeFildName, String TimeFieldName) {
		if (notIncludedStationTimes != null) {
			// Remembers the length so the opening " AND NOT (" can be taken back if no station
			// gets added.
			int startLength = strB.length();
			strB.append (" AND NOT (");
			String stationCode;
			Set<TimeScale> set;
			Set<String> keys = notIncludedStationTimes.keySet();
			boolean stationAdded = false;
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				stationCode = i.next();
				set = notIncludedStationTimes.get (stationCode);
				// Stations with a null or empty time set add nothing, because an empty group would
				// leave invalid SQL.
				if (set != null && !set.isEmpty()) {
					if (stationAdded)
						strB.append (" OR ");
					else
						stationAdded = true;
					strB.append ("(");
					// single quotes are doubled to keep the literal intact
					strB.append (stationCodeFildName).append ("='").append (stationCode.replace ("'", "''")).append ("' AND ");
					strB.append (TimeFieldName).append (DBUtil.asInList (set));
					strB.append (")");
				}
			}
			// If every set was empty, nothing is appended.
			if (!stationAdded) {
				strB.setLength (startLength);
				return strB;
			}
			strB.append (")");
			return strB;
		} else
			return strB;
	}
}
