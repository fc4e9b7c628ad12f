/*
 * Holds where one entry is stored. A file entry uses the file id, byte offset, length and skipped
 * front bytes; a database entry uses the farm and measurement id. isDatabase chooses between the
 * two by the measurement id alone. Copies made by clone are shallow.
 */
package edu.zenvero.lgdc.list;

import edu.zenvero.lgdc.database.DatabaseFarm;
import edu.zenvero.lgdc.instrument.ReadSettings_Ix;

public
class EntryLocation implements Cloneable {

    /**
     * -1 marks these three values as not yet set.
     */
    private int fileId = -1;
    private long offset = -1;
    private long length = -1;
    private long skippedFrontBytes = 0;
    private ReadSettings_Ix readSettings;
    private boolean incomplete;

    private DatabaseFarm databaseFarm;
    /**
     * -1 means not from a database; isDatabase also treats 0 as no database.
     */
    private int measurementId = -1;
    private boolean dbTempFileCreated;

    private int expertId = -1;
    private int[] expertIdents;

    private String recalcEntryFile;

    /**
     * Object.clone copies each field as is, so copies share the expertIdents array, readSettings
     * and databaseFarm.
     */
    @Override
    public Object clone()
    {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException ex) {
            // Cloneable is implemented, so this checked exception is only wrapped to keep callers
            // free of it.
            throw new RuntimeException(ex);
        }
    }

    public DatabaseFarm getDatabaseFarm()
    {
        return (databaseFarm);
    }

    /**
     * A null farm is rejected here; clearDatabaseFarm is the only way to unset it.
     */
    public void setDatabaseFarm(DatabaseFarm farm)
    {
        if (farm == null)
            throw new IllegalArgumentException("EntryLocation: " +
                "Attempt to set an empty database farm");
        databaseFarm = farm;
    }

    public void clearDatabaseFarm()
    {
        databaseFarm = null;
    }

    public int getFileID()
    {
        return (fileId);
    }

    public void setFileID(int fileID)
    {
        this.fileId = fileID;
    }

    public long getOffset()
    {
        return (offset);
    }

    public void setOffset(long offset)
    {
        this.offset = offset;
    }

    public long getLength()
    {
        return (length);
    }

    public void setLength(long length)
    {
        this.length = length;
    }

    public long getSkippedFrontBytes()
    {
        return (skippedFrontBytes);
    }

    public void setSkippedFrontBytes(long skippedFrontBytes)
    {
        this.skippedFrontBytes = skippedFrontBytes;
    }

    public ReadSettings_Ix getReadSettings()
    {
        return (readSettings);
    }

    public void setReadSettings(ReadSettings_Ix readSettings)
    {
        this.readSettings = readSettings;
    }

    public boolean isIncomplete()
    {
        return (incomplete);
    }

    public void setIncomplete(boolean incomplete)
    {
        this.incomplete = incomplete;
    }

    public int getMeasurementId()
    {
        return (measurementId);
    }

    public void setMeasurementId(int measurementId)
    {
        this.measurementId = measurementId;
    }

    public boolean isDbTempFileCreated()
    {
        return (dbTempFileCreated);
    }

    public void setDbTempFileCreated(boolean dbTempFileCreated)
    {
        this.dbTempFileCreated = dbTempFileCreated;
    }

    public int getExpertId()
    {
        return (expertId);
    }

    public void setExpertId(int expertId)
    {
        this.expertId = expertId;
    }

    /**
     * The stored array itself is returned, so changes by the caller affect this object and any
     * clones of it.
     */
    public int[] getExpertIdents()
    {
        return (expertIdents);
    }

    public void setExpertIdents(int[] expertIdents)
    {
        // The array is kept by reference without copying.
        this.expertIdents = expertIdents;
    }

    public String getRecalcEntryFile()
    {
        return (recalcEntryFile);
    }

    public void setRecalcEntryFile(String recalcEntryFile)
    {
        this.recalcEntryFile = recalcEntryFile;
    }

    /**
     * For example, measurementId 7 gives true, while 0 or -1 gives false; the farm field is not
     * consulted.
     */
    public boolean isDatabase()
    {
        if (measurementId > 0)
            return true;
        else
            return false;
    }
}
