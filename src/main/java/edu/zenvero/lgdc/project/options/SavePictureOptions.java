/*
 * Holds the image format and pixel size for saving a picture, defaulting to png at 800 by 600. get
 * and put read and write these values as properties whose keys start with the prefix, so several
 * option sets can share one ApplicationProperties. get passes each current value as the default
 * for its key.
 */
package edu.zenvero.lgdc.project.options;

import edu.zenvero.lgdc.project.settings.ApplicationProperties;

/**
 * Options of a saved picture: image format and size in pixels. The prefix namespaces the
 * property keys, as in SmoothingOptions.
 */
public class SavePictureOptions implements Cloneable {
    protected String imageFormat;
    protected int width;
    protected int height;

    /**
     * Prepended to each key; for example, the prefix "Map" gives "MapPictureWidth".
     */
    protected String prefix = "";

    public SavePictureOptions() {
        this("");
    }

    public SavePictureOptions(String prefix) {
        this.prefix = prefix;
        setDefaults();
    }

    public void setDefaults() {
        imageFormat = "png";
        width = 800;
        height = 600;
    }

    public void get(ApplicationProperties props) {
        imageFormat = props.get(prefix + "PictureImageFormat", imageFormat);
        width = props.get(prefix + "PictureWidth", width);
        height = props.get(prefix + "PictureHeight", height);
    }

    public void put(ApplicationProperties props) {
        props.put(prefix + "PictureImageFormat", imageFormat);
        props.put(prefix + "PictureWidth", width);
        props.put(prefix + "PictureHeight", height);
    }

    /**
     * Copies the prefix as well, so afterwards this object reads and writes the source's keys.
     */
    public void set(SavePictureOptions source) {
        prefix = source.prefix;
        imageFormat = source.imageFormat;
        width = source.width;
        height = source.height;
    }

    @Override
    public Object clone() {
        try {
            // A shallow copy is enough, since the fields are ints or Strings, which are immutable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    @Override
    public boolean equals(Object src) {
        if (!(src instanceof SavePictureOptions)) {
            return false;
        }
        SavePictureOptions another = (SavePictureOptions) src;
        return prefix.equals(another.prefix) && imageFormat.equals(another.imageFormat)
                && width == another.width && height == another.height;
    }

    @Override
    public int hashCode() {
        // Leaves out the prefix, which equals does compare; objects that are equal still get the
        // same hash.
        return imageFormat.hashCode() * 31 + width * 17 + height;
    }

    public String getImageFormat() { return imageFormat; }
    public void setImageFormat(String imageFormat) { this.imageFormat = imageFormat; }

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
