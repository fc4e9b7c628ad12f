/*
 * Pairs a scanned persistent entry with the ticket that describes it. The entry type and station
 * are read through from the ticket, and both parts must be non-null.
 */
package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.instrument.AbstractPlatform;

import java.util.Objects;

public class OneMeasScanResult
{
	private final PersistentEntry record;
	private final EntryTicket ticket;

	public OneMeasScanResult(PersistentEntry record, EntryTicket ticket)
	{
		this.record = Objects.requireNonNull(record);
		this.ticket = Objects.requireNonNull(ticket);
	}

	public PersistentEntry getRecord()
	{
		return record;
	}

	public EntryType getEntryType()
	{
		return ticket.getEntryType();
	}

	public AbstractPlatform getStation()
	{
		return ticket.getStation();
	}
}
