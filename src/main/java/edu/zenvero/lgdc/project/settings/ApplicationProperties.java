package edu.zenvero.lgdc.project.settings;

import edu.zenvero.lgdc.fileio.FileRW;
import edu.zenvero.lgdc.format.StrUtil;
import edu.zenvero.lgdc.math.Search;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.Version;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

/**
 * Extends a <b>StrictProperties</b> class to deal with input/output of a file.
 *
 */
public class ApplicationProperties extends StrictProperties {

	private static final String MSG_FAILURE = "can't load property file ";

	private final String filename;
	private final String applicationName;
	private FileInputStream inStream;
	private FileOutputStream outStream;
	private String appNameFromFile;
	private Version appVersionFromFile;

	/**
	 * The Constructor.
	 * 
	 * @param filename
	 *            a name or a full path name for the ini file.
	 * @param appName
	 *            the current application name.
	 */
	public ApplicationProperties(String filename, String appName) {
		this.applicationName = appName;
		// A name without a path separator is resolved against the working directory, so "app.ini"
		// becomes a path under it.
		int lastSepPos = filename.lastIndexOf(File.separatorChar);
		if (lastSepPos == -1) {
			this.filename = new File(CommonConst.getWorkingDir(), filename)
					.getPath();
		} else {
			this.filename = filename;
		}
	}

	/**
	 * Load an ini file. The filename is passed into the constructor of the
	 * class.
	 */
	public void load() {
		loadFromFile(filename);
	}

	/**
	 * Save as an ini file.
	 */
	public void save() {
		saveToFile(filename);
	}

	/**
	 * Load an ini-file with a given name.
	 * 
	 * @param filename
	 *            file name to load.
	 * @return success loading.
	 */
	public boolean loadFromFile(String filename) {
		return loadFromFile(filename, false);
	}

	/**
	 * Load an ini-file with a given name.
	 * 
	 * @param filename
	 *            file name to load.
	 * @param doNotReportNonExistense
	 *            flag, indicating then that a file does not exist during load
	 *            attempt, will be reported as warning message. Otherwise,
	 *            nothing happens.
	 * @return success loading.
	 */
	public boolean loadFromFile(String filename,
			boolean doNotReportNonExistense) {
		Objects.requireNonNull(filename);

		boolean result = false;
		boolean ioError = false;
		inStream = null;

		// Delete possible zero-length file first.
		File file = new File(filename);
		// An empty file is deleted and then reported as absent, so a zero-length ini file counts
		// as missing.
		if (file.exists() && file.length() == 0) {
			file.delete();
		}

		if (!file.exists()) {
			if (!doNotReportNonExistense) {
				Console.showWarn("ini-file " + filename + " does not exist");
			}
			return false;
		}

		try {
			// The header line is parsed before the property load, so the name and version are set
			// even when the load later fails.
			readApplicationNameAndVersion(filename);
			inStream = new FileInputStream(filename);
			load(inStream);
			inStream.close();
			result = true;
		} catch (FileNotFoundException ex) {
			// A missing file is only a warning, but if the file exists and still can't be opened
			// it is an I/O error.
			if (new File(filename).exists()) {
				Console.showError(ex.toString());
				ioError = true;
			} else if (!doNotReportNonExistense) {
				Console.showWarn(ex.toString());
			}
		} catch (IOException ex) {
			Console.showError(ex.toString());
			ioError = true;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException ex) {
					Console.printThreadStackTrace(ex);
				}
			}
		}

		// On a failure the generic message is added after any specific one, as a warning or as an
		// error by the same rules.
		if (result == false) {
			if (!ioError) {
				if (!doNotReportNonExistense) {
					Console.showWarn(MSG_FAILURE + filename);
				}
			} else {
				Console.showError(MSG_FAILURE + filename);
			}
		}

		return result;
	}

	/**
	 * Save an ini-file with a given name.
	 * 
	 * @param filename
	 *            file name to save to.
	 * @return success of saving.
	 */
	public boolean saveToFile(String filename) {
		boolean result = false;
		outStream = null;
		FileDescriptor fd = null;

		try {
			File file = new File(filename);
			// The old file is deleted first, so if the write fails no previous copy remains.
			file.delete();
			outStream = new FileOutputStream(file);
			fd = outStream.getFD();
			store(outStream,
					"(c) ExampleLab, Application Properties File, v 1.0, Application: "
							+ applicationName);
			outStream.flush();
			// The stream is flushed and the descriptor synced before close so the data reaches the
			// disk before success is reported.
			fd.sync();
			outStream.close();
			// Cleared so the finally block does not close the stream a second time after a
			// successful close.
			outStream = null;
			result = true;
		} catch (IOException ex) {
			Console.printThreadStackTrace(ex);
			Console.showError("can't save property file " + filename);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException ex) {
					Console.printThreadStackTrace(ex);
				}
			}
		}

		return result;
	}

	/**
	 * Get application name from file.
	 * 
	 * @return Application name from file.
	 */
	public String getAppNameFromFile() {
		return appNameFromFile;
	}

	/**
	 * Get application version from file.
	 * 
	 * @return Application version from file.
	 */
	public Version getAppVersionFromFile() {
		return appVersionFromFile;
	}

	/**
	 * Read application version and name from file.
	 * 
	 * @param filename
	 *            file to read from.
	 * @throws IOException
	 *             file read error.
	 */
	private void readApplicationNameAndVersion(String filename)
			throws IOException {
		try (FileRW fileRW = new FileRW(filename, "r")) {
			String line = fileRW.readLine();
			if (line != null) {
				line = line.trim();
				// Only a first line starting with '#' is parsed; otherwise the name and version
				// from an earlier load are kept.
				if (line.length() != 0 && line.charAt(0) == '#') {
					setAppNameAndVersion(line);
				}
			}
		}
	}

	/**
	 * Read application version and name from its specially formatted string.
	 * 
	 * @param line
	 *            special formatted string to read from.
	 */
	private void setAppNameAndVersion(String line) {
		String appName = null;
		Version appVersion = null;

		// # (c) ExampleLab, Application Properties File, v 1.0, Application:
		// AppName
		String words[] = StrUtil.listToArray(line, ' ');
		if (words.length >= 4) {
			int ind = Search.scanStr(words, "Application:");
			// There must be a word after "Application:", and the word after the name, if any, is
			// the version.
			if (ind >= 0 && ind != words.length - 1) {
				appName = words[++ind];

				if (ind != words.length - 1) {
					ind++;
					if (words[ind].equals("v")) {
						// A "v" as the last word yields no version; otherwise the following word
						// is parsed.
						if (ind++ == words.length - 1) {
							appVersion = null;
						} else {
							appVersion = getVersion(words[ind]);
						}
					} else {
						appVersion = getVersion(words[ind]);
					}
				}
			}
		}

		this.appNameFromFile = appName;
		this.appVersionFromFile = appVersion;
	}

	/**
	 * Read version from its specially formatted string.
	 * 
	 * @param str
	 *            special formatted string to read from, starting from position
	 *            of version.
	 * @return appVersion
	 */
	private Version getVersion(String str) {
		Version version = null;

		if (str.length() != 0) {
			// A leading 'v' is dropped, so "v1.2" and "1.2" give the same version, and a bare "v"
			// gives null.
			if (str.charAt(0) == 'v') {
				str = str.substring(1);
			}

			if (str.length() != 0) {
				version = Version.getVersion(str);
			}
		}

		return version;
	}
}
