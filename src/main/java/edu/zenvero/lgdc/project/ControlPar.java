/*
 * Carries the run-time settings of one application run. These are the database driver, URL, user
 * and connection, the data input path, console and batch flags, the log writer, text area and main
 * frame read by Console, and an optional physical screen size. Screen resolution is derived from
 * the AWT screen pixel size once a size has been set, and checkLocalDir ensures that a local
 * directory exists.
 */
package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.database.ConnectContainer;
import edu.zenvero.lgdc.database.DBConnect;
import edu.zenvero.lgdc.instrument.AbstractPlatform;

import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JTextArea;

public class ControlPar<S extends AbstractPlatform> implements ConnectContainer {

	/**
	 * Lock that Console.printToScreen holds while appending to taLogOutput.
	 */
	public final Object taLogOutputLock = new Object();

	private String appName = "Untitled";
	private String appShortName = "Untitled";
	private String appVersion = "2.0";
	private String copyright = "Copyright (c) 2001-2012";
	private String appFullName = "Untitled";

	public String driverName = "org.firebirdsql.jdbc.FBDriver";
	public String databaseURL = "jdbc:firebirdsql://localhost/<db filename>";
	public String user = "SYSDBA";
	public String password;
	protected DBConnect connect;

	public String dataInputPath;

	private boolean consoleMode;
	private boolean batchMode;
	public PrintWriter logOutput;
	public JTextArea taLogOutput;
	public Frame mainFrame;

	private boolean screenSizeDefined;
	/**
	 * These stay negative until setScreenSizeCM runs; screenSizeDefined decides which resolution
	 * branch applies.
	 */
	private double screenWidthInCM = -1, screenHeightInCM = -1;
	private double screenWidthResolutionInPPCM = 182.88,
			screenHeightResolutionInPPCM = 182.88;

	public boolean isConsoleMode() {
		return consoleMode;
	}

	public void setConsoleMode(boolean value) {
		consoleMode = value;
	}

	public boolean isBatchMode() {
		return batchMode;
	}

	public void setBatchMode(boolean value) {
		batchMode = value;
	}

	@Override
	public DBConnect getDbConnect() {
		return connect;
	}

	@Override
	public void setDbConnect(DBConnect connect) {
		this.connect = connect;
	}

	/**
	 * True whenever a DBConnect has been set, without checking the connection itself.
	 */
	public boolean isConnected() {
		if (connect != null)
			return true;
		return false;
	}

	public boolean isScreenSizeDefined() {
		return screenSizeDefined;
	}

	public double getScreenWidthCM() {
		return screenWidthInCM;
	}

	public double getScreenHeightCM() {
		return screenHeightInCM;
	}

	/**
	 * Converts centimetres to inches; before a size is set, this yields about -0.39 from the -1
	 * default.
	 */
	public double getScreenWidthInch() {
		return screenWidthInCM * (1.0 / 2.54);
	}

	public double getScreenHeightInch() {
		return screenHeightInCM * (1.0 / 2.54);
	}

	/**
	 * Rejects non-positive sizes before converting inches to centimetres; for example, 20 x 12 in
	 * becomes 50.8 x 30.48 cm.
	 */
	public void setScreenSizeInch(double width, double height) {
		if (width <= 0.0 || height <= 0.0) {
			throw new IllegalArgumentException();
		}
		setScreenSizeCM(2.54 * width, 2.54 * height);
	}

	public void setScreenSizeCM(double width, double height) {
		if (width <= 0.0 || height <= 0.0) {
			throw new IllegalArgumentException();
		}
		screenWidthInCM = width;
		screenHeightInCM = height;
		screenSizeDefined = true;
	}

	/**
	 * Pixels per centimetre. With a size set, this is the AWT screen width divided by the physical
	 * width, so 1920 px over 50 cm gives 38.4; otherwise the stored default is returned.
	 */
	public double getScreenWidthResolutionInPPC() {
		if (screenSizeDefined) {
			return Toolkit.getDefaultToolkit().getScreenSize().width
					/ screenWidthInCM;
		} else {
			return screenWidthResolutionInPPCM;
		}
	}

	public double getScreenHeightResolutionInPPC() {
		if (screenSizeDefined) {
			return Toolkit.getDefaultToolkit().getScreenSize().height
					/ screenHeightInCM;
		} else {
			return screenHeightResolutionInPPCM;
		}
	}

	/**
	 * With a size set, pixels per centimetre times 2.54 gives pixels per inch; for example, 38.4
	 * becomes 97.536.
	 */
	public double getScreenWidthResolutionInPPI() {
		if (screenSizeDefined) {
			return getScreenWidthResolutionInPPC() * 2.54;
		}
		return getScreenWidthResolutionInPPC() * (1.0 / 2.54);
	}

	public double getScreenHeightResolutionInPPI() {
		if (screenSizeDefined) {
			return getScreenHeightResolutionInPPC() * 2.54;
		}
		return getScreenHeightResolutionInPPC() * (1.0 / 2.54);
	};

	/**
	 * Returns the absolute path of dirName, creating it with mkdir (last element only) if it is
	 * missing. It returns null after showing an error when the name is taken by a non-directory or
	 * creation fails. The second check under the class lock lets a caller that lost a race find
	 * the directory another caller just created.
	 */
	public static String checkLocalDir(String dirName) {

		if (dirName == null) {
			throw new IllegalArgumentException("dirName is null");
		} else if (dirName.length() == 0) {
			throw new IllegalArgumentException("dirName.length() == 0");
		}
		File file = new File(dirName);

		if (file.isDirectory()) {
			return file.getAbsolutePath();
		} else {
			synchronized (ControlPar.class) {

				if (file.isDirectory()) {
					return file.getAbsolutePath();
				} else if (file.exists()) {
					Console.showError("checkLocalDir(): name " + dirName
							+ " is already ocuppied by file or volume object");
					return null;
				} else if (file.mkdir()) {

					return file.getAbsolutePath();

				} else {
					Console.showError("checkLocalDir(): can not create directory "
							+ dirName);
					return null;
				}
			}
		}
	}

}
