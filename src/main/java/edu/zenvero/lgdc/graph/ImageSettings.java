/*
 * Holds a named section of image drawing and saving settings: canvas size, color scheme, logo,
 * image format, filename suffix and rendering quality. The constructor applies the defaults and
 * then records them in the option descriptor. getFrom reads each setting from an OptionsIO section
 * by key, and putTo writes it back as a string. The built-in logo follows the printer color
 * scheme, so it is chosen again whenever the scheme changes. An optional external logo is loaded
 * from a file path and can replace the current logo.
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

/**
 * The {@code ImageSettings} class represents
 * image drawing and saving settings for the GAMBIT application
 *
 * NOTE:    LOGO icon image files should have transparent background
 */

public class ImageSettings extends SectionDescriptor<ImageSettings> {

	/**
	 * The no-argument constructor uses this name; secName then keys every OptionsIO read and
	 * write.
	 */
	private static final String DEFAULT_SECTION_NAME = "General Image Settings";

	/**
	 * Keys for each stored setting; getFrom and putTo must use the same key for a field or a saved
	 * value will not load back.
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
	/**
	 * These initializers match setDefaults, which the constructor runs anyway.
	 */
	private int canvasWidth = 700;
	private int canvasHeight = 600;
	private boolean printerColorScheme = true;
	private String applicationInfo = "";
	/**
	 * iconLogo is the logo in use. iconLogoExternal holds the image loaded from
	 * iconLogoFilenameExternal, or null if none was loaded.
	 */
	protected ImageIcon iconLogo = null;
	protected URL iconResource = null;
	private String iconLogoFilenameExternal = "";
	protected ImageIcon iconLogoExternal = null;
	private boolean disabled = false;
	private String imageFormat = "png";
	private String filenameTypeSuffix = "";
	private boolean qualityRendering = true;

	protected final Map<String, OptionDesc> descriptor;

	public ImageSettings() {
		this(DEFAULT_SECTION_NAME);
	}

	public ImageSettings(String secName) {
		// setDefaults must run before fillDescriptor so the descriptor records default values. The
		// descriptor is filled once and does not follow later field changes.
		this.secName = secName;
		descriptor = new HashMap<>();
		// default parameters
		setDefaults();
		// prepare descriptor
		fillDescriptor();
	}

	protected void setDefaults() {
		canvasWidth = 700;
		canvasHeight = 600;
		printerColorScheme = true;
		applicationInfo = "";
		iconLogoFilenameExternal = "";
		// setDefaultLogo reads printerColorScheme, so it has to come after that field is set
		// above.
		setDefaultLogo();
		disabled = false;
		imageFormat = "png";
		filenameTypeSuffix = "";
		qualityRendering = true;
	}

	public void setDefaultLogo() {
		// true selects the "light" logo resource and false the "dark" one.
		if (printerColorScheme) {
			iconResource = IconsDir.class.getResource("/edu/zenvero/lgdc/gui/icons/LGDC-logo-v3-light-200.png");
		} else {
			iconResource = IconsDir.class.getResource("/edu/zenvero/lgdc/gui/icons/LGDC-logo-v3-dark-200.png");
		}
		this.iconLogo = new ImageIcon(iconResource);
	}

	@Override
	protected void fillDescriptor() {
		descriptor.put(PAR_CANVAS_WIDTH,
			new OptionDesc(canvasWidth, ContentType.DISPLAY));
		descriptor.put(PAR_CANVAS_HEIGHT,
			new OptionDesc(canvasHeight, ContentType.DISPLAY));
		descriptor.put(PAR_PRINTER_COLOR_SCHEME,
			new OptionDesc(printerColorScheme, ContentType.DISPLAY));
		descriptor.put(PAR_APPLICATION_INFO,
			new OptionDesc(applicationInfo, ContentType.DISPLAY));
		descriptor.put(PAR_LOGO_FILENAME_EXT,
			new OptionDesc(iconLogoFilenameExternal, ContentType.DISPLAY));
		descriptor.put(PAR_DISABLED,
			new OptionDesc(disabled, ContentType.DISPLAY));
		descriptor.put(PAR_IMAGE_FORMAT,
			new OptionDesc(imageFormat, ContentType.DISPLAY));
		descriptor.put(PAR_FILENAME_TYPE_SUFFIX,
			new OptionDesc(filenameTypeSuffix, ContentType.DISPLAY));
		descriptor.put(PAR_QUALITY_RENDERING,
			new OptionDesc(qualityRendering, ContentType.DISPLAY));
	}

	@Override
	public void getFrom(OptionsIO optionsIO) {
		// Integer.parseInt throws NumberFormatException for a missing or non-numeric value.
		// Boolean.valueOf yields false for null or for anything but "true" in any case.
		canvasWidth = Integer.parseInt(optionsIO.get(secName, PAR_CANVAS_WIDTH));
		canvasHeight = Integer.parseInt(optionsIO.get(secName, PAR_CANVAS_HEIGHT));
		printerColorScheme = Boolean.valueOf(optionsIO.get(secName, PAR_PRINTER_COLOR_SCHEME));
		// The logo is chosen right after the scheme is read, so it matches the loaded scheme.
		setDefaultLogo();
		applicationInfo = optionsIO.get(secName, PAR_APPLICATION_INFO);
		iconLogoFilenameExternal = optionsIO.get(secName, PAR_LOGO_FILENAME_EXT);
		// This must follow the filename read above, because loading uses that path.
		loadExternalIconImage();
		disabled = Boolean.valueOf(optionsIO.get(secName, PAR_DISABLED));
		imageFormat = optionsIO.get(secName, PAR_IMAGE_FORMAT);
		filenameTypeSuffix = optionsIO.get(secName, PAR_FILENAME_TYPE_SUFFIX);
		qualityRendering = Boolean.valueOf(optionsIO.get(secName, PAR_QUALITY_RENDERING));
	}

	protected void loadExternalIconImage() {
		// A logo loads only if the path is non-null, longer than 3 characters and names an
		// existing file. For example, "a.p" has length 3, so the external logo is set to null.
		if (getLogoFilenameExternal() == null ||
			getLogoFilenameExternal().length() <= 3 ||
			!new File(getLogoFilenameExternal()).exists()) {
			this.iconLogoExternal = null;
		} else {
			iconLogoExternal = new ImageIcon(getLogoFilenameExternal());
		}
	}

	@Override
	public void putTo(OptionsIO optionsIO) {
		// Numbers and booleans are written with String.valueOf, so getFrom parses them back to the
		// same values.
		optionsIO.put(secName, PAR_CANVAS_WIDTH, String.valueOf(canvasWidth));
		optionsIO.put(secName, PAR_CANVAS_HEIGHT, String.valueOf(canvasHeight));
		optionsIO.put(secName, PAR_PRINTER_COLOR_SCHEME, String.valueOf(printerColorScheme));
		optionsIO.put(secName, PAR_APPLICATION_INFO, applicationInfo);
		optionsIO.put(secName, PAR_LOGO_FILENAME_EXT, iconLogoFilenameExternal);
		optionsIO.put(secName, PAR_DISABLED, String.valueOf(disabled));
		optionsIO.put(secName, PAR_IMAGE_FORMAT, imageFormat);
		optionsIO.put(secName, PAR_FILENAME_TYPE_SUFFIX, filenameTypeSuffix);
		optionsIO.put(secName, PAR_QUALITY_RENDERING, String.valueOf(qualityRendering));
	}

	@Override
	public ImageSettings getThis() {
		return this;
	}

	@Override
	public String getName() {
		return secName;
	}

	@Override
	public Map<String, OptionDesc> getOptionsDescriptor() {
		return descriptor;
	}

	/**
	 * True only after loadExternalIconImage found the file.
	 */
	public boolean isExternalLogoAvailable() {
		if (iconLogoExternal != null) return true;
		return false;
	}

	public String getLogoFilenameExternal() {
		return iconLogoFilenameExternal;
	}

	/**
	 * This only stores the path; the image is not reloaded until loadExternalIconImage runs, as it
	 * does in getFrom.
	 */
	public void setIconLogoFilenameExternal(String value) {
		this.iconLogoFilenameExternal = value;
	}

	public ImageIcon getLogoIcon() {
		return iconLogo;
	}

	public void setLogoIcon(ImageIcon i) {
		this.iconLogo = i;
	}

	/**
	 * Sets the logo in use to the external image; this is null if no external file was loaded.
	 */
	public void resetLogoIcon() {
		this.iconLogo = iconLogoExternal;
	}

	public int getCanvasWidth() {
		return canvasWidth;
	}

	public void setCanvasWidth(int w) {
		this.canvasWidth = w;
	}

	public int getCanvasHeight() {
		return canvasHeight;
	}

	public void setCanvasHeight(int h) {
		this.canvasHeight = h;
	}

	public boolean isPrinterColorScheme() {
		return printerColorScheme;
	}

	/**
	 * Changing the scheme replaces iconLogo with the built-in logo, dropping any icon set through
	 * setLogoIcon or resetLogoIcon.
	 */
	public void setPrinterColorScheme(boolean printerColorScheme) {
		this.printerColorScheme = printerColorScheme;
		setDefaultLogo();
	}

	public boolean isEnabled() {
		return !this.disabled;
	}

	public void setEnabled(boolean b) {
		// Enabled is stored inverted in the disabled field.
		this.disabled = !b;
	}

	public void setDisabled(boolean b) {
		this.disabled = b;
	}
	
	public void setApplicationInfo(String s) {
		this.applicationInfo = s;
	}
	
	public String getApplicationInfo() {
		return this.applicationInfo;
	}

	public String getImageFormat() {
		return imageFormat;
	}

	public void setImageFormat(String imageFormat) {
		this.imageFormat = imageFormat;
	}

	public String getFilenameTypeSuffix() {
		return filenameTypeSuffix;
	}

	public void setFilenameTypeSuffix(String filenameTypeSuffix) {
		this.filenameTypeSuffix = filenameTypeSuffix;
	}

	public boolean getQualityRendering() {
		return qualityRendering;
	}

	public void setQualityRendering(boolean q) {
		this.qualityRendering = q;
	}
}
