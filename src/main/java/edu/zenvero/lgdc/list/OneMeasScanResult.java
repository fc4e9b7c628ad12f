package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.instrument.AbstractPlatform;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.Objects;

/**
 * Utility class designed to keep data connected with one measurement
 * when scanning the list (i.e. when matching data directly by scanning
 * every measurement record).
 */
public
class OneMeasScanResult {
    private final PersistentEntry record;
    private final EntryTicket ticket;

    /**
     * Both arguments are required; null throws NullPointerException. All getters except getRecord
     * read through the ticket on each call rather than keeping a copy taken at construction.
     */
    public OneMeasScanResult(
            PersistentEntry record,
            EntryTicket ticket)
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

    public EntryLocation getLocation()
    {
        return ticket.getLocation();
    }

    public TimeScale getTime()
    {
        return ticket.getTime();
    }

    public EntryFormat getEntryFormat()
    {
        return ticket.getEntryFormat();
    }
}
