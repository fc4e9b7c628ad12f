package edu.zenvero.lgdc.project.settings;

import edu.zenvero.lgdc.project.ChosenFileDir;

import java.util.HashMap;
import java.util.Map;

/**
 * Open file settings.
 *
 */
public class OpenFileSettings extends SectionDescriptor<OpenFileSettings>
		implements ChosenFileDir {
	/** Section name. */
	public static final String SECTION_NAME = "Open File";

	/** Option names. */
	private static final String OPTION_FILE_NAME = "FileName";
	private static final String OPTION_DIR_NAME = "DirName";

	/** Option values. */
	private String filename;
	private String dirname;

	/** Options descriptor */
	private final Map<String, OptionDesc> descriptor = new HashMap<>();

	/**
	 * Constructor.
	 */
	public OpenFileSettings() {
		setDefaults();
		fillDescriptor();
	}

	/**
	 * Set default values.
	 */
	public void setDefaults() {
		filename = null;
		dirname = null;
	}

	/**
	 * Return this.
	 */
	@Override
	public OpenFileSettings getThis() {
		return this;
	}

	/**
	 * Get name.
	 */
	@Override
	public String getName() {
		return SECTION_NAME;
	}

	/**
	 * Get options descriptor.
	 */
	@Override
	public Map<String, OptionDesc> getOptionsDescriptor() {
		return descriptor;
	}

	/**
	 * Options renaming.
	 */
	@Override
	public String[] optionRenameHook(String unknowmParamName,
			String valueOfUnknownParamName) {
		// Maps the lower-case option names to the current ones and keeps the value; other names
		// give null.
		switch (unknowmParamName) {
		case "fileName":
			return new String[] { OPTION_FILE_NAME, valueOfUnknownParamName };
		case "dirName":
			return new String[] { OPTION_DIR_NAME, valueOfUnknownParamName };
		default:
			return null;
		}
	}

	/**
	 * Fill options descriptor.
	 */
	@Override
	protected void fillDescriptor() {
		descriptor.put(OPTION_FILE_NAME, new OptionDesc(filename,
				ContentType.MISC));
		descriptor.put(OPTION_DIR_NAME, new OptionDesc(dirname, ContentType.MISC));
	}

	/**
	 * Get parameters.
	 */
	@Override
	public void getFrom(OptionsIO paramsIO) {
		// Options absent from the source come back as whatever OptionsIO returns, with no default
		// applied here.
		filename = paramsIO.get(SECTION_NAME, OPTION_FILE_NAME);
		dirname = paramsIO.get(SECTION_NAME, OPTION_DIR_NAME);
	}

	/**
	 * Put parameters.
	 */
	@Override
	public void putTo(OptionsIO paramsIO) {
		paramsIO.put(SECTION_NAME, OPTION_FILE_NAME, filename);
		paramsIO.put(SECTION_NAME, OPTION_DIR_NAME, dirname);
	}

	/**
	 * Get file name.
	 * 
	 * @return file name.
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * Set file name.
	 * 
	 * @param filename
	 *            file name.
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * Get directory name.
	 * 
	 * @return directory name.
	 */
	public String getDirname() {
		return dirname;
	}

	/**
	 * Set directory name.
	 * 
	 * @param dirName
	 *            directory name.
	 */
	public void setDirname(String dirName) {
		this.dirname = dirName;
	}

	@Override
	public String getChosenFilename() {
		return getFilename();
	}

	@Override
	public void setChosenFilename(String filename) {
		setFilename(filename);
	}

	@Override
	public String getChosenDirname() {
		return getDirname();
	}

	@Override
	public void setChosenDirname(String dirname) {
		setDirname(dirname);
	}
}
