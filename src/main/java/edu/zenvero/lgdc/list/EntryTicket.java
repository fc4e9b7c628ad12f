/*
 * Immutable descriptor of one entry: its type, format, station, time and location, all fixed at
 * construction and exposed through getters.
 */
package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.instrument.AbstractPlatform;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.Objects;

public class EntryTicket
{
	protected final EntryType entryType;
	protected final EntryFormat entryFormat;
	protected final AbstractPlatform station;
	protected final TimeScale time;
	protected final EntryLocation location;

	/**
	 * Each argument goes through requireNonNull, so any null throws NullPointerException. The last
	 * three give a message naming the field.
	 */
	public EntryTicket(EntryType entryType, EntryFormat entryFormat, AbstractPlatform station,
		TimeScale time, EntryLocation location)
	{
		this.entryType = Objects.requireNonNull(entryType);
		this.entryFormat = Objects.requireNonNull(entryFormat);
		this.station = Objects.requireNonNull(station, "station == null");
		this.time = Objects.requireNonNull(time, "time == null");
		this.location = Objects.requireNonNull(location, "location == null");
	}

	public EntryType getEntryType()
	{
		return entryType;
	}

	public EntryFormat getEntryFormat()
	{
		return entryFormat;
	}

	public AbstractPlatform getStation()
	{
		return station;
	}

	public TimeScale getTime()
	{
		return time;
	}

	/**
	 * The location is returned as is, not cloned. Because EntryLocation is mutable, callers who
	 * change it also change what this ticket reports.
	 */
	public EntryLocation getLocation()
	{
		return location;
	}
}
