package edu.zenvero.lgdc.gui.settings;

import edu.zenvero.lgdc.project.settings.ApplicationProperties;

/**
 * Contract for file cache limits persisted in ApplicationProperties.
 */
public interface FileCacheSettings_Ix {

    /**
     * @return Maximum size of file cache directory in Gbytes
     */
    public int getMaxSize_Gb();

    /**
     * @param value Maximum size of file cache directory in Gbytes
     */
    public void setMaxSize_Gb(int value);

    public void get(ApplicationProperties properties);
    public void put(ApplicationProperties properties);

    /**
     * Returns a separate copy so a settings dialog can edit it without changing the live values.
     */
    public Object clone();
}
