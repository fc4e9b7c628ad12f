package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.datatype.StrMap;
import edu.zenvero.lgdc.datatype.StrMapFactory;
import edu.zenvero.lgdc.fileio.FileRW;
import edu.zenvero.lgdc.format.Formatter;
import edu.zenvero.lgdc.instrument.AbstractPlatform;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry whose data is kept outside memory. Source file names are interned in a static list shared
 * by all instances, and each location stores only its index.
 */
public abstract class PersistentEntry extends Entry
{
	private static final String TEMP_DIR = CommonConst.getTempDir();
	private static List<String> fileNames;
	private static StrMap<Integer> filenameToIndexMap;
	/**
	 * Counts locations bound to a file name through setLocation. When it falls back to zero, the
	 * shared name list is reset, so old file ids become invalid.
	 */
	private static int qtyOfOpened;

	static
	{
		initFileNames();
	}

	/**
	 * fileNameSync is declared after the static block, but initFileNames does not use it, so the
	 * initialization order is harmless.
	 */
	private static final Object fileNameSync = new Object();

	protected EntryLocation location;
	protected PersistentEntryData data;
	private int openCount;

	private boolean locked;
	private String threadName;
	private int lockCount;

	protected boolean longTermDbCache;

	private boolean debug;

	public PersistentEntry()
	{
	}

	public PersistentEntry(TimeScale time)
	{
		this(time.getTimeInMinutes());
	}

	public PersistentEntry(double timeInMinutes)
	{
		super(timeInMinutes);
	}

	/**
	 * creates empty persistent entry with specified time.
	 * 
	 * @param time
	 *            time of persistent entry
	 * @return persistent entry with specified time
	 */
	public PersistentEntry createEmptyPersistentEntry(TimeScale time)
	{
		return createEmptyPersistentEntry(time.getTimeInMinutes());
	}

	/**
	 * creates empty location link class for persistent entry
	 * 
	 * @return empty location link class for persistent entry
	 */
	public abstract EntryLocation createEmptyLocation();

	/**
	 * creates empty persistent entry
	 * 
	 * @return empty persistent entry
	 */
	public abstract PersistentEntry createEmptyPersistentEntry();

	/**
	 * creates empty persistent entry with specified time.
	 * 
	 * @param timeInMinutes
	 *            time of persistent entry in minutes
	 * @return persistent entry with specified time
	 */
	public abstract PersistentEntry createEmptyPersistentEntry(double timeInMinutes);

	public abstract String getDefaultDataFileExtension();

	public PersistentEntryData getData()
	{
		return data;
	}

	/**
	 * makes clone of this persistent entry.
	 * 
	 * @return the new entry with copied time, location and data
	 */
	@Override
	public synchronized Object clone()
	{
		// The clone is created through the subclass factory, so it keeps the concrete type. The
		// location is re-registered by name, which increments qtyOfOpened for the copy.
		PersistentEntry entry = createEmptyPersistentEntry();

		entry.timeInMinutes = this.timeInMinutes;

		if (this.location != null)
		{
			EntryLocation locationCopy = (EntryLocation)this.location.clone();
			String sourceFileName = this.getSourceFileName(this.location.getFileID());

			if (sourceFileName != null)
				entry.setLocation(locationCopy, sourceFileName);
			else
				entry.setLocation(locationCopy);
		}

		if (this.data != null)
		{
			entry.data = (PersistentEntryData)this.data.clone(entry);
		}

		return entry;
	}

	/**
	 * Takes the per-entry reentrant lock so close cannot interleave with closeData from another
	 * thread.
	 */
	public void close()
	{
		lock();

		try
		{
			close_();
		}
		finally
		{
			unlock();
		}
	}

	private void close_()
	{
		synchronized (fileNameSync)
		{
			if (this.location != null)
			{
				// Decided before clear(), because clear drops the location reference.
				boolean fromFile = this.location.getFileID() >= 0;

				this.closeData();
				this.clear();

				// clear source file names list if is needed
				if (fromFile)
				{
					// reduce count of files that were opened
					qtyOfOpened--;

					// if there are no files opened then clear arrays of file
					// names
					if (qtyOfOpened == 0)
					{
						initFileNames();
					}
				}
			}
		}
	}

	/**
	 * Reference-counted: the data are released only when openCount reaches zero. A count already
	 * at zero also releases them.
	 */
	public void closeData()
	{
		lock();

		try
		{
			synchronized (fileNameSync)
			{
				if (this.location == null || this.data == null)
				{
					return;
				}

				if (openCount > 0)
					openCount--;

				if (openCount == 0)
				{
					try
					{
						this.data.close(this);
					}
					catch (IOException e)
					{
						// don't throw new exception here because we are in
						// close() so if exception will be within another
						// exception it will generate exception during
						// finalization!
						System.out.println(e.toString());
					}
					finally
					{
						// prevent attempts to close data if an exception
						// occurred. that helps prevent new exceptions during
						// finalization.
						this.data = null;
					}
				}
			}
		}
		finally
		{
			unlock();
		}
	}

	public void setLocation(EntryLocation location, String fileName)
	{
		if ((location == null) || (fileName == null))
		{
			return;
		}

		lock();

		try
		{
			synchronized (fileNameSync)
			{
				// The count is reset before close() so that closeData releases any previous data right
				// away instead of just decrementing.
				openCount = 0;
				close();
				location.setFileID(addFileName(fileName));
				qtyOfOpened++;
				this.location = location;
			}
		}
		finally
		{
			unlock();
		}
	}

	/**
	 * Attaches a location that has no file. The file id is forced to -1, so qtyOfOpened is not
	 * affected.
	 */
	public void setLocation(EntryLocation location)
	{
		synchronized (fileNameSync)
		{
			openCount = 0;

			if (location != null)
			{
				location.setFileID(-1);
			}

			this.location = location;
		}
	}

	public boolean isDatabase()
	{
		EntryLocation loc = this.location;
		return loc != null ? loc.isDatabase() : false;
	}

	/**
	 * Removes the recalculated file, and any database temp file unless longTermDbCache is set,
	 * then resets the database fields on the detached location.
	 */
	private void clear()
	{
		if (this.location == null)
			return;

		EntryLocation location = this.location;

		clearLocation();

		if (location.getRecalcEntryFile() != null)
		{
			new File(location.getRecalcEntryFile()).delete();
			location.setRecalcEntryFile(null);
		}

		if (location.getMeasurementId() != -1)
		{
			if (location.isDbTempFileCreated())
			{
				if (!longTermDbCache)
				{
					new File(getDBTempFileName(location)).delete();
				}
				location.setDbTempFileCreated(false);
			}

			location.clearDatabaseFarm();
			location.setMeasurementId(-1);
		}
	}

	/**
	 * Clear info about location. Clear only <code>location</code> reference.
	 */
	private void clearLocation()
	{
		synchronized (fileNameSync)
		{
			this.openCount = 0;
			this.location = null;
		}
	}

	public EntryLocation getLocation()
	{
		return this.location;
	}

	/**
	 * Get file name of data file which is currently connected with this
	 * PersistentEntry object or null if data file was not created for that
	 * PersistentEntry object.
	 * 
	 * @return the file name for data is [currently] storing or null if data for
	 *         that PersistentEntry object is not stored in file.
	 */
	public String getFileName()
	{
		// Lookup order: recalculated file first, then source file, then database temp file. Throws
		// NullPointerException if there is no location.
		if ((this.location.getRecalcEntryFile()) != null)
		{
			return this.location.getRecalcEntryFile();
		}

		if (this.location.getFileID() >= 0)
		{
			return getSourceFileName(this.location.getFileID());
		}

		if (this.location.isDbTempFileCreated())
		{
			return getDBTempFileName();
		}

		return null;
	}

	public String getDBTempFileName()
	{
		return getDBTempFileName(this.location);
	}

	/**
	 * Adds an expert suffix before the extension, e.g. "db_x.ext" with expert 7 becomes
	 * "db_x_e0007.ext".
	 */
	public String getDBTempFileName(EntryLocation location)
	{
		String name = new File(TEMP_DIR, "db_" + createTempFileName()).getPath();

		if (location.getExpertId() > 0)
		{
			String ext = FileRW.getExt(name);

			if (ext.length() > 0)
			{
				ext = "." + ext;
			}

			name = name.substring(0, name.length() - ext.length()) + "_e"
					+ Formatter.padLeft(location.getExpertId() + "", 4, '0') + ext;
		}

		return name;
	}

	/**
	 * Get offset within data file which is currently connected with this
	 * PersistentEntry object or 0 if there is no any source file information
	 * is stored.
	 * 
	 * @return offset within data file or 0
	 */
	public long getOffset()
	{
		if ((this.location.getRecalcEntryFile()) != null)
		{
			return 0;
		}

		if (this.location.getFileID() >= 0)
		{
			return getSourceOffset();
		}

		return 0;
	}

	/**
	 * Get number of bytes for data stored in file where data for this
	 * PersistentEntry object is stored or -1 if there is no any file
	 * information is stored.
	 * 
	 * @return number of bytes for data or -1 (if there is no any file
	 *         information)
	 */
	public long getLength()
	{
		if ((this.location.getRecalcEntryFile()) != null)
		{
			return new File(this.location.getRecalcEntryFile()).length();
		}

		if (this.location.getFileID() >= 0)
		{
			return getSourceLength();
		}

		if (this.location.isDbTempFileCreated())
		{
			return new File(getDBTempFileName()).length();
		}

		return -1;
	}

	public String getSourceFileName()
	{
		return getSourceFileName(this.location.getFileID());
	}

	public long getSourceOffset()
	{
		return this.location.getOffset();
	}

	public long getSourceLength()
	{
		return this.location.getLength();
	}

	/**
	 * Runs close_ directly, without lock(), which would spin if another thread held the lock.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		close_();
	}

	/**
	 * Increase number of open data for this PersistentEntry object.
	 */
	protected int increaseOpenCount()
	{
		// Returns the value before the increment.
		return openCount++;
	}

	@Override
	public String createFileName(AbstractPlatform station)
	{
		return super.createFileName(station) + "." + getDefaultDataFileExtension();
	}

	@Override
	public String createTempFileName(AbstractPlatform station)
	{
		return super.createTempFileName(station) + "." + getDefaultDataFileExtension();
	}

	@Override
	public String createName(AbstractPlatform station)
	{
		return super.createName(station) + "_" + getDefaultDataFileExtension();
	}

	@Override
	public String createTempName(AbstractPlatform station)
	{
		return super.createTempName(station) + "_" + getDefaultDataFileExtension();
	}

	/**
	 * Spins with 50 ms sleeps until the current thread owns the lock. It is reentrant by thread
	 * name, and interrupts are swallowed.
	 */
	private void lock()
	{
		boolean lockAquired = false;

		while (!lockAquired)
		{
			lockAquired = tryToLock();

			if (!lockAquired)
			{
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}

	private synchronized void unlock()
	{
		if (!locked)
			return;

		// Only the owning thread can release the lock; calls from other threads are ignored.
		if (this.threadName.equals(Thread.currentThread().getName()))
		{
			lockCount--;

			if (lockCount == 0)
			{
				threadName = null;
				locked = false;
			}

			if (debug)
				System.out.println("UNLOCK " + this.getTime() + ", COUNT=" + lockCount + ", "
						+ Thread.currentThread().getName());
		}
	}

	private boolean tryToLock()
	{
		boolean result = false;
		String name = null;

		synchronized (fileNameSync)
		{
			name = Thread.currentThread().getName();

			if (!locked)
			{
				threadName = name;
				locked = true;
				lockCount = 1;
				result = true;
			}
			else
			{
				if (name.equals(threadName))
				{
					lockCount++;
					result = true;
				}
			}

			if (debug && result)
				System.out.println("LOCK " + this.getTime() + ", COUNT=" + lockCount + ", " + name);
		}

		return result;
	}

	private static String getSourceFileName(int fileID)
	{
		synchronized (fileNameSync)
		{
			if (fileID < 0 || fileID >= fileNames.size())
			{
				return null;
			}

			return fileNames.get(fileID);
		}
	}

	/**
	 * Returns the existing index for a known name, so duplicate names share one id.
	 */
	private static int addFileName(String fileName)
	{
		synchronized (fileNameSync)
		{
			Integer intWrapper = filenameToIndexMap.get(fileName);

			if (intWrapper != null)
			{
				return intWrapper.intValue();
			}

			filenameToIndexMap.put(fileName, fileNames.size());
			fileNames.add(fileName);
			return (fileNames.size() - 1);
		}
	}

	private static void initFileNames()
	{
		qtyOfOpened = 0;
		fileNames = new ArrayList<>(1024);
		// Creates the map used for name lookups; the boolean passed to getStrMap is computed from
		// a File compared with a String.
		filenameToIndexMap = new StrMapFactory<Integer>()
						.getStrMap(!new File("a").equals("A"));
	}
}
