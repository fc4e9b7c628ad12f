/*
 * Holds where an entry's data lives: a file slot with byte offset and length, or a database
 * measurement reached through a database farm, along with read settings, expert ids and a
 * recalculated-entry file path. The numeric ids, offset and length all start at -1. Every member
 * is a plain field read or write except the null check on the farm and the database test.
 */
package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.database.DatabaseFarm;
import edu.zenvero.lgdc.instrument.ReadSettings_Ix;

public class EntryLocation implements Cloneable
{
	/**
	 * Starts at -1. It is an index into a shared file-name table rather than a path.
	 */
	private int fileId = -1;
	private long offset = -1L;
	private long length = -1L;
	private ReadSettings_Ix readSettings;
	private boolean incomplete;
	private DatabaseFarm databaseFarm;
	private int measurementId = -1;
	private boolean dbTempFileCreated;
	private int expertId = -1;
	private int[] expertIdents;
	private String recalcEntryFile;

	/**
	 * Object.clone gives a shallow copy, so the copy shares readSettings, the database farm and
	 * the same expertIdents array with the original.
	 */
	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			// The class implements Cloneable, so this only wraps the checked exception that
			// Object.clone declares.
			throw new RuntimeException(ex);
		}
	}

	public DatabaseFarm getDatabaseFarm()
	{
		return databaseFarm;
	}

	public void setDatabaseFarm(DatabaseFarm farm)
	{
		// Null is rejected here; clearDatabaseFarm is the only way to reset the farm to null.
		if (farm == null)
		{
			throw new IllegalArgumentException("EntryLocation: Attempt to set an empty database farm");
		}

		this.databaseFarm = farm;
	}

	public void clearDatabaseFarm()
	{
		databaseFarm = null;
	}

	public int getFileID()
	{
		return fileId;
	}

	public void setFileID(int fileID)
	{
		this.fileId = fileID;
	}

	public long getOffset()
	{
		return offset;
	}

	public void setOffset(long offset)
	{
		this.offset = offset;
	}

	public long getLength()
	{
		return length;
	}

	public void setLength(long length)
	{
		this.length = length;
	}

	public ReadSettings_Ix getReadSettings()
	{
		return readSettings;
	}

	public void setReadSettings(ReadSettings_Ix readSettings)
	{
		this.readSettings = readSettings;
	}

	public boolean isIncomplete()
	{
		return incomplete;
	}

	public void setIncomplete(boolean incomplete)
	{
		this.incomplete = incomplete;
	}

	public int getMeasurementId()
	{
		return measurementId;
	}

	public void setMeasurementId(int measurementId)
	{
		this.measurementId = measurementId;
	}

	public boolean isDbTempFileCreated()
	{
		return dbTempFileCreated;
	}

	public void setDbTempFileCreated(boolean dbTempFileCreated)
	{
		this.dbTempFileCreated = dbTempFileCreated;
	}

	public int getExpertId()
	{
		return expertId;
	}

	public void setExpertId(int expertId)
	{
		this.expertId = expertId;
	}

	public int[] getExpertIdents()
	{
		return expertIdents;
	}

	public void setExpertIdents(int[] expertIdents)
	{
		this.expertIdents = expertIdents;
	}

	public String getRecalcEntryFile()
	{
		return recalcEntryFile;
	}

	public void setRecalcEntryFile(String recalcEntryFile)
	{
		this.recalcEntryFile = recalcEntryFile;
	}

	public boolean isDatabase()
	{
		// Only a positive id counts. The default -1 and also 0 give false, while 5 gives true.
		if (this.measurementId > 0)
		{
			return true;
		}

		return false;
	}

}
