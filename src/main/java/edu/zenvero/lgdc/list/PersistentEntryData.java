package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.instrument.ReadSettings_Ix;
import edu.zenvero.lgdc.project.IllegalDataFieldException;

import java.io.IOException;

/**
 * Represents data structure of persistent entry.
 */
public abstract class PersistentEntryData implements Cloneable
{
	/**
	 * host is set while the data are bound to an entry. produce marks data that were produced
	 * without a host; those must be closed with close().
	 */
	protected PersistentEntry host = null;
	protected boolean produce = false;

	protected PersistentEntryData()
	{
	}

	protected PersistentEntryData(PersistentEntry host) throws IOException, IllegalDataFieldException
	{
		read(host);
	}

	/**
	 * <b><font color='#800000'>To Developers:</font></b><br />
	 * Read data that are stored in this class.
	 * 
	 * @param readSettings
	 *            - reading options specified by user
	 * 
	 * @throws IOException
	 * @throws IllegalDataFieldException
	 */
	protected abstract void read(ReadSettings_Ix readSettings) throws IOException, IllegalDataFieldException;

	/**
	 * Binds these data to the given host entry and reads them using the read
	 * settings of the entry location.
	 * 
	 * @param entry
	 *            the entry that own these data
	 * @throws IOException
	 *             if produced data are not closed yet, the entry is
	 *             <code>null</code> or another host still holds these data
	 * @throws IllegalDataFieldException
	 * 
	 * @see #close()
	 */
	public synchronized void read(PersistentEntry entry) throws IOException, IllegalDataFieldException
	{
		if (produce)
			throw new IOException("Should close produced data first");

		if (entry == null)
			throw new IOException("Host entry shouldn't be null");

		// Rebinding to a different entry is refused until the current host calls close(entry).
		// Re-reading for the same host is allowed.
		if ((host != null) && (entry != host))
			throw new IOException("EntryData.read: Previous host should explicitly close data before new one"
					+ " will use it as container");
		else
			host = entry;

		// Throws NullPointerException if the entry has no location.
		read(entry.getLocation().getReadSettings());
	}

	/**
	 * Binds the data only to an entry with an empty location, creating one if it is missing, so
	 * the data cannot be attached over file or database content.
	 */
	public void setHost(PersistentEntry entry) throws IOException
	{
		if (host == null)
		{
			EntryLocation location = entry.getLocation();

			if (location == null)
			{
				location = entry.createEmptyLocation();
				entry.setLocation(location);
			}

			if ((location.getFileID() == -1) && (location.getMeasurementId() == -1)
				&& (location.getRecalcEntryFile() == null))
			{
				host = entry;
			}
			else
			{
				throw new IOException("entry location should be empty");
			}
		}
		else
		{
			throw new IOException("this Entry Data is already bound to an Entry");
		}
	}

	/**
	 * Explicitly close data for given entry if it is the host. Host should be
	 * explicitly closed first in order to read another entry through this data
	 * reader. Produced data should be closed with {@link #close()}.
	 * 
	 * @param entry
	 *            entry to close (if this entry contains these data - these data
	 *            are host)
	 * 
	 * @throws IOException
	 *             if the entry is <code>null</code> or is not the host
	 * 
	 * @see #close()
	 */
	public synchronized void close(PersistentEntry entry) throws IOException
	{
		if (entry == null)
			throw new IOException("entry shouldn't be null");

		// With no host bound, any non-null entry may call this, and it has no effect.
		if ((host != null) && (entry != host))
			throw new IOException("Only host entry can explicitly close data");

		host = null;
	}

	/**
	 * Valid only for unbound data; it clears the produce flag that blocks read.
	 */
	public synchronized void close() throws IOException
	{
		if (host != null)
			throw new IOException("This is not produced data");

		produce = false;
	}

	/**
	 * makes clone of PersistentEntryData.
	 * <p>
	 * <font color='#FF0000'><i><b>NOTE:</b></i></font><br>
	 * if you override clone() you have to call super.clone() to work correctly !
	 * 
	 * @return the copy of these data bound to the given entry
	 */
	public synchronized Object clone(PersistentEntry entry)
	{
		try
		{
			PersistentEntryData dataEntry = (PersistentEntryData)super.clone();
			dataEntry.host = entry;
			return dataEntry;
		}
		catch (CloneNotSupportedException e)
		{
			throw new RuntimeException(e);
		}
	}
}
