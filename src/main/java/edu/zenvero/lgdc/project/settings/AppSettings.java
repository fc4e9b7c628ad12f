package edu.zenvero.lgdc.project.settings;

import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Settings.
 *
 */
public abstract class AppSettings {
	protected OptionsIO optionsIO;

	private final Map<String, SectionDescriptor<?>> allDescriptors;
	protected File file;
	protected boolean treatUnknownNamesAsError = true;
	protected boolean noIniFileAbsentMsg;

	/** Transient field */
	private transient Map<String, SectionDescriptor<?>> thisDescriptors;
	/** Transient field */
	private transient Set<String> duplicates;

	/**
	 * Constructor which read the ini file.
	 * 
	 * @param iniFileName
	 *            the name of ini-file.
	 */
	public AppSettings(String iniFileName) {
		this(iniFileName, false);
	}

	/**
	 * Constructor which read the ini file.
	 * 
	 * @param iniFileName
	 *            the name of ini-file.
	 * @param noIniFileAbsentMsg
	 *            no ini file absent message.
	 */
	public AppSettings(String iniFileName, boolean noIniFileAbsentMsg) {
		// Groups must be created before the descriptors are collected and the file is read, and a
		// duplicate group name fails the construction.
		createGroups();
		allDescriptors = getAllDescriptors();

		this.noIniFileAbsentMsg = noIniFileAbsentMsg;
		// The constructor always resets this to true, so the setter only affects later calls to
		// read.
		this.treatUnknownNamesAsError = true;
		read(iniFileName);
	}

	public AppSettings(InputStream inputStream) {
		createGroups();
		allDescriptors = getAllDescriptors();

		read(inputStream);
	}

	public void read(String iniFileName) {
		optionsIO = new OptionsIOini(allDescriptors, iniFileName,
				treatUnknownNamesAsError, noIniFileAbsentMsg);

		if (isError()) {
			throw new RuntimeException("There were errors in ini-file \""
					+ iniFileName + "\". See log-file for details");
		}

		// Reached only when the read had no errors, so after a failed read the file keeps its
		// previous value.
		file = ((OptionsIOini) optionsIO).getFile();
	}

	public void read(InputStream inputStream) {
		// Unlike reading by name, this path neither checks isError nor sets the file.
		optionsIO = new OptionsIOini(allDescriptors, inputStream);
	}

	/**
	 * Treat unknown names option names as error.
	 * 
	 * @param treatUnknownNamesAsError
	 *            treat unknown option names as error.
	 */
	public void treatUnknownNamesAsError(boolean treatUnknownNamesAsError) {
		this.treatUnknownNamesAsError = treatUnknownNamesAsError;
	}

	/**
	 * No ini file absent message.
	 * 
	 * @param noIniFileAbsentMsg
	 *            No ini file absent message.
	 */
	public void setNoIniFileAbsentMsg(boolean noIniFileAbsentMsg) {
		this.noIniFileAbsentMsg = noIniFileAbsentMsg;
	}

	/**
	 * Get ini file.
	 * 
	 * @return ini file.
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Get options IO.
	 * 
	 * @return options IO.
	 */
	public OptionsIO getOptionsIO() {
		return optionsIO;
	}

	/**
	 * Return whether this is erroneous.
	 * 
	 * @return whether this is erroneous .
	 */
	public boolean isError() {
		if (!optionsIO.isError() && !isParsingOrIllegalValueError()) {
			return false;
		}

		return true;
	}

	/**
	 * Whether any section has parsing or illegal value errors.
	 * 
	 * @return whether any section has parsing or illegal value errors.
	 */
	private boolean isParsingOrIllegalValueError() {
		boolean error = false;
		// The loop does not stop at the first error, so every section's error check is run.
		for (SectionDescriptor<?> sectionDescriptor : allDescriptors.values()) {
			if (sectionDescriptor.isParsingOrIllegalValueError()) {
				error = true;
			}
		}
		return error;
	}

	private void createGroups() {
		thisDescriptors = new HashMap<String, SectionDescriptor<?>>();

		duplicates = new HashSet<String>();
		createCustomGroups();
		if (duplicates.size() > 0) {
			throw new RuntimeException(
					"Design error: duplicated settings groups, "
							+ Arrays.toString(duplicates.toArray()));
		}
		// The set is cleared after the check, so checkDescriptors may only be called from within
		// createCustomGroups.
		duplicates = null;
	}

	/**
	 * Create custom groups.
	 */
	protected abstract void createCustomGroups();

	/**
	 * Get parameters descriptors.
	 * 
	 * @return parameters descriptors.
	 */
	private Map<String, SectionDescriptor<?>> getAllDescriptors() {
		// During construction the final field is still null here, so a fresh map is always built.
		if (allDescriptors != null) {
			return allDescriptors;
		}

		final Map<String, SectionDescriptor<?>> allDescriptors = new HashMap<String, SectionDescriptor<?>>();
		addAllDescriptors(allDescriptors);
		return allDescriptors;
	}

	/**
	 * Adds all custom parameters descriptors to {@code allDescriptors}.
	 * 
	 * @param allDescriptors
	 *            destination for custom settings information.
	 */
	protected abstract void addAllDescriptors(
			Map<String, SectionDescriptor<?>> allDescriptors);

	/**
	 * Check the keys in {@code this.thisDescriptors} and modifies
	 * {@code this.duplicates} accordingly
	 * 
	 * @param newDescriptor
	 *            descriptor of options group to add.
	 * @return inputted new group.
	 */
	protected SectionDescriptor<?> checkDescriptors(
			SectionDescriptor<?> newDescriptor) {
		// Map.put returns the previous entry, so a non-null result means this name was already
		// registered.
		if (thisDescriptors.put(newDescriptor.getName(), newDescriptor) != null) {
			duplicates.add(newDescriptor.getName());
		}
		return newDescriptor;
	}

	/**
	 * Get value from a given options reader.
	 * 
	 * @param optionsIO
	 *            options reader.
	 * @param sectionName
	 *            section name.
	 * @param optionName
	 *            option name.
	 * @param deflt
	 *            default value.
	 * @return value.
	 */
	public static boolean getBoolean(OptionsIO optionsIO,
			String sectionName, String optionName, boolean deflt)
			throws IllegalArgumentException {
		FromStrHelper.Result result = FromStrHelper.getBoolean(
				optionsIO.get(sectionName, optionName), deflt);
		if (result.errMsg == null) {
			return ((Boolean) result.value).booleanValue();
		}

		throw new IllegalArgumentException("Section [" + sectionName
				+ "] options " + optionName + ": " + result.errMsg);
	}

	/**
	 * Get <I>moment</I> in <I>time scale</I> set from string.
	 * 
	 * @param timestampStr
	 *            may be empty string.
	 * @param timeFormat
	 *            time format.
	 * @return <I>moment</I> in <I>time scale</I> set, or null if the string is
	 *         empty or can't be parsed.
	 */
	public static TimeScale getTimestampFromString(String timestampStr,
			String timeFormat) {
		try {
			// A blank or whitespace-only string gives null without being parsed, and a null string
			// throws NullPointerException.
			if (timestampStr.trim().length() <= 0) {
				return null;
			}
			return TimeScale.getTimestampFromString(timestampStr, timeFormat);
		} catch (ParseException ex) {
			Console.printThreadStackTrace(ex);
			return null;
		}
	}
}
