/*
 * Holds the image output settings of one named options section: canvas size, colour scheme, logo,
 * format, filename suffix, quality rendering and an on/off flag. The constructor sets defaults and
 * then records them in a key-to-OptionDesc map that getOptionsDescriptor exposes. getFrom reads
 * every key from an OptionsIO under the section name, and putTo writes the same keys back, so both
 * must stay in step with the PAR_ constants. The logo is kept as two icons: a default one picked
 * by the colour scheme, and an optional external one loaded from a file path.
 */
package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.gui.icons.IconsDir;
import edu.zenvero.lgdc.project.settings.ContentType;
import edu.zenvero.lgdc.project.settings.OptionDesc;
import edu.zenvero.lgdc.project.settings.OptionsIO;
import edu.zenvero.lgdc.project.settings.SectionDescriptor;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class ImageSettings extends SectionDescriptor<ImageSettings>
{
    /**
     * Used as the section name by the no-argument constructor; every key below is looked up under
     * that section.
     */
    private static final String DEFAULT_SECTION_NAME = "General Image Settings";
    /**
     * Key names shared by fillDescriptor, getFrom and putTo; renaming one changes which stored
     * entries are read and written.
     */
    private static final String PAR_CANVAS_WIDTH = "CanvasWidth";
    private static final String PAR_CANVAS_HEIGHT = "CanvasHeight";
    private static final String PAR_PRINTER_COLOR_SCHEME = "PrinterColorScheme";
    private static final String PAR_APPLICATION_INFO = "ApplicationInfo";
    private static final String PAR_LOGO_FILENAME_EXT = "LogoFilenameExternal";
    private static final String PAR_DISABLED = "Disabled";
    private static final String PAR_IMAGE_FORMAT = "ImageFormat";
    private static final String PAR_FILENAME_TYPE_SUFFIX = "FilenameTypeSuffix";
    private static final String PAR_QUALITY_RENDERING = "QualityRendering";

    protected final String secName;

    private int canvasWidth = 700;
    private int canvasHeight = 600;
    private boolean printerColorScheme = true;
    private String applicationInfo = "";
    // current logo icon
    protected ImageIcon iconLogo = null;
    // resource URL of the default logo
    protected URL iconResource = null;
    /**
     * Path to a user logo file; null means none, and putTo writes it to OptionsIO as it is.
     */
    private String iconLogoFilenameExternal = null;

    // parameters used for images only
    protected ImageIcon iconLogoExternal = null;
    /**
     * Stored inverted: isEnabled returns its negation, and this value is what gets persisted under
     * the Disabled key.
     */
    private boolean disabled = false;
    private String imageFormat = "png";
    private String filenameTypeSuffix = "";
    private boolean qualityRendering = true;

    // data structure to hold parameter settings descriptors
    protected final Map<String, OptionDesc> descriptor;

// Constructors
    public ImageSettings()
    {
        this(DEFAULT_SECTION_NAME);
    }

    public ImageSettings(String secName)
    {
        this.secName = secName;
        // setDefaults must run before fillDescriptor, because each OptionDesc is built from the
        // field values current at that moment, so the descriptor carries the defaults.
        this.descriptor = new HashMap<>();
        setDefaults();
        fillDescriptor();
    }

// aux
    protected void setDefaults()
    {
        canvasWidth = 700;
        canvasHeight = 600;
        printerColorScheme = true;
        applicationInfo = "";
        // clear external logo file name and use the default logo
        iconLogoFilenameExternal = null;
        // Only the default icon is set here; the external icon field keeps whatever value it had.
        setDefaultLogo();

        disabled = false;
        imageFormat = "png";
        filenameTypeSuffix = "";
        qualityRendering = true;
    }

    public void setDefaultLogo()
    {
        // The scheme flag picks the resource: true loads the light logo, false the dark one, and
        // iconLogo is replaced by it.
        if(printerColorScheme)
            iconResource = IconsDir.class.getResource(
                "/edu/zenvero/lgdc/gui/icons/LGDC-logo-v3-light-200.png");
        else
            iconResource = IconsDir.class.getResource(
                "/edu/zenvero/lgdc/gui/icons/LGDC-logo-v3-dark-200.png");

        iconLogo = new ImageIcon(iconResource);
    }

    @Override
    protected void fillDescriptor()
    {
        // Entries take the field values at call time; in the shown code this runs only from the
        // constructor, so later setters leave the descriptor unchanged.
        descriptor.put(PAR_CANVAS_WIDTH,
            new OptionDesc(canvasWidth, ContentType.DISPLAY));
        descriptor.put(PAR_CANVAS_HEIGHT,
            new OptionDesc(canvasHeight, ContentType.DISPLAY));
        descriptor.put(PAR_PRINTER_COLOR_SCHEME,
            new OptionDesc(printerColorScheme, ContentType.DISPLAY));
        descriptor.put(PAR_APPLICATION_INFO,
            new OptionDesc(applicationInfo, ContentType.DISPLAY));
        descriptor.put(PAR_LOGO_FILENAME_EXT, new OptionDesc(iconLogoFilenameExternal,
            ContentType.DISPLAY));

        descriptor.put(PAR_DISABLED, new OptionDesc(disabled,
            ContentType.DISPLAY));
        descriptor.put(PAR_IMAGE_FORMAT, new OptionDesc(imageFormat,
            ContentType.DISPLAY));
        descriptor.put(PAR_FILENAME_TYPE_SUFFIX, new OptionDesc(filenameTypeSuffix,
            ContentType.DISPLAY));
        descriptor.put(PAR_QUALITY_RENDERING, new OptionDesc(qualityRendering,
            ContentType.DISPLAY));
    }

    @Override
    public void getFrom(OptionsIO optionsIO)
    {
        // Integer.parseInt throws NumberFormatException when the stored value is missing or not a
        // whole number, and the fields after this one are then left unread.
        canvasWidth = Integer.parseInt(optionsIO.get(secName, PAR_CANVAS_WIDTH));
        canvasHeight = Integer.parseInt(optionsIO.get(secName, PAR_CANVAS_HEIGHT));
        // Boolean.valueOf yields true only for "true" in any letter case; null or any other text
        // gives false.
        printerColorScheme = Boolean.valueOf(
            optionsIO.get(secName, PAR_PRINTER_COLOR_SCHEME));
        // Runs after the scheme is read so the default logo matches it; any logo set earlier
        // through setLogoIcon is dropped.
        setDefaultLogo();
        applicationInfo = optionsIO.get(secName, PAR_APPLICATION_INFO);
        iconLogoFilenameExternal = optionsIO.get(secName, PAR_LOGO_FILENAME_EXT);
        // Must follow the filename read, since the external icon is loaded from that path.
        loadExternalIconImage();

        disabled = Boolean.valueOf(optionsIO.get(secName, PAR_DISABLED));
        imageFormat = optionsIO.get(secName, PAR_IMAGE_FORMAT);
        filenameTypeSuffix = optionsIO.get(secName, PAR_FILENAME_TYPE_SUFFIX);
        qualityRendering = Boolean.valueOf(optionsIO.get(secName, PAR_QUALITY_RENDERING));
    }

    protected void loadExternalIconImage()
    {
        // A null path, or a path to a file that does not exist, clears the external icon, which
        // makes isExternalLogoAvailable return false.
        if(getLogoFilenameExternal() != null &&
            new File(getLogoFilenameExternal()).exists())
            iconLogoExternal = new ImageIcon(getLogoFilenameExternal());
        else
            iconLogoExternal = null;
    }

    @Override
    public void putTo(OptionsIO optionsIO)
    {
        optionsIO.put(secName, PAR_CANVAS_WIDTH, String.valueOf(canvasWidth));
        optionsIO.put(secName, PAR_CANVAS_HEIGHT, String.valueOf(canvasHeight));
        optionsIO.put(secName, PAR_PRINTER_COLOR_SCHEME,
            String.valueOf(printerColorScheme));
        optionsIO.put(secName, PAR_APPLICATION_INFO, applicationInfo);
        optionsIO.put(secName, PAR_LOGO_FILENAME_EXT, iconLogoFilenameExternal);

        optionsIO.put(secName, PAR_DISABLED, String.valueOf(disabled));
        optionsIO.put(secName, PAR_IMAGE_FORMAT, imageFormat);
        optionsIO.put(secName, PAR_FILENAME_TYPE_SUFFIX, filenameTypeSuffix);
        optionsIO.put(secName, PAR_QUALITY_RENDERING, String.valueOf(qualityRendering));
    }

    @Override
    public ImageSettings getThis()
    {
        return this;
    }

    @Override
    public String getName()
    {
        return secName;
    }

    @Override
    public Map<String, OptionDesc> getOptionsDescriptor()
    {
        return descriptor;
    }

    // data access
    //
    public boolean isExternalLogoAvailable()
    {
        // In this class, true only after loadExternalIconImage found the file; setting a new
        // filename alone does not change it.
        if(iconLogoExternal != null)
            return true;
        else
            return false;
    }

    public String getLogoFilenameExternal()
    {
        return iconLogoFilenameExternal;
    }

    public void setIconLogoFilenameExternal(String value)
    {
        // Only stores the path; call loadExternalIconImage afterwards for the external icon to
        // follow it.
        iconLogoFilenameExternal = value;
    }

    // image icon - current - controlled
    public ImageIcon getLogoIcon()
    {
        return iconLogo;
    }

    public void setLogoIcon(ImageIcon i)
    {
        iconLogo = i;
    }

    public void resetLogoIcon()
    {
        // Switches the current logo to the external icon, which is null when none was loaded.
        iconLogo = iconLogoExternal;
    }

    public int getCanvasWidth()
    {
        return this.canvasWidth;
    }

    public void setCanvasWidth(int value)
    {
        this.canvasWidth = value;
    }

    public int getCanvasHeight()
    {
        return this.canvasHeight;
    }

    public void setCanvasHeight(int value)
    {
        this.canvasHeight = value;
    }

    public boolean isPrinterColorScheme()
    {
        return printerColorScheme;
    }

    public void setPrinterColorScheme(boolean printerColorScheme)
    {
        this.printerColorScheme = printerColorScheme;
        // Changing the scheme reinstates the matching default logo, replacing an external or
        // custom one.
        setDefaultLogo(); // reset icon logo
    }

    public boolean isEnabled()
    {
        return !disabled;
    }

    public void setEnabled(boolean value)
    {
        // Inverse of setDisabled: setEnabled(true) stores disabled = false.
        disabled = !value;
    }

    public void setDisabled(boolean value)
    {
        disabled = value;
    }

    public void setApplicationInfo(String applicationInfo)
    {
        this.applicationInfo = applicationInfo;
    }

    public String getApplicationInfo()
    {
        return this.applicationInfo;
    }

    public String getImageFormat()
    {
        return this.imageFormat;
    }

    public void setImageFormat(String imageFormat)
    {
        this.imageFormat = imageFormat;
    }

    public String getFilenameTypeSuffix()
    {
        return this.filenameTypeSuffix;
    }

    public void setFilenameTypeSuffix(String filenameTypeSuffix)
    {
        this.filenameTypeSuffix = filenameTypeSuffix;
    }

    public boolean getQualityRendering()
    {
        return this.qualityRendering;
    }

    public void setQualityRendering(boolean quality)
    {
        this.qualityRendering = quality;
    }
}
