package edu.zenvero.lgdc.project.settings;

import edu.zenvero.lgdc.fileio.FileRW;
import edu.zenvero.lgdc.format.StrUtil;

import java.io.IOException;
import java.util.Map;

/**
 * BaseSettings reads parameters from a *.ini file, converts them to proper
 * format and prepares for transmission to different modules. It consists of
 * methods for reading and converting parameters from a configuration file, and
 * processes bad parameters of a configuration file. Line-by-line reading is
 * used.
 * 
 *
 */
public class BaseSettings {
	/** Current line from a settings (*.udd) file */
	private String line;
	/** Current parameter integer code. */
	private int parCode;
	/**
	 * Contents of the field between angle brackets in the current string
	 * without blanks in the beginning and the end of the field.
	 */
	private String strValue;
	/** Full path to a current file */
	private String filename;
	/** Current file with configuration parameters */
	private FileRW file;
	/** Current number of a line in a configuration file */
	private int lineNumber = 0;

	/**
	 * A constructor which opens the pointed file for reading. The current
	 * object closes the given parameter file in the destructor.
	 * 
	 * @param filename
	 *            full path to a file
	 * @exception IOException
	 *                error while opening a file
	 * @exception IllegalArgumentException
	 *                <I>filename</I> is null.
	 */
	public BaseSettings(String filename) throws IOException {
		if (filename == null) {
			throw new IllegalArgumentException("filename is null");
		}

		this.filename = filename;
		this.file = new FileRW(filename, "r");
	}

	/**
	 * A constructor which uses an already opened file for reading.
	 * 
	 * @param file
	 *            current opened parameter file.
	 * @exception IllegalArgumentException
	 *                <I>file</I> is null.
	 */
	public BaseSettings(FileRW file) {
		if (file == null) {
			throw new IllegalArgumentException("file is null");
		}

		this.file = file;
		this.filename = file.getFullFileName();
	}

	/**
	 * Reads from a file and returns a next parameter from a current settings
	 * (*.udd) file.
	 * 
	 * @return parameter code (integer), 0 - if EOF
	 * @exception IOException
	 *                read error or wrong format
	 */
	public int getNextParameterText() throws IOException {
		boolean error = false;

		try {
			// skip non-parameter lines up to end of the file or
			// up to a parameter line
			do {
				try {
					line = file.readLine();
				} catch (IOException e) {
					error = true;
					throw new IOException("File error reading " + filename
							+ "\n" + e);
				}

				// At the end of the file it is closed and the field is nulled, so any later call
				// would throw a NullPointerException.
				if (line == null) {
					try {
						file.close();
					} catch (IOException e) {
						e.toString();
					}
					file = null;
					return 0;
				}

				lineNumber++;
			} while (line.length() < 4 || line.charAt(0) != '*');

			try {
				// The three characters after the '*' are the code, so "*012 <5>" gives 12.
				parCode = Integer.parseInt(line.substring(1, 4));
			} catch (NumberFormatException e) {
				error = true;
				throw new IOException(
						"Bad parameter line in\t" + filename + ":" + "\n"
								+ line);
			}

			try {
				int pos1;
				int pos2;
				// skip start of line before '<'
				pos1 = line.indexOf('<') + 1;
				// Skip blanks at the beginning of the string inside of '< >'
				while (line.charAt(pos1) == ' ') {
					pos1++;
				}

				// Skip blanks at the end of the string inside of '< >'
				pos2 = line.indexOf('>', pos1) - 1;
				while (line.charAt(pos2) == ' ') {
					pos2--;
				}

				// Get contents of the field between angle brackets
				// without blanks in the beginning and the end of the field
				if (pos2 >= pos1) {
					strValue = line.substring(pos1, pos2 + 1);
				} else {
					strValue = "";
				}
			} catch (Exception e) { // if e instanceof StringIndexOutOfBounds
				error = true;
				throw new IOException("Bad format of parameter in " + filename
						+ ":" + "\n" + line);
			}
		} finally {
			// The file is closed only on a format or read error; after a successful call it stays
			// open for the next parameter.
			if (error) {
				if (file != null) {
					try {
						file.close();

					} catch (IOException e) {
						System.out.println(e.toString());
					}
					file = null;
				}
			}
		}

		return parCode;
	}

	/**
	 * This method gets the current line from a settings (*.udd) file.
	 * 
	 * @return current line from a settings (*.udd) file
	 */
	public String getLine() {
		return line;
	}

	/**
	 * This method gets a parameter string taken from the current line between
	 * angle brackets without blanks in the beginning and the end of the field.
	 * 
	 * @return a parameter string taken from the current line between angle
	 *         brackets
	 */
	public String getString() {
		return strValue;
	}

	/**
	 * This method interprets the current string as an integer.
	 * 
	 * @return the parameter integer value taken from the current line between
	 *         angle brackets
	 * @exception IOException
	 *                bad format of parameter
	 */
	public int parseInteger() throws IOException {
		int res;

		try {
			res = Integer.parseInt(strValue);
		} catch (NumberFormatException e) {
			throw new IOException("Bad integer format of parameter " + parCode
					+ " in UDD file " + filename);
		}

		return res;
	}

	/**
	 * This method interprets the current string as an array of integer numbers.
	 * The array is separated by SPACE or comma chars.
	 * 
	 * @return the current string as an array of integer numbers
	 * @exception IOException
	 *                bad format of parameter
	 */
	public int[] parseIntArray() throws IOException {
		int[] values = null;
		// The last argument is passed as true for both separators; the pair format in
		// parseIntPairsArray depends on this split.
		String[] strArr = StrUtil.listToArray(strValue, " ,", true);
		values = new int[strArr.length];
		int i = 0;
		while (i < values.length) {
			try {
				values[i] = Integer.valueOf(strArr[i]);
			} catch (NumberFormatException e) {
				throw new IOException("Bad integer format of parameter "
						+ parCode + " in UDD file " + filename);
			}
			i++;
		}

		return values;
	}

	/**
	 * This method interprets the current string as an array of pairs of
	 * integers in form: <I>begin</I>-<I>end</I> <I>begin</I>-<I>end</I> ...
	 * <I>begin</I>-<I>end</I>. The array is separated by SPACE or comma chars.
	 * 
	 * @return a current string as array of pairs of integers
	 * @exception IOException
	 *                bad format of parameter
	 */
	public int[][] parseIntPairsArray() throws IOException {
		int[][] values = null;
		String[] strArr = StrUtil.listToArray(strValue, " ,", true);
		values = new int[strArr.length][2];
		int i = 0;
		while (i < values.length) {
			// The first dash splits the pair, so a negative begin such as "-3-5" fails to parse.
			int dashPos = strArr[i].indexOf('-');
			if (dashPos < 0) {
				throw new IOException("Bad integer format of parameter "
						+ parCode + " in UDD file " + filename + "\n"
						+ "No dash sign inside of pair");
			}
			try {
				values[i][0] = Integer.valueOf(strArr[i].substring(0, dashPos));
				values[i][1] = Integer.valueOf(strArr[i].substring(dashPos + 1));
			} catch (NumberFormatException e) {
				throw new IOException("Bad integer format of parameter "
						+ parCode + " in UDD file " + filename);
			}
			i++;
		}

		return values;
	}

	/**
	 * This method interprets the current string as a real number.
	 * 
	 * @return the parameter real double value
	 * @exception IOException
	 *                bad format of parameter
	 */
	public double parseDouble() throws IOException {
		Double d;

		try {
			d = Double.valueOf(strValue);
		} catch (NumberFormatException e) {
			throw new IOException("Bad double format of parameter " + parCode
					+ " in UDD file " + filename);
		}

		return d;
	}

	/**
	 * This method interprets the current string as an array of double numbers.
	 * The array is separated by SPACE or comma chars.
	 * 
	 * @return an array of double numbers obtained from the current string
	 * @exception IOException
	 *                bad format of parameter
	 */
	public double[] parseDoubleArray() throws IOException {
		double[] values = null;
		String[] strArr = StrUtil.listToArray(strValue, " ,", true);
		values = new double[strArr.length];
		int i = 0;
		while (i < values.length) {
			try {
				values[i] = Double.valueOf(strArr[i]);
			} catch (NumberFormatException e) {
				throw new IOException("Bad double format of parameter "
						+ parCode + " in UDD file " + filename);
			}
			i++;
		}

		return values;
	}

	/**
	 * Closes the opened settings file.
	 */
	@Override
	public void finalize() throws Throwable {
		close();
	}

	/**
	 * Returns the number of the current line in a settings file.
	 * 
	 * @return the number of the current line in a settings file
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * Returns a current parameter code.
	 * 
	 * @return a current parameter code
	 */
	public int getParCode() {
		return this.parCode;
	}

	/**
	 * Closes an open file.
	 */
	public void close() {
		if (file != null) {
			try {
				// A close error is ignored; the field is cleared either way, so repeated calls are
				// harmless.
				file.close();
			} catch (IOException e) {
			}
			file = null;
		}
	}

	/**
	 * Formats sections with their options as ini-file text, skipping empty
	 * sections.
	 */
	public static String getSettingsAsStr(
			Map<String, Map<String, String>> options) {
		StringBuilder sb = new StringBuilder(16384);
		for (String sectionName : options.keySet()) {
			Map<String, String> params = options.get(sectionName);
			if (params.isEmpty()) {
				continue;
			}
			// A newline goes only between sections, and the last option has no trailing newline.
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append("[").append(sectionName).append("]\n");

			int size = params.keySet().size();
			int count = 0;
			for (String name : params.keySet()) {
				sb.append(name).append("=").append(params.get(name));
				if (++count < size) {
					sb.append("\n");
				}
			}
		}

		return sb.toString();
	}
}
