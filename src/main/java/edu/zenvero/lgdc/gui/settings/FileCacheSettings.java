/*
 * Keeps the file cache size limit in gigabytes (default 10) and loads or stores it in
 * ApplicationProperties under the prefix plus "MaxSize_Gb". Copies made by clone or set carry the
 * prefix too, while equals compares only the size.
 */
package edu.zenvero.lgdc.gui.settings;

import edu.zenvero.lgdc.project.settings.ApplicationProperties;

/**
 * The class FileCacheSettings encapsulates the file cache properties
 */
public class FileCacheSettings
    implements Cloneable,
               FileCacheSettings_Ix {

    private int maxSize_Gb;
    /**
     * Package-private, unlike the size field, so classes in this package can read or change it
     * directly.
     */
    String prefix = "";

    public FileCacheSettings() {
        this("");
    }

    public FileCacheSettings(String prefix) {
        this.prefix = prefix;
        setDefaults();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setDefaults() {
        maxSize_Gb = 10;
    }

    public void get(ApplicationProperties properties) {
        // The current value goes with the key, so after construction the default of 10 is what is
        // offered when the key is absent.
        maxSize_Gb = properties.get(prefix + "MaxSize_Gb", maxSize_Gb);
    }

    public void put(ApplicationProperties properties) {
        properties.put(prefix + "MaxSize_Gb", maxSize_Gb);
    }

    public void set(FileCacheSettings options) {
        prefix = options.prefix;
	maxSize_Gb = options.maxSize_Gb;
    }

    public Object clone() {
        // Built by the no-argument constructor and then overwritten by set, so the copy ends with
        // this object's prefix and size.
        FileCacheSettings options = new FileCacheSettings();
        options.set(this);
        return options;
    }

    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof FileCacheSettings) {
            FileCacheSettings options = (FileCacheSettings) obj;

            result = maxSize_Gb == options.maxSize_Gb;
        }

        return result;
    }

    /**
     * @return Maximum size of file cache directory in Gbytes
     */
    public int getMaxSize_Gb() {
        return maxSize_Gb;
    }

    /**
     * @param value Maximum size of file cache directory in Gbytes
     */
    public void setMaxSize_Gb(int value) {
        // No range check; zero or negative values are stored as given.
        maxSize_Gb = value;
    }
}
