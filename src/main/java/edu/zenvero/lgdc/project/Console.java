/*
 * Routes text output in several ways. Instance methods log through the ControlPar in controlPar to
 * standard output, its PrintWriter and, outside console mode, its text area. Static methods print
 * timestamped, prefixed messages to System.out or System.err, or write them through a FileRW.
 * Multi-line messages carry the time stamp on the first line and a two-space indent on the rest.
 * showMsg, showMsgAsIs, writeMsg and writeMsgNoEx hold printSync so that their output from
 * different threads does not interleave. The class also rotates oversized log files, redirects the
 * standard streams to a file and, on a fatal error, runs a crash-report hook before exiting.
 */
package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.fileio.FileRW;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.format.StrUtil;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.TimeZone;

public abstract class Console {
	public static final String TIME_FORMAT = "yyyy.MM.dd HH:mm:ss.SSS";
	/**
	 * Length of the pattern text, 23 characters; writeMsgNoEx pads its placeholder to this width
	 * so that lines without a time stay aligned.
	 */
	public static final int TIME_STR_LEN = TIME_FORMAT.length();

	public static final String MSGERR_PREFIX_START = "*** ";
	public static final String MSGERR_PREFIX_END = "ERROR: ";
	/**
	 * Expands to "*** ERROR: "; showError(s, where) puts the location between the two halves, as
	 * in "*** Loader ERROR: msg".
	 */
	public static final String MSGERR_PREFIX = MSGERR_PREFIX_START
			+ MSGERR_PREFIX_END;
	public static final String MSGWARN_PREFIX = "+++ WARNING: ";
	private static final String EMPTY_STRING = "";
	private static final String PREV_LOG_SUFFIX = "_prev";
	private static final int MB = 1024 * 1024;

	protected static byte[] RESERVED_SPACE;

	/**
	 * Shared lock for the static printers, so a multi-line block from one thread is printed
	 * without lines from another thread in between.
	 */
	protected static Object printSync = new Object();
	/**
	 * Must be assigned before any instance logging method runs, because it starts null and is
	 * dereferenced without a check.
	 */
	protected ControlPar controlPar = null;
	/**
	 * Holds text passed to print that has no line end yet; it is reset to the EMPTY_STRING
	 * constant itself, which addToLine tests by identity.
	 */
	private String line = EMPTY_STRING;

	/**
	 * Dropping the reference and then requesting finalization and garbage collection makes that
	 * memory available to the code that runs next; while the field is null this does nothing.
	 */
	public static void releaseReservedSpace() {
		if (RESERVED_SPACE != null) {
			RESERVED_SPACE = null;
			System.runFinalization();
			System.gc();
		}
	}

	/**
	 * Writes the crash report and exits from a new maximum-priority thread, then joins that
	 * thread. Because the thread ends with System.exit(1), the caller normally blocks until the
	 * JVM shuts down. An interrupt while joining is ignored and the method returns.
	 */
	public final void terminate(final Throwable error, final TimeScale time) {
		final Thread threadInError = Thread.currentThread();
		// the report is written from a separate thread after freeing the reserved memory
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				releaseReservedSpace();
				crashErrorReport(threadInError, error, time);
				System.exit(1);
			}
		}, "CrashReport");
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Empty hook called by terminate; subclasses override it to write the report, receiving the
	 * thread that failed rather than the report thread.
	 */
	protected void crashErrorReport(Thread crashedThread, Throwable error,
			TimeScale time) {
	}

	/**
	 * Calendar months are zero-based, hence the plus one; the int sum is formed before the string
	 * concatenation. For application X at 09:00 on March 5 in thread main, the name is
	 * fe_X_030509_main.
	 */
	public String getCrashReportFilename(String threadName, TimeScale time) {
		return "fe_" + CommonConst.getApplicationName() + '_'
				+ FC.padLeft(time.get(Calendar.MONTH) + 1 + "", 2, '0')
				+ FC.padLeft(time.get(Calendar.DATE) + "", 2, '0')
				+ FC.padLeft(time.get(Calendar.HOUR_OF_DAY) + "", 2, '0') + '_'
				+ threadName;
	}

	/**
	 * Splits str with StrUtil.cutLine. Each cut piece completes the pending line, which is then
	 * logged with a time stamp but not to standard output. A remainder without a cut is kept in
	 * line for the next call, and empty input returns at once.
	 */
	public void print(String str) {
		if (str.length() == 0)
			return;
		String[] result;
		do {
			result = StrUtil.cutLine(str);
			str = result[1];
			if (result[0] != null) {
				addToLine(result[0]);
				logIt_impl(line, true, false);
				line = EMPTY_STRING;
			} else if (result[1].length() > 0) {
				addToLine(result[1]);
			}
		} while (result[0] != null && str.length() > 0);
	}

	private void addToLine(String str) {
		if (line == EMPTY_STRING)
			line = str;
		else
			line = line + str;
	}

	public void logAsIs(String message) {
		logIt(message, false);
	}

	public void printStackTrace(Throwable e) {
		e.printStackTrace();
		if (controlPar.logOutput != null)
			e.printStackTrace(controlPar.logOutput);
	}

	public void logIt(String message) {
		logIt(message, true, true);
	}

	public void logIt(String message, boolean embedTime) {
		logIt(message, embedTime, true);
	}

	public void logIt(String message, boolean embedTime,
			boolean writeToStandardOutput) {
		logIt_impl(message, embedTime, writeToStandardOutput);
	}

	/**
	 * Steps run in this order: optional local-time prefix, standard output, the log writer if one
	 * is set, then the text area unless console mode is on.
	 */
	private void logIt_impl(String message, boolean embedTime,
			boolean writeToStandardOutput) {
		if (embedTime) {
			message = TimeScale.prefixWithLocalTime(message, "  ");
		}
		if (writeToStandardOutput) {
			System.out.println(message);
		}
		if (controlPar.logOutput != null) {
			controlPar.logOutput.println(message);
		}
		if (!controlPar.isConsoleMode()) {
			printToScreen(message);
		}
	}

	/**
	 * Appends under taLogOutputLock so that appends through this method are serialized; nothing is
	 * shown when no text area is set.
	 */
	public void printToScreen(String message) {
		if (controlPar.taLogOutput != null) {
			synchronized (controlPar.taLogOutputLock) {
				controlPar.taLogOutput.append(message + '\n');
			}
		}
	}

	/**
	 * Prints the throwable and its frames as one error block, then recurses into each cause, with
	 * a "Caused by:" error line between blocks.
	 */
	public static void printThreadStackTrace(Throwable e) {
		StackTraceElement[] ste = e.getStackTrace();
		String[] lines = new String[ste.length + 1];
		lines[0] = e.toString();
		for (int i = 0; i < ste.length; i++) {
			lines[i + 1] = ste[i].toString();
		}
		showError(lines);
		if (e.getCause() != null) {
			showError("Caused by:");
			printThreadStackTrace(e.getCause());
		}
	}

	public static void showMsg(String s) {
		showMsg(s, false);
	}

	public static void showMsg(String[] lines) {
		showMsg(lines, false);
	}

	public static void showError(String s, String where) {
		showMsg(MSGERR_PREFIX_START + where + " " + MSGERR_PREFIX_END + s, true);
	}

	public static void showError(String s) {
		showMsg(MSGERR_PREFIX + s, true);
	}

	/**
	 * Prefixes the first element of the caller's array in place, so the array passed in is
	 * changed; an empty array prints only the time stamp.
	 */
	public static void showError(String[] lines) {
		if (lines.length > 0) {
			lines[0] = MSGERR_PREFIX + lines[0];
		}
		showMsg(lines, true);
	}

	public static void showWarn(String s) {
		showMsg(MSGWARN_PREFIX + s);
	}

	public static void showWarn(String[] lines) {
		if (lines.length > 0) {
			lines[0] = MSGWARN_PREFIX + lines[0];
		}
		showMsg(lines, false);
	}

	public static void showMsg(String s, boolean err) {
		showMsg(StrUtil.textToLines(s), err);
	}

	/**
	 * Only the first line carries the time stamp; later lines are indented by the first two
	 * characters of a blank literal, that is, two spaces.
	 */
	public static void showMsg(String[] lines, boolean err) {
		synchronized (printSync) {
			PrintStream ps = err ? System.err : System.out;
			String timeStr = new TimeScale(TimeZone.getDefault())
					.toFormatUT(TIME_FORMAT);
			String tmp;
			if (lines.length > 0) {
				tmp = timeStr + ": " + lines[0];
				ps.println(tmp);
				for (int i = 1; i < lines.length; i++) {
					tmp = "                                                                                                                            "
							.substring(0, 2) + lines[i];
					ps.println(tmp);
				}
			} else {
				tmp = timeStr + ": ";
				ps.println(tmp);
			}
		}
	}

	public static String getMsgAsString(String[] lines) {
		String output = "";
		String timeStr = new TimeScale(TimeZone.getDefault())
				.toFormatUT(TIME_FORMAT);
		String tmp;
		if (lines.length > 0) {

			tmp = timeStr + ": " + lines[0];
			output += tmp;
			for (int i = 1; i < lines.length; i++) {
				tmp = "                                                                                                                            "
						.substring(0, 2) + lines[i];
				output += tmp;
			}
		} else {
			tmp = timeStr + ": ";
			output += tmp;
		}
		return output;
	}

	/**
	 * Modifies the first element of the given array in place before formatting; getWarnAsString
	 * does the same with the warning prefix.
	 */
	public static String getErrorAsString(String[] lines) {
		if (lines.length > 0) {
			lines[0] = MSGERR_PREFIX + lines[0];
		}
		return getMsgAsString(lines);
	}

	public static String getWarnAsString(String[] lines) {
		if (lines.length > 0) {
			lines[0] = MSGWARN_PREFIX + lines[0];
		}
		return getMsgAsString(lines);
	}

	public static void showMsgAsIs(String s, boolean err) {
		synchronized (printSync) {
			PrintStream ps = err ? System.err : System.out;
			ps.print(s);
		}
	}

	public static void showMsgLineAsIs(String s, boolean err) {
		PrintStream ps = err ? System.err : System.out;
		ps.println(s);
	}

	public static void printThreadStackTrace(Throwable e, FileRW fileRW)
			throws IOException {
		StackTraceElement[] ste = e.getStackTrace();
		String[] lines = new String[ste.length + 1];
		lines[0] = e.toString();
		for (int i = 0; i < ste.length; i++) {
			lines[i + 1] = ste[i].toString();
		}
		showError(lines, fileRW);
		if (e.getCause() != null) {
			showError("Caused by:", fileRW);
			printThreadStackTrace(e.getCause(), fileRW);
		}
	}

	public static String getErrMsgPrefix() {
		return new TimeScale(TimeZone.getDefault()).toFormatUT(TIME_FORMAT)
				+ ": " + MSGERR_PREFIX_START + MSGERR_PREFIX_END;
	}

	public static void showError(String[] lines, FileRW fileRW)
			throws IOException {
		if (lines.length > 0) {
			lines[0] = MSGERR_PREFIX_START + MSGERR_PREFIX_END + lines[0];
		}
		showMsg(lines, fileRW);
	}

	public static void showMsg(String s, FileRW fileRW) throws IOException {
		showMsg(StrUtil.textToLines(s), fileRW);
	}

	public static void showError(String s, FileRW fileRW) throws IOException {
		showError(StrUtil.textToLines(s), fileRW);
	}

	public static void showMsg(String[] lines, FileRW fileRW)
			throws IOException {
		writeMsg(new TimeScale(TimeZone.getDefault()), lines, fileRW);
	}

	public static void writeMsg(TimeScale time, String s, FileRW fileRW)
			throws IOException {
		writeMsg(time, StrUtil.textToLines(s), fileRW);
	}

	/**
	 * Writes through fileRW under printSync. Each line gets an explicit newline, an empty array
	 * writes just the stamp and a colon, and write errors propagate to the caller.
	 */
	public static void writeMsg(TimeScale time, String[] lines, FileRW fileRW)
			throws IOException {
		synchronized (printSync) {
			String timeStr = time.toFormatUT(TIME_FORMAT);
			if (lines.length > 0) {
				fileRW.write(timeStr + ": " + lines[0] + "\n");
				for (int i = 1; i < lines.length; i++) {
					fileRW.write("                                                                                                                            "
							.substring(0, 2) + lines[i] + "\n");
				}
			} else {
				fileRW.write(timeStr + ":\n");
			}
		}
	}

	public static void writeMsgNoEx(TimeScale time, String s, FileRW fileRW) {
		writeMsgNoEx(time, StrUtil.textToLines(s), fileRW);
	}

	/**
	 * A null time is replaced by UNKNOWN_TIME padded to TIME_STR_LEN, which keeps the colon in the
	 * same column. Write failures are printed to standard error rather than thrown.
	 */
	public static void writeMsgNoEx(TimeScale time, String[] lines,
			FileRW fileRW) {
		synchronized (printSync) {
			String timeStr = time != null ? time.toFormatUT(TIME_FORMAT) : FC
					.padRight("UNKNOWN_TIME", TIME_STR_LEN);
			try {
				if (lines.length > 0) {
					fileRW.write(timeStr + ": " + lines[0] + "\n");
					for (int i = 1; i < lines.length; i++) {
						fileRW.write("                                                                                                                            "
								.substring(0, 2)
								+ lines[i]
								+ "\n");
					}
				} else {
					fileRW.write(timeStr + ":\n");
				}
			} catch (IOException e) {
				printThreadStackTrace(e);
			}
		}
	}

	public static void writeMsgNoEx(String s, FileRW fileRW) {
		synchronized (printSync) {
			try {
				fileRW.write(s + "\n");
			} catch (IOException e) {
				printThreadStackTrace(e);
			}
		}
	}

	public static String getStampedMsgLine(String line) {
		StringBuilder strBuf = new StringBuilder(200);
		strBuf.append(new TimeScale(TimeZone.getDefault())
				.toFormatUT(TIME_FORMAT)).append(": ").append(line)
				.append("\n");
		return strBuf.toString();
	}

	public static String getStampedErrLine(String line) {
		StringBuilder strBuf = new StringBuilder(200);
		strBuf.append(new TimeScale(TimeZone.getDefault())
				.toFormatUT(TIME_FORMAT)).append(": ").append(MSGERR_PREFIX)
				.append(line).append("\n");
		return strBuf.toString();
	}

	public static void prepareLogFile(String logFilename) {
		prepareLogFile(logFilename, 1);
	}

	/**
	 * Rotates the log once it exceeds maxSize_MB megabytes: any previous copy is deleted and the
	 * file is renamed to its base name plus _prev before the extension. For example, run.log
	 * becomes run_prev.log if FileRW splits the name into run and log. A missing file has length 0
	 * and is left alone.
	 */
	public static void prepareLogFile(String logFilename, long maxSize_MB) {
		String logExt = FileRW.getExt(logFilename);
		String logFileBasename = FileRW.getNameButExt(logFilename);
		if (logExt.length() > 0)
			logExt = "." + logExt;
		File logFile = new File(logFilename);
		if (logFile.length() > maxSize_MB * MB) {
			File prevLogFile = new File(logFileBasename + PREV_LOG_SUFFIX
					+ logExt);
			prevLogFile.delete();
			logFile.renameTo(prevLogFile);
		}
	}

	/**
	 * Sends both standard output and standard error to one PrintStream on filename. If the file
	 * cannot be opened, the error is shown on the still-current streams and nothing is redirected.
	 * The stream is not closed here because it becomes System.out and System.err.
	 */
	@SuppressWarnings("resource")
	public static void redirectToFile(String filename, boolean append,
			boolean autoflush) {
		OutputStream os = null;
		try {
			os = new FileOutputStream(filename, append);
			PrintStream ps = new PrintStream(os, autoflush);
			System.setOut(ps);
			System.setErr(ps);
		} catch (IOException e) {
			showError(e.toString());
		}
	}

}
